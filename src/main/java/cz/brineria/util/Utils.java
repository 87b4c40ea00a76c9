/*
 * Static helpers for whitespace-aware string checks, interrupt-aware sleeping, pairwise
 * lexicographic comparison and starting a batch of numbered threads; none keep state, and the
 * private constructor stops instantiation.
 */
package cz.brineria.util;

import java.util.Objects;
import java.util.function.IntConsumer;

public final class Utils
{
	public static boolean sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
			return true;
		}
		catch (InterruptedException e)
		{
			// An interrupt ends the wait early, and the caller learns of it only through this
			// false.
			return false;
		}
	}

	public static boolean isEmpty(String s)
	{
		// Whitespace-only strings count as empty, so ifEmpty and nonEmpty treat "  " the same as
		// null.
		return s == null || s.trim().isEmpty();
	}

	public static String ifEmpty(String s, String d)
	{
		return isEmpty(s) ? d : s;
	}

	public static String nonEmpty(String s, String m) throws IllegalArgumentException
	{
		if (isEmpty(s))
		{
			throw new IllegalArgumentException(m);
		}
		return s;
	}

	public static String nonEmpty(String s) throws IllegalArgumentException
	{
		return nonEmpty(s, "A string should not be empty");
	}

	public static int compare(Comparable... comparables)
		throws NullPointerException, IllegalArgumentException
	{
		Objects.requireNonNull(comparables);
		// Arguments alternate left and right operands, and the first unequal pair decides:
		// compare(1, 1, 2, 5) skips the tie and returns the negative result of 2 versus 5.
		if (comparables.length % 2 != 0)
		{
			throw new IllegalArgumentException("Arguments should be organized in pair");
		}
		for (int i = 0; i < comparables.length; i += 2)
		{
			int c = comparables[i].compareTo(comparables[i + 1]);
			if (c != 0)
			{
				return c;
			}
		}
		return 0;
	}

	public static void runConcurrently(int count, boolean wait, IntConsumer run)
	{
		// Every thread is built before any starts, and each gets its index 0 to count-1; with wait
		// set, an interrupted join is ignored and the next thread is joined.
		Thread[] threads = new Thread[count];
		for (int i = 0; i < count; i++)
		{
			final int id = i;
			threads[i] = new Thread("ArabTools Utils Concurrent #" + i)
			{
				@Override
				public void run()
				{
					run.accept(id);
				}
			};
		}
		for (Thread thread : threads)
		{
			thread.start();
		}
		if (wait)
		{
			for (Thread thread : threads)
			{
				try
				{
					thread.join();
				}
				catch (InterruptedException e)
				{}
			}
		}
	}

	private Utils()
	{
		// prevents creating instances
	}
}
