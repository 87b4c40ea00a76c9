/*
 * Records a duel between two distinct named players as an ordered list of moves, each move
 * carrying the running score. Shapes and scores are looked up by player name, which isA maps to
 * side A or B. lastMove starts as an empty move with a 0:0 score, so the first add builds on zero
 * and getShape returns null before any move.
 */
package cz.brineria.util.game.rps;

import cz.brineria.util.Utils;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Duel between two strategies with it's history.
 */
public class Match implements Serializable, Iterable<Move> {

	/**
	 * One sentinel shared by all matches; toString compares against it by identity to detect a
	 * match with no moves.
	 */
	private static final Move EMPTY_MOVE = new Move(null, null, 0, 0);

	private final String playerA;
	private final String playerB;
	private final Deque<Move> moves = new LinkedList<>();
	private Move lastMove = EMPTY_MOVE;

	public Match(String playerA, String playerB) {
		this.playerA = Utils.nonEmpty(playerA, "Player's A name should not be empty").trim();
		this.playerB = Utils.nonEmpty(playerB, "Player's B name should not be empty").trim();
		// Names are compared after trimming, so 'a' and ' a ' count as the same name and are
		// rejected.
		if (this.playerA.equals(this.playerB)) {
			throw new IllegalArgumentException("Players cannot have the same name (" + this.playerA + ")");
		}
	}

	/**
	 * Scores build on the previous move; e.g. from 2:1, if shapeA beats shapeB the new move reads
	 * 3:1, and if neither beats the other it stays 2:1.
	 */
	public Move add(Shape shapeA, Shape shapeB) {
		int scoreA = lastMove.getScoreA();
		int scoreB = lastMove.getScoreB();
		if (shapeA.beats(shapeB)) {
			scoreA++;
		}
		if (shapeB.beats(shapeA)) {
			scoreB++;
		}
		lastMove = new Move(shapeA, shapeB, scoreA, scoreB);
		moves.add(lastMove);
		return lastMove;
	}

	public int size() {
		return moves.size();
	}

	public String getPlayerA() {
		return playerA;
	}

	public String getPlayerB() {
		return playerB;
	}

	public String getOpponent(String player) {
		return isA(player) ? getPlayerB() : getPlayerA();
	}

	public Shape getShape(Move move, String player) {
		return isA(player) ? move.getShapeA() : move.getShapeB();
	}

	public Shape getShape(String player) {
		return getShape(lastMove, player);
	}

	public int getScore(Move move, String player) {
		return isA(player) ? move.getScoreA() : move.getScoreB();
	}

	public int getScore(String player) {
		return getScore(lastMove, player);
	}

	public void dump(PrintStream out) {
		out.println(this);
		moves.stream().forEach(out::println);
	}

	public void dump() {
		dump(System.out);
	}

	@Override
	public Iterator<Move> iterator() {
		Iterator<Move> movesIterator = moves.iterator();
		// The deque iterator is wrapped without overriding remove, so callers can read moves but
		// Iterator's default remove throws UnsupportedOperationException.
		return new Iterator<Move>() {
			@Override
			public boolean hasNext() {
				return movesIterator.hasNext();
			}

			@Override
			public Move next() {
				return movesIterator.next();
			}
		};
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Duel[").
				append(playerA).append(" vs ").append(playerB).
				append(']');
		if (lastMove != EMPTY_MOVE) {
			sb.append(' ').append(lastMove.getScoreA()).
					append(':').append(lastMove.getScoreB());
		}
		return sb.toString();
	}

	/**
	 * Throws for a name that is on neither side, so every getter that takes a name rejects
	 * outsiders.
	 */
	private boolean isA(String player) {
		if (playerA.equals(player)) {
			return true;
		}
		if (playerB.equals(player)) {
			return false;
		}
		throw new IllegalArgumentException("Unknown player's name (" + player + ") in a duel between " + playerA + " and " + playerB);
	}

}
