/*
 * Semaphore drawn by a SimpleLightPanel, which its factory keeps in panel.
 */
package cz.brineria.util.light;

final class SimpleTrafficCrossingLights extends Semaphore {
	SimpleLightPanel panel;

	public SimpleTrafficCrossingLights(final Orientation orientation, final String title) {
		super(orientation);
		this.setLightPanelFactory((BasicLightMatrix m, String t) -> {
			this.panel = new SimpleLightPanel(m, t);
			return panel;
		});
		// The factory is already set, so this call creates the panel and fills panel.
		setTitle(title);
		setRedOn();
	}
}
