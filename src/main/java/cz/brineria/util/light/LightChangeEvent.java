package cz.brineria.util.light;

/**
 * Událost, kdy uživatel změnil barvu rozsvícení buňky.
 */
public class LightChangeEvent extends LightEvent {
	/**
	 * A null colour means the cell is unlit, matching Matrix, where off is stored as null.
	 */
	private final LightColor oldValue;
	private final LightColor value;
	private final boolean background;

	/**
	 * Konstruktor události o změně rozsvícení buňky.
	 *
	 * @param col      sloupec buňky
	 * @param row      řádek buňky
	 * @param oldValue původní hodnota barvy buňky, nebo null
	 * @param value    nastavená hodnota barvy buňky, nebo null
	 * @param background příznak, zda je událost vyvolána nastavením hodnoty
	 *                 podkladu barvy buňky
	 */
	public LightChangeEvent(int col, int row,
			LightColor oldValue, LightColor value, boolean background) {
		super(col, row);
		this.oldValue = oldValue;
		this.value = value;
		// When true, oldValue and value describe the cell's background colour rather than its
		// light colour.
		this.background = background;
	}

	/**
	 * Konstruktor události o změně rozsvícení buňky.
	 *
	 * @param col      sloupec buňky
	 * @param row      řádek buňky
	 * @param oldValue původní hodnota barvy buňky, nebo null
	 * @param value    nastavená hodnota barvy buňky, nebo null
	 */
	public LightChangeEvent(int col, int row,
			LightColor oldValue, LightColor value) {
		// The short form always reports a light-colour change, never a background change.
		this(col, row, oldValue, value, false);
	}

	/**
	 * Vrátí původní hodnotu barvy buňky.
	 *
	 * @return hodnota
	 * @see LightColor
	 */
	public LightColor getOldValue() {
		return oldValue;
	}

	/**
	 * Vrátí hodnotu barvy buňky.
	 *
	 * @return hodnota
	 * @see LightColor
	 */
	public LightColor getValue() {
		return value;
	}

	/**
	 * Vrátí příznak, zda je událost vyvolána nastavením hodnoty podkladu
	 * barvy buňky.
	 * <p>
	 * Jinak se vyvolala změna aktuální hodnoty barvy buňky.
	 *
	 * @return příznak pozadí
	 * @see #getValue()
	 */
	public boolean isBackground() {
		return background;
	}

	@Override
	public String toString() {
		return super.toString() + "[oldValue=" + oldValue + ", value=" + value
				+ ", background=" + background + "]";
	}
}
