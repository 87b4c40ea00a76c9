package cz.brineria.util.light;

/**
 * Událost týkající se jedné buňky světelné matice.
 */
public abstract class LightEvent {
	private final int col;
	private final int row;

	/**
	 * Konstruktor události buňky.
	 *
	 * @param col sloupec buňky
	 * @param row řádek buňky
	 */
	protected LightEvent(int col, int row) {
		this.col = col;
		this.row = row;
	}

	/**
	 * Vrátí sloupec buňky.
	 *
	 * @return sloupec
	 */
	public int getCol() {
		return col;
	}

	/**
	 * Vrátí řádek buňky.
	 *
	 * @return řádek
	 */
	public int getRow() {
		return row;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[col=" + col + ", row=" + row + "]";
	}
}
