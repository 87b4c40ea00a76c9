/*
 * Holds a fixed-length row of pegs for a Mastermind guess or solution, where a null entry marks a
 * column not filled yet. Pegs are read and set by column index. copyTo overwrites another row of
 * the same length, and equality and hashing compare the pegs position by position through
 * Peg.equals and Peg.hashCode.
 */
package cz.brineria.util.game.mastermind;

import java.util.Arrays;

public class Tuples {

	/**
	 * Pegs placed in columns from left to right, empty columns (not set up yet) are represented by <tt>null</tt>
	 * references.
	 *
	 * @see #getPegs()
	 */
	private final Peg[] pegs;

	/**
	 * Constructor creating an empty sequence of pegs (with a defined length).
	 *
	 * @param columns Number of columns in the sequence
	 */
	public Tuples(int columns) {
		this.pegs = new Peg[columns];
	}

	/**
	 * Constructor creating a sequence of pegs with given pegs.
	 *
	 * @param pegs Pegs to be copied into the sequence
	 */
	public Tuples(Peg... pegs) {
		// The varargs array is copied, so later changes to the caller's array do not reach this
		// row; the row length equals the argument count.
		this.pegs = Arrays.copyOf(pegs, pegs.length);
	}

	public Peg[] getPegs() {
		// Returns the internal array itself, so writes through it change this row.
		return pegs;
	}

	public Peg getPeg(int column) {
		return pegs[column];
	}

	public void setPeg(int column, Peg peg) {
		pegs[column] = peg;
	}

	public void copyTo(Tuples tuples) {
		int columns = getPegs().length;
		// Rows of different lengths are rejected instead of being partly copied; e.g. copying a
		// 4-column row into a 5-column row throws.
		if (tuples.getPegs().length != columns) {
			throw new IndexOutOfBoundsException("Different tuples sizes: " + columns + " vs " + tuples.getPegs().length);
		}
		// Only references are copied, so both rows then hold the same Peg objects.
		System.arraycopy(getPegs(), 0, tuples.getPegs(), 0, columns);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Peg p : pegs) {
			// An unset column prints as a blank.
			sb.append(p == null ? ' ' : p.getValue());
		}
		return sb.toString();
	}

	@Override
	public int hashCode() {
		return Arrays.deepHashCode(this.pegs);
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
		final Tuples other = (Tuples) obj;
		if (!Arrays.deepEquals(this.pegs, other.pegs)) {
			return false;
		}
		return true;
	}


}
