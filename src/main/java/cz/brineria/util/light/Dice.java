package cz.brineria.util.light;

/**
 * Třída reprezentuje graficky hrací kostku se zadaným počtem bodů, včetně
 * žádného.
 */
public class Dice {
	private final Matrix matrix;
	private final int pos0;
	private final int pos1;
	private final int pos2;

	/**
	 * Demonstrace kostky.
	 *
	 * @param args argumenty
	 */
	public static void main(String[] args) {
		DemoDice.show();
	}

	private int value = 0;

	/**
	 * Vytvoří novou kostku bez mezer mezi body a bez okraje.
	 * Rozměr herního pole je 3,3.
	 */
	public Dice() {
		this(0, 0);
	}

	/**
	 * Vytvoří novou kostku, u které je okraj stejně velký jako mezera mezi
	 * body.
	 * Rozměr herního pole je pak (3+4*space, 3+4*space).
	 *
	 * @param space mezera mezi body a zároveň okraj
	 */
	public Dice(int space) {
		this(space, space);
	}

	/**
	 * Vytvoří novou kostku se zadanou mezerou mezi body a zadaným okrajem.
	 * Rozměr herního pole je pak (3+2*space+2*border, 3+2*space+2*border).
	 *
	 * @param space  mezera mezi body
	 * @param border okraj
	 */
	public Dice(int space, int border) {
		this.pos0 = border;
		// pos0, pos1 and pos2 are the point positions on each axis, with space empty cells between
		// them. For example, border 2 and space 1 give 2, 4 and 6.
		this.pos1 = pos0 + space + 1;
		this.pos2 = pos1 + space + 1;
		// The side is pos2 + border + 1. With border 2 and space 1 that is 6 + 2 + 1 = 9, which
		// equals 3 + 2*1 + 2*2 from the constructor comment.
		this.matrix = Matrix.createMatrix(pos2 + border + 1, pos2 + border + 1);
		matrix.setColor(LightColor.BLACK);
		matrix.setBackground(LightColor.LIGHT_GRAY);
	}

	/**
	 * Zobrazí okno s hrací kostkou.
	 */
	public void showWindow() {
		matrix.showWindow();
	}

	/**
	 * Skryje okno s hrací kostkou.
	 */
	public void hideWindow() {
		matrix.hideWindow();
	}

	/**
	 * Nastaví hodnotu kostky.
	 * Hodnota 0 vypne všechny body.
	 *
	 * @param value hodnota
	 */
	public void setValue(int value) {
		// Repeating the current value redraws nothing. The starting value 0 matches the all-off
		// board, so setValue(0) on a new dice does nothing.
		if (value == this.value) {
			return;
		}
		// Two corners light from 2 and the other two from 4. The top and bottom of the middle
		// column light from 6, the sides of the middle row from 8, and the centre for odd values.
		// An out-of-range value throws and keeps the old value.
		if (value >= 0 && value <= 9) {
			matrix.setOnOff(pos0, pos0, value > 1);
			matrix.setOnOff(pos0, pos1, value > 7);
			matrix.setOnOff(pos0, pos2, value > 3);
			matrix.setOnOff(pos1, pos0, value > 5);
			matrix.setOnOff(pos1, pos1, value % 2 == 1);
			matrix.setOnOff(pos1, pos2, value > 5);
			matrix.setOnOff(pos2, pos0, value > 3);
			matrix.setOnOff(pos2, pos1, value > 7);
			matrix.setOnOff(pos2, pos2, value > 1);
			this.value = value;
		} else {
			throw new IllegalArgumentException("Dice value is out of range 0-9");
		}
	}

	/**
	 * Vrátí naposledy nastavenou hodnotu kostky.
	 *
	 * @return hodnota 0-9
	 */
	public int getValue() {
		return value;
	}
}
