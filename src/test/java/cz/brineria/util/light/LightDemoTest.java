/*
 * Runs each light demo's main and inspects the windows it opens through the Panels helpers. start
 * runs a main on a daemon thread with System.out captured until a marker is printed, so mains that
 * never return cannot block the test. Panels are driven with synthetic key, mouse and button
 * events on the event thread, then read back by painting them and sampling the centre of each
 * cell. snake, colour and state reduce those samples to lit cells, a first colour or traffic-light
 * letters. Dice runs in its own JVM and must exit with 0.
 */
package cz.brineria.util.light;

import static cz.brineria.util.TestSupport.await;
import static cz.brineria.util.light.Panels.lit;
import static cz.brineria.util.light.Panels.onEdt;
import static cz.brineria.util.light.Panels.panel;
import static cz.brineria.util.light.Panels.rgb;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.brineria.util.TestSupport;
import cz.brineria.util.Version;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class LightDemoTest {

	/**
	 * Runs a main that may never return on a daemon thread, and returns what it prints first.
	 */
	private static String start(Runnable main, String printed) {
		// System.out is swapped only while the thread starts and the marker is awaited; the
		// finally restores it even when the wait fails, and the result is whatever was captured by
		// then.
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			Thread thread = new Thread(main);
			thread.setDaemon(true);
			thread.start();
			// With a null marker the method returns at once, without waiting for any output.
			if (printed != null) {
				await(printed, () -> out.toString().contains(printed));
			}
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	private static void key(Component panel, int code) {
		// The event goes straight to the panel through dispatchEvent, so the panel does not need
		// keyboard focus; it carries no modifiers and no character.
		panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	void matrixBlinksAtRandom() {
		String out = start(() -> Matrix.main(new String[0]), "Matrix[");
		// The version line comes first, then the matrix's text, which holds the 5x5 size and the
		// two cells (0,0) and (4,4).
		assertEquals(Version.getFull() + System.lineSeparator() + "Matrix[[5,5],[0,0],[4,4]]" + System.lineSeparator(), out);
		SwingCircleLightPanel panel = panel("Pole", SwingCircleLightPanel.class);
		List<String> first = lit(panel, 5, 5, LightColor.BLUE);
		// Passes only once the blue pattern differs from the first sample.
		await("blinking", () -> !lit(panel, 5, 5, LightColor.BLUE).equals(first));
	}

	@Test
	void snakeIsSteeredByArrowsAndRestartedByEscape() {
		start(() -> SwingCircleLightPanel.main(new String[0]), null);
		SwingCircleLightPanel panel = panel("Circle Snake", SwingCircleLightPanel.class);
		// Waits until exactly five cells of the 20x12 grid are lit.
		await("the snake", () -> snake(panel).size() == 5);
		onEdt(() -> key(panel, KeyEvent.VK_DOWN));
		// the head starts on row 5 or 6, so only moving down reaches a lower row
		await("the snake going down", () -> snake(panel).stream().anyMatch(cell -> Integer.parseInt(cell.split(",")[1]) < 5));
		// Reading, pressing Escape and reading again all happen in one event-thread task, so the
		// change of colour must happen within the key handling itself.
		onEdt(() -> {
			int before = colour(panel);
			key(panel, KeyEvent.VK_ESCAPE);
			assertNotEquals(before, colour(panel));
		});
	}

	private static List<String> snake(SwingCircleLightPanel panel) {
		// Any cell that is not black counts as lit, whatever its colour; cells are listed column
		// by column.
		int[][] rgb = Panels.cells(panel, 20, 12);
		List<String> lit = new ArrayList<>();
		for (int col = 0; col < 20; col++) {
			for (int row = 0; row < 12; row++) {
				if (rgb[col][row] != 0) {
					lit.add(col + "," + row);
				}
			}
		}
		return lit;
	}

	/**
	 * Returns the first non-black colour scanned column by column, or 0 when nothing is lit.
	 */
	private static int colour(SwingCircleLightPanel panel) {
		int[][] rgb = Panels.cells(panel, 20, 12);
		for (int[] column : rgb) {
			for (int c : column) {
				if (c != 0) {
					return c;
				}
			}
		}
		return 0;
	}

	@Test
	void diamondsAreSelectedAndToggledByMouseAndKeys() {
		SwingDiamondLightPanel.main(new String[0]);
		SwingDiamondLightPanel panel = panel("Swing Light Panel Demo", SwingDiamondLightPanel.class);
		JLabel label = TestSupport.find(TestSupport.frame("Swing Light Panel Demo"), JLabel.class);
		List<AbstractButton> buttons = new ArrayList<>();
		Panels.all(panel.getParent()).stream().filter(c -> c instanceof AbstractButton).forEach(c -> buttons.add((AbstractButton) c));
		// The five blue cells form an X on the 3x3 grid.
		assertEquals(List.of("0,0", "2,0", "1,1", "0,2", "2,2"), lit(panel, 3, 3, LightColor.BLUE));
		List<String> texts = new ArrayList<>();
		onEdt(() -> {
			buttons.stream().filter(b -> b.getText().equals("CLICK")).findFirst().get().doClick();
			Rectangle cell = panel.getCellRectangle(1, 1);
			// A click at the centre of cell (1,1) selects it, which the label reports; Right then
			// moves the selection to (2,1), and Space toggles that cell on.
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0,
					cell.x + cell.width / 2, cell.y + cell.height / 2, 1, false, MouseEvent.BUTTON1));
			texts.add(label.getText());
			key(panel, KeyEvent.VK_RIGHT);
			texts.add(panel.getSelectedCol() + "," + panel.getSelectedRow());
			key(panel, KeyEvent.VK_SPACE);
			texts.add(label.getText());
		});
		assertEquals(List.of("LightSelectEvent[col=1, row=1][selected=true]", "2,1",
				"KeyEvent[eventType=PRESSED, keyCode=32, keyChar=\uffff, modifiers=]"), texts);
		List<String> toggled = lit(panel, 3, 3, LightColor.BLUE);
		assertEquals(List.of("0,0", "2,0", "1,1", "2,1", "0,2", "2,2"), toggled);
		onEdt(() -> buttons.get(0).doClick());
		List<String> random = lit(panel, 3, 3, LightColor.BLUE);
		// A click of the first button must change the number of blue cells by exactly one.
		assertEquals(1, Math.abs(random.size() - toggled.size()));
	}

	@Test
	void rectanglesFillTheirCellsInsideTheInsets() {
		SwingRectangleLightPanel.main(new String[0]);
		SwingRectangleLightPanel panel = panel("Pole", SwingRectangleLightPanel.class);
		await("the lights", () -> lit(panel, 3, 3, LightColor.BLUE).size() == 6);
		assertEquals(List.of("0,0", "2,0", "0,1", "1,1", "0,2", "2,2"), lit(panel, 3, 3, LightColor.BLUE));
		assertEquals(80, panel.getPreferredSize().width);
		onEdt(() -> {
			BufferedImage image = Panels.image(panel);
			Rectangle cell = panel.getCellRectangle(0, 0);
			// The pixel one step inside the cell corner is blue while the corner pixels stay
			// black, so the fill sits inside the cell rectangle.
			assertEquals(rgb(LightColor.BLUE), image.getRGB(cell.x + 1, cell.y + 1) & 0xFFFFFF);
			assertEquals(0, image.getRGB(cell.x, cell.y) & 0xFFFFFF);
			assertEquals(0, image.getRGB(cell.x + cell.width - 1, cell.y + cell.height - 1) & 0xFFFFFF);
		});
	}

	@Test
	void diceCountsAndEnds() throws Exception {
		Process dice = TestSupport.java(Dice.class.getName(), null);
		try {
			// The process gets two minutes; its output becomes the failure message, and
			// destroyForcibly ends it even when it hangs.
			assertTrue(dice.waitFor(2, TimeUnit.MINUTES));
			assertEquals(0, dice.exitValue(), new String(dice.getInputStream().readAllBytes()));
		} finally {
			dice.destroyForcibly();
		}
	}

	@Test
	void chessboardHasPiecesOnDarkSquares() {
		Chessboard.main(new String[0]);
		SwingCircleLightPanel panel = panel("Šachovnice", SwingCircleLightPanel.class);
		int[][] rgb = Panels.cells(panel, 8, 8);
		for (int col = 0; col < 8; col++) {
			for (int row = 0; row < 8; row++) {
				// Squares with odd col+row are light; dark squares hold white pieces on rows 0 to
				// 2 and black pieces on rows 5 to 7, and are otherwise dark, so (0,0) is white,
				// (1,0) light and (0,4) dark.
				LightColor expected = (col + row) % 2 != 0 ? LightColor.CHESSBOARD_LIGHT
						: row <= 2 ? LightColor.CHESSBOARD_WHITE
						: row >= 5 ? LightColor.CHESSBOARD_BLACK : LightColor.CHESSBOARD_DARK;
				assertEquals(rgb(expected), rgb[col][row], col + "," + row);
			}
		}
	}

	@Test
	void crossingSwitchesItsPairs() {
		start(() -> Crossing.main(new String[0]), null);
		List<SimpleLightPanel> lights = new ArrayList<>();
		// The list is rebuilt on each poll until four panels exist and the first has been laid
		// out.
		await("the crossing", () -> {
			lights.clear();
			Panels.all(TestSupport.frame("Křižovatka")).stream().filter(c -> c instanceof SimpleLightPanel)
					.forEach(c -> lights.add((SimpleLightPanel) c));
			return lights.size() == 4 && lights.get(0).getWidth() > 0;
		});
		// The phases must appear in this order: A and C green, then yellow, then B and D green,
		// then yellow.
		await("A and C green", () -> "G R G R".equals(state(lights)));
		await("A and C yellow", () -> "Y R Y R".equals(state(lights)));
		await("B and D green", () -> "R G R G".equals(state(lights)));
		await("B and D yellow", () -> "R Y R Y".equals(state(lights)));
	}

	/**
	 * The lit lights of semaphores A, B, C and D.
	 */
	private static String state(List<SimpleLightPanel> lights) {
		StringBuilder sb = new StringBuilder();
		for (SimpleLightPanel light : lights) {
			// A wider panel is read as a 3x1 row of lights, a taller one as a 1x3 column.
			boolean horizontal = light.getWidth() > light.getHeight();
			int[][] rgb = Panels.cells(light, horizontal ? 3 : 1, horizontal ? 1 : 3);
			sb.append(sb.length() > 0 ? " " : "");
			for (int[] column : rgb) {
				for (int c : column) {
					// Each lit lamp adds G, Y or R; lamps showing any other colour add nothing, so
					// "G R G R" means A and C green with B and D red.
					sb.append(c == rgb(LightColor.TRAFFIC_GREEN_ON) ? "G" : c == rgb(LightColor.TRAFFIC_YELLOW_ON) ? "Y"
							: c == rgb(LightColor.TRAFFIC_RED_ON) ? "R" : "");
				}
			}
		}
		return sb.toString();
	}

	@Test
	void semaphoreShowsGreen() {
		String out = start(() -> Semaphore.main(new String[0]), "Semaphore[");
		assertTrue(out.endsWith("Semaphore[GREEN]" + System.lineSeparator()), out);
		SwingCircleLightPanel panel = panel("Semafor", SwingCircleLightPanel.class);
		// Only the top cell of the 1x3 column shows green, and the red lamp shows its off colour.
		assertEquals(List.of("0,0"), lit(panel, 1, 3, LightColor.TRAFFIC_GREEN_ON));
		assertFalse(lit(panel, 1, 3, LightColor.TRAFFIC_RED_OFF).isEmpty());
	}
}
