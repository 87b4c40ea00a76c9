/*
 * Checks Utils and Version by their visible results: the version line main prints, blank strings
 * counting as empty, comparison of value pairs, sleep reporting an interrupt, and runConcurrently
 * running every index once before it returns.
 */
package cz.brineria.util;

import static cz.brineria.util.TestSupport.output;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicIntegerArray;

import org.junit.jupiter.api.Test;

class UtilsTest
{
	@Test
	void versionMainPrintsTheBundledVersion() throws Exception
	{
		String out = output(() ->
		{
			Version.main(new String[0]);
			return null;
		});
		// The line must be three dot-separated numbers, then a non-blank token in parentheses,
		// then one line break.
		assertTrue(out.matches("ArabTools v\\. \\d+\\.\\d+\\.\\d+ \\(\\S+\\)\\R"), out);
	}

	@Test
	void blankStringsCountAsEmpty()
	{
		assertTrue(Utils.isEmpty(null));
		assertTrue(Utils.isEmpty(" \t"));
		assertFalse(Utils.isEmpty(" a "));
		assertEquals("d", Utils.ifEmpty("  ", "d"));
		assertEquals(" a ", Utils.nonEmpty(" a "));
		assertEquals("m", assertThrows(IllegalArgumentException.class, () -> Utils.nonEmpty("", "m"))
			.getMessage());
	}

	@Test
	void compareIsDecidedByTheFirstUnequalPair()
	{
		// In compare(1, 1, 2, 5) the first pair is equal, so 2 against 5 decides and the result is
		// negative.
		assertTrue(Utils.compare(1, 1, 2, 5) < 0);
		assertTrue(Utils.compare("b", "a", 0, 9) > 0);
		assertEquals(0, Utils.compare(1, 1, "x", "x"));
		// Three arguments cannot be split into pairs, so the call is refused.
		assertThrows(IllegalArgumentException.class, () -> Utils.compare(1, 1, 2));
	}

	@Test
	void sleepReportsAnInterrupt()
	{
		// With the interrupt flag already set, sleep returns false instead of finishing; the next
		// call returning true shows the flag is no longer set.
		Thread.currentThread().interrupt();
		assertFalse(Utils.sleep(10_000));
		assertTrue(Utils.sleep(1));
	}

	@Test
	void runConcurrentlyRunsEveryIndexAndWaits()
	{
		AtomicIntegerArray runs = new AtomicIntegerArray(5);
		Utils.runConcurrently(5, true, i ->
		{
			// Each task sleeps before counting, so if runConcurrently returned before its tasks
			// ended, some slots would still be 0 when checked.
			Utils.sleep(50);
			runs.incrementAndGet(i);
		});
		assertEquals("[1, 1, 1, 1, 1]", runs.toString());
	}
}
