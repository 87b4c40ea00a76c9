/*
 * Checks Combinatorics by comparing its output: the printed demo, variations without repetition in
 * lexicographic order, variations with repetition that count like base-n numbers, iterables that
 * can be traversed twice, and refusal of sizes that make no sense.
 */
package cz.brineria.util.collection;

import static cz.brineria.util.TestSupport.output;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class CombinatoricsTest
{
	@Test
	void mainPrintsPermutationsAndVariations() throws Exception
	{
		String out = output(() ->
		{
			Combinatorics.main(new String[0]);
			return null;
		});
		assertEquals(String.join(System.lineSeparator(), "P(3)",
			"[0, 1, 2]", "[0, 2, 1]", "[1, 0, 2]", "[1, 2, 0]", "[2, 0, 1]", "[2, 1, 0]",
			"V(2, 3)", "[0, 1]", "[0, 2]", "[1, 0]", "[1, 2]", "[2, 0]", "[2, 1]",
			"V'(2, 3)", "[0, 0]", "[0, 1]", "[0, 2]", "[1, 0]", "[1, 1]", "[1, 2]", "[2, 0]",
			"[2, 1]", "[2, 2]", ""), out);
	}

	/**
	 * Joins the arrays' text with no separator, so a whole list compares as one string.
	 */
	private static String text(List<int[]> list)
	{
		return list.stream().map(Arrays::toString).collect(Collectors.joining());
	}

	@Test
	void variationsComeInLexicographicOrderWithoutRepeats()
	{
		// Picking 2 of 4 values without repeats gives 4 × 3 = 12 arrays, ordered like two-digit
		// numbers.
		List<int[]> v = Combinatorics.regularPermutationList(2, 4);
		assertEquals(12, v.size());
		assertEquals("[0, 1][0, 2][0, 3][1, 0][1, 2][1, 3][2, 0][2, 1][2, 3][3, 0][3, 1][3, 2]",
			text(v));
		assertEquals(24, Combinatorics.regularPermutationStream(4).count());
		assertEquals(1, Combinatorics.regularPermutationList(1).size());
	}

	@Test
	void repetitiveVariationsCountInBaseN()
	{
		// Three places over two values count like binary from 000 to 111, giving 2^3 = 8 arrays.
		List<int[]> v = Combinatorics.repetitivePermutationList(3, 2);
		assertEquals("[0, 0, 0][0, 0, 1][0, 1, 0][0, 1, 1][1, 0, 0][1, 0, 1][1, 1, 0][1, 1, 1]",
			text(v));
		// Consecutive results are distinct arrays, not one array reused.
		assertNotSame(v.get(0), v.get(1));
		// Four places over three values give 3^4 = 81 arrays.
		assertEquals(81, Combinatorics.repetitivePermutationStream(4, 3).count());
	}

	@Test
	void iterablesCanBeTraversedAgain()
	{
		Iterable<int[]> p = Combinatorics.regularPermutations(3);
		int first = 0;
		for (int[] i : p)
		{
			first++;
		}
		int second = 0;
		for (int[] i : p)
		{
			second++;
		}
		assertEquals(6, first);
		assertEquals(6, second);
	}

	@Test
	void invalidSizesAreRefused()
	{
		// Choosing 3 from 2, choosing 0, and filling places from zero values are all refused.
		assertThrows(IllegalArgumentException.class, () -> Combinatorics.regularPermutationList(3, 2));
		assertThrows(IllegalArgumentException.class, () -> Combinatorics.regularPermutationList(0, 2));
		assertThrows(IllegalArgumentException.class, () -> Combinatorics.repetitivePermutationList(2, 0));
	}
}
