package cz.brineria.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

/**
 * Helpers shared by the tests: captured output, waiting, forked JVMs and Swing windows.
 */
public final class TestSupport
{
	private static final long WAIT = 60_000;

	/**
	 * Runs the code with System.out captured, and returns what it printed.
	 */
	public static String output(Callable<?> code) throws Exception
	{
		PrintStream old = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
		try
		{
			code.call();
		}
		finally
		{
			System.setOut(old);
		}
		return buffer.toString(StandardCharsets.UTF_8);
	}

	/**
	 * Waits until the condition holds, failing after a minute.
	 */
	public static void await(String what, BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + WAIT;
		while (!condition.getAsBoolean())
		{
			assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
			Utils.sleep(20);
		}
	}

	/**
	 * Runs the code while another thread keeps collecting garbage and running finalizers.
	 */
	public static <T> T collectingGarbage(Callable<T> code) throws Exception
	{
		Thread collector = new Thread(() ->
		{
			while (Utils.sleep(20))
			{
				System.gc();
				System.runFinalization();
			}
		});
		collector.setDaemon(true);
		collector.start();
		try
		{
			return code.call();
		}
		finally
		{
			collector.interrupt();
		}
	}

	/**
	 * Starts a main class in a new JVM with this test's classpath, optionally behind another
	 * classpath entry; its output goes to the returned process.
	 */
	public static Process java(String mainClass, File before) throws Exception
	{
		String cp = System.getProperty("java.class.path");
		if (before != null)
		{
			cp = before + File.pathSeparator + cp;
		}
		List<String> command = new ArrayList<>(Arrays.asList(
			System.getProperty("java.home") + "/bin/java", "-Djava.rmi.server.hostname=localhost", "-cp", cp,
			mainClass));
		return new ProcessBuilder(command).redirectErrorStream(true).start();
	}

	/**
	 * Waits for a shown frame with the title and returns it.
	 */
	public static Frame frame(String title)
	{
		Frame[] found = new Frame[1];
		await("window " + title, () ->
		{
			for (Frame f : Frame.getFrames())
			{
				if (f.isShowing() && title.equals(f.getTitle()))
				{
					found[0] = f;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/**
	 * Finds the first component of the type in the container's tree.
	 */
	public static <T> T find(Container container, Class<T> type)
	{
		for (Component c : container.getComponents())
		{
			if (type.isInstance(c))
			{
				return type.cast(c);
			}
			if (c instanceof Container)
			{
				T t = find((Container)c, type);
				if (t != null)
				{
					return t;
				}
			}
		}
		return null;
	}

	private TestSupport()
	{
	}
}
