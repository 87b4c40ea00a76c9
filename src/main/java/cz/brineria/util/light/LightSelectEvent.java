package cz.brineria.util.light;

/**
 * Událost, kdy uživatel označil nebo přestal označovat myší buňku.
 */
public class LightSelectEvent extends LightEvent {
	private final boolean selected;

	/**
	 * Konstruktor události o označení nebo uvolnění výběru buňky.
	 *
	 * @param col      sloupec buňky
	 * @param row      řádek buňky
	 * @param selected true při označení, false když se má označení zrušit
	 */
	public LightSelectEvent(int col, int row, boolean selected) {
		super(col, row);
		// true reports selecting the cell, false reports releasing the selection. The position is
		// passed on to LightEvent.
		this.selected = selected;
	}

	@Override
	public String toString() {
		return super.toString() + "[selected=" + selected + "]";
	}
}
