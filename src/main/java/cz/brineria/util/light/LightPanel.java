package cz.brineria.util.light;

/**
 * Panel, který vykresluje podklad jako 2D pole a také barvu každé buňky.
 */
public interface LightPanel {

	/**
	 * Přepne viditelnost okna.
	 *
	 * @param visible zda zviditelnit
	 */
	public void showWindow(boolean visible);

	/**
	 * Nastaví titulek okna.
	 *
	 * @param title titulek
	 */
	public void setTitle(String title);

	/**
	 * Vrátí titulek okna.
	 *
	 * @return titulek
	 */
	public String getTitle();

	/**
	 * Nastaví barvu podkladu.
	 *
	 * @param background barva podkladu
	 */
	public void setBackground(LightColor background);
}
