package cz.brineria.util.light;

import cz.brineria.util.event.EventListener;
import cz.brineria.util.event.KeyEvent;

/**
 * Přidáním modifikátoru interaktivity se light panel stává interaktivním.
 */
public interface InteractiveLightPanel extends LightPanel {
	/**
	 * Režim jakým mohou reagovat uživatelův klik/pohyb myší na interaktivní
	 * panel.
	 */
	public enum UserSelectionMode {

		/**
		 * Uživatel nemá vybrat žádnou buňku.
		 */
		NONE,

		/**
		 * Uživatel může vybrat buňku pouze kliknutím myši.
		 */
		CLICK,

		/**
		 * Uživatel může vybrat buňku pouze stisknutím tlačítka myši.
		 */
		PRESS,

		/**
		 * Uživatel může vybrat buňku pouze přesunutím myši nad buňku.
		 */
		HOVER
	}

	/**
	 * Vrátí sloupec označené buňky.
	 *
	 * @return sloupec označené buňky
	 */
	public int getSelectedCol();

	/**
	 * Vrátí řádek označené buňky.
	 *
	 * @return řádek označené buňky
	 */
	public int getSelectedRow();

	/**
	 * Označí zadanou buňku.
	 *
	 * @param col sloupec
	 * @param row řádek
	 */
	public void select(int col, int row);

	/**
	 * Zruší označení buňky.
	 */
	public void unselect();

	/**
	 * Nastaví režim, jakým mohou reagovat uživatelovy akce myši.
	 *
	 * @param mode režim akcí uživatele
	 */
	public void setUserSelectionMode(UserSelectionMode mode);

	/**
	 * Nastaví, jestli se má zobrazovat označení buněk.
	 *
	 * @param visible zda viditelné
	 */
	public void setSelectionVisible(boolean visible);

	/**
	 * Přidá listener pro vybrání buněk uživatelem (např. stisknutí tlačítka
	 * myši).
	 *
	 * @param selectListener listener
	 */
	public void addSelectListener(EventListener<LightSelectEvent> selectListener);

	/**
	 * Odstraní listener pro vybrání buněk uživatelem (např. stisknutí tlačítka
	 * myši).
	 *
	 * @param selectListener listener
	 */
	public void removeSelectListener(EventListener<LightSelectEvent> selectListener);

	/**
	 * Přidá listener pro změnu stavu buňky uživatelem (např. kliknutí myši).
	 *
	 * @param changeListener listener
	 */
	public void addChangeListener(EventListener<LightChangeEvent> changeListener);

	/**
	 * Odstraní listener pro změnu stavu buňky uživatelem (např. kliknutí myši).
	 *
	 * @param changeListener listener
	 */
	public void removeChangeListener(EventListener<LightChangeEvent> changeListener);

	/**
	 * Přidá listener pro stisknutí klávesy.
	 *
	 * @param keyListener listener
	 */
	public void addKeyListener(EventListener<KeyEvent> keyListener);

	/**
	 * Odstraní listener pro stisknutí klávesy.
	 *
	 * @param keyListener listener
	 */
	public void removeKeyListener(EventListener<KeyEvent> keyListener);
}
