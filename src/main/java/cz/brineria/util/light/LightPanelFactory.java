package cz.brineria.util.light;

/**
 * Továrna na výrobu OKNA pro zobrazení světelné matrice.
 */
public interface LightPanelFactory {

	/**
	 * Vyrobí OKNO pro zobrazení světelné matrice.
	 *
	 * @param matrix    matice
	 * @param title     titulek okna
	 * @return Okno matice
	 */
	public LightPanel createLightPanel(BasicLightMatrix matrix, String title);
}
