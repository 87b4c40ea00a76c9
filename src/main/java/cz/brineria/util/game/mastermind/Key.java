/*
 * Classifies each column of a Mastermind guess as right position, present elsewhere, or invalid,
 * and gives each class the light color that getColor returns.
 */
package cz.brineria.util.game.mastermind;

import cz.brineria.util.light.LightColor;

public enum Key {

	/**
	 * Gues is placed at the correct position
	 */
	CORRECT(LightColor.BLACK),
	/**
	 * Guess is placed at an incorrect position (but contained in the solution)
	 */
	WRONG(LightColor.WHITE),
	/**
	 * Guess is not in <sup>[guess size]</sup>C<sub>[number of symbols]</sub> (number of combinations,
	 * colors and symbols are independent)
	 */
	INVALID(LightColor.DARK_GRAY.brighter());

	private final LightColor color;

	private Key(LightColor color) {
		this.color = color;
	}

	public LightColor getColor() {
		return color;
	}

}
