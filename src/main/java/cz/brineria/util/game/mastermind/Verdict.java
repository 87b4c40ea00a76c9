/*
 * Sums the feedback keys of one guess into counts of correct and wrong pegs. It also sets flags
 * for whether every column got a CORRECT or WRONG key and whether the guess is solved. The
 * per-column keys are kept only when advice is requested; otherwise getKey returns null for every
 * column.
 */
package cz.brineria.util.game.mastermind;

import java.util.Arrays;

public class Verdict {

	private final int correct;
	private final int wrong;
	private final boolean full;
	private final boolean done;
	private final Key[] keys;

	/**
	 * Constructor.
	 *
	 * @param keys Keys computed for a tuples
	 * @param advice If the tuple should provide advice
	 */
	Verdict(Key[] keys, boolean advice) {
		int correct = 0;
		int wrong = 0;
		// INVALID keys match no case and are not counted, so any INVALID key makes full false.
		for (Key k : keys) {
			switch (k) {
				case CORRECT:
					correct++;
					break;
				case WRONG:
					wrong++;
					break;
			}
		}
		this.correct = correct;
		this.wrong = wrong;
		// E.g. the keys CORRECT, WRONG, WRONG, INVALID give correct 1, wrong 2, full false and
		// done false.
		full = keys.length == correct + wrong;
		done = keys.length == correct;
		this.keys = advice ? keys : null;
	}

	public int getCorrect() {
		return correct;
	}

	public int getWrong() {
		return wrong;
	}

	public boolean isFull() {
		return full;
	}

	public boolean isDone() {
		return done;
	}

	public Key getKey(int column) {
		return keys == null ? null : keys[column];
	}

	@Override
	public int hashCode() {
		int hash = 5;
		hash = 37 * hash + this.correct;
		hash = 37 * hash + this.wrong;
		// deepHashCode of a null array is 0, so verdicts without advice still hash consistently
		// with equals.
		hash = 37 * hash + Arrays.deepHashCode(this.keys);
		return hash;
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
		final Verdict other = (Verdict) obj;
		if (this.correct != other.correct) {
			return false;
		}
		if (this.wrong != other.wrong) {
			return false;
		}
		if (!Arrays.deepEquals(this.keys, other.keys)) {
			return false;
		}
		return true;
	}



}
