/*
 * Package-private circle light panel type, which the crossing container positions.
 */
package cz.brineria.util.light;

class SimpleLightPanel extends SwingCircleLightPanel {
	private static final long serialVersionUID = 1L;

	public SimpleLightPanel(BasicLightMatrix matrix, String title) {
		super(matrix, title);
	}
}
