/*
 * Defines a Mastermind peg as a symbol char with an optional display color, and provides ten
 * predefined pegs from a blank one to '9'. Equality and hashing use only the symbol, so two pegs
 * with the same char but different colors are equal and collide in sets and maps.
 */
package cz.brineria.util.game.mastermind;

import cz.brineria.util.light.LightColor;

/**
 * A peg, characterized by a symbol (char).
 */
public class Peg {

	/**
	 * PEG0 has a space as its symbol, so it prints as a blank in toString output.
	 */
	public static final Peg PEG0 = new Peg(' ', LightColor.DARK_GRAY.brighter());
	public static final Peg PEG1 = new Peg('1', LightColor.RED);
	public static final Peg PEG2 = new Peg('2', LightColor.GREEN);
	public static final Peg PEG3 = new Peg('3', LightColor.BLUE);
	public static final Peg PEG4 = new Peg('4', LightColor.CYAN);
	public static final Peg PEG5 = new Peg('5', LightColor.MAGENTA);
	public static final Peg PEG6 = new Peg('6', LightColor.YELLOW);
	public static final Peg PEG7 = new Peg('7', LightColor.ORANGE);
	public static final Peg PEG8 = new Peg('8', LightColor.PINK);
	public static final Peg PEG9 = new Peg('9', LightColor.WHITE);

	private final char value;
	private final LightColor color;

	public Peg(char value, LightColor color) {
		this.value = value;
		this.color = color;
	}

	/**
	 * The color stays null, so getColor returns null for pegs built this way.
	 */
	public Peg(char value) {
		this(value, null);
	}

	public char getValue() {
		return value;
	}

	public LightColor getColor() {
		return color;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}

	@Override
	public int hashCode() {
		// The char widens to its code point, e.g. '3' hashes to 51, which keeps hashCode
		// consistent with equals comparing only value.
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Peg other = (Peg) obj;
		if (this.value != other.value) {
			return false;
		}
		return true;
	}



}
