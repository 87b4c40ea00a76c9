/*
 * Generates ordered selections of the indices 0 to n-1 as int arrays, both without repetition (all
 * permutations when k equals n) and with repetition, in lexicographic order. Each iterator keeps
 * the next tuple in its own array and hands out a copy, so the Iterable, Stream and List helpers
 * can collect results safely. The factory methods build a fresh iterator on every call, so one
 * Iterable can be traversed more than once.
 */
package cz.brineria.util.collection;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class Combinatorics
{
	public static class RegularPermutationIterator implements Iterator<int[]>
	{
		private final int[] result;
		private final int k;
		private final int n;
		private boolean valid = true;

		//permutations
		public RegularPermutationIterator(int n)
		{
			this(n, n);
		}

		//variations of k elements out of n
		public RegularPermutationIterator(int k, int n)
		{
			if (k < 1)
			{
				throw new IllegalArgumentException("k >= 1: " + k);
			}
			if (k > n)
			{
				throw new IllegalArgumentException("k <= n: " + k + ", " + n);
			}
			this.k = k;
			this.n = n;
			result = new int[k];
			// Starts at the smallest tuple 0, 1, ..., k-1; index 0 is already 0 from array
			// initialisation.
			for (int i = 1; i < k; i++)
			{
				result[i] = i;
			}
		}

		@Override
		public boolean hasNext()
		{
			return valid;
		}

		@Override
		public int[] next()
		{
			// The caller gets this copy; the field then moves on to the successor, and valid stays
			// false once no successor exists.
			int[] result = this.result.clone();
			valid = false;
			// Finds the rightmost position that can take a larger index not used before it, then
			// refills the later positions with the smallest unused indices. For k=2 and n=3 after
			// 0, 2, position 1 has nothing above 2, so position 0 moves to 1 and position 1 gets
			// 0, giving 1, 0.
			for (int i = k - 1; i >= 0; i--)
			{
				for (int j = this.result[i] + 1; j < n; j++)
				{
					if (valid(i, j))
					{
						this.result[i] = j;
						int l = 0;
						for (int m = i + 1; m < k; m++)
						{
							while (!valid(m, l))
							{
								l++;
							}
							this.result[m] = l++;
						}
						valid = true;
						return result;
					}
				}
			}
			return result;
		}

		private boolean valid(int i, int j)
		{
			// Only earlier positions are checked, because the later ones are rewritten afterwards.
			for (int l = i - 1; l >= 0; l--)
			{
				if (j == result[l])
				{
					return false;
				}
			}
			return true;
		}
	}

	public static class RepetitivePermutationIterator implements Iterator<int[]>
	{
		private final int[] result;
		private final int k;
		private final int n;
		private boolean valid = true;

		public RepetitivePermutationIterator(int k, int n)
		{
			if (n < 1)
			{
				throw new IllegalArgumentException("n >= 1: " + n);
			}
			if (k < 1)
			{
				throw new IllegalArgumentException("k >= 1: " + k);
			}
			this.k = k;
			this.n = n;
			result = new int[k];
		}

		@Override
		public boolean hasNext()
		{
			return valid;
		}

		@Override
		public int[] next()
		{
			int[] result = this.result.clone();
			valid = false;
			// Counts in base n over k digits: the rightmost digit below n-1 goes up by one and
			// every digit after it resets to 0. For k=2 and n=3 this runs from 0, 0 through 0, 1
			// up to 2, 2, nine tuples in all.
			for (int i = k - 1; i >= 0; i--)
			{
				for (int j = this.result[i] + 1; j < n; j++)
				{
					this.result[i] = j;
					for (int l = i + 1; l < k; l++)
					{
						this.result[l] = 0;
					}
					valid = true;
					return result;
				}
			}
			return result;
		}
	}

	public static Iterable<int[]> regularPermutations(int n)
	{
		return () -> new RegularPermutationIterator(n);
	}

	public static Stream<int[]> regularPermutationStream(int n)
	{
		return StreamSupport.stream(regularPermutations(n).spliterator(), false);
	}

	public static List<int[]> regularPermutationList(int n)
	{
		return regularPermutationStream(n).collect(Collectors.toList());
	}

	public static Iterable<int[]> regularPermutations(int k, int n)
	{
		return () -> new RegularPermutationIterator(k, n);
	}

	public static Stream<int[]> regularPermutationStream(int k, int n)
	{
		return StreamSupport.stream(regularPermutations(k, n).spliterator(), false);
	}

	public static List<int[]> regularPermutationList(int k, int n)
	{
		return regularPermutationStream(k, n).collect(Collectors.toList());
	}

	public static Iterable<int[]> repetitivePermutations(int k, int n)
	{
		return () -> new RepetitivePermutationIterator(k, n);
	}

	public static Stream<int[]> repetitivePermutationStream(int k, int n)
	{
		return StreamSupport.stream(repetitivePermutations(k, n).spliterator(), false);
	}

	public static List<int[]> repetitivePermutationList(int k, int n)
	{
		return repetitivePermutationStream(k, n).collect(Collectors.toList());
	}

	public static void main(String[] args)
	{
		System.out.println("P(3)");
		Iterator<int[]> it = new RegularPermutationIterator(3);
		while (it.hasNext())
		{
			System.out.println(Arrays.toString(it.next()));
		}
		System.out.println("V(2, 3)");
		it = new RegularPermutationIterator(2, 3);
		while (it.hasNext())
		{
			System.out.println(Arrays.toString(it.next()));
		}
		System.out.println("V'(2, 3)");
		it = new RepetitivePermutationIterator(2, 3);
		while (it.hasNext())
		{
			System.out.println(Arrays.toString(it.next()));
		}
	}
}
