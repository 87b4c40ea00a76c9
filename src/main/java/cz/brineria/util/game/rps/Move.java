/*
 * Stores one round as both shapes played and the running scores of A and B after that round;
 * Match.add builds each one from the previous move's scores.
 */
package cz.brineria.util.game.rps;

import java.io.Serializable;

/**
 * One move of a duel, including scores.
 */
public class Move implements Serializable {

	private final Shape shapeA;
	private final Shape shapeB;
	private final int scoreA;
	private final int scoreB;

	public Move(Shape shapeA, Shape shapeB, int scoreA, int scoreB) {
		this.shapeA = shapeA;
		this.shapeB = shapeB;
		this.scoreA = scoreA;
		this.scoreB = scoreB;
	}

	public Shape getShapeA() {
		return shapeA;
	}

	public Shape getShapeB() {
		return shapeB;
	}

	public int getScoreA() {
		return scoreA;
	}

	public int getScoreB() {
		return scoreB;
	}

	@Override
	public String toString() {
		// Null shapes, as in the empty starting move, print as null.
		return shapeA + " x " + shapeB + " -> " + scoreA + ":" + scoreB;

	}

}
