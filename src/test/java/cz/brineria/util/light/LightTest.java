/*
 * Unit tests of the light model that build objects directly and never call a demo's main. They
 * cover how Matrix maps one index onto a line, the change events BasicLightMatrix fires and a
 * panel forwards, where each Semaphore orientation puts its lamps, how many points Dice lights,
 * and how Chessboard and Crossing hold their pieces and semaphores.
 */
package cz.brineria.util.light;

import static cz.brineria.util.light.Panels.lit;
import static cz.brineria.util.light.Panels.panel;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class LightTest {

	@Test
	void singleIndexFollowsTheLine() {
		// On a vertical line a single index picks the row, so setOn(2) lights (0,2); on a
		// horizontal line it picks the column.
		Matrix vertical = Matrix.createVertical(4);
		vertical.setOn(2);
		assertTrue(vertical.isOn(0, 2));
		assertEquals(4, vertical.getSize());
		Matrix horizontal = Matrix.createHorizontal(4);
		horizontal.setOn(2);
		assertTrue(horizontal.isOn(2, 0));
		horizontal.setColor(LightColor.RED);
		horizontal.setOnOff(3, true);
		assertSame(LightColor.RED, horizontal.getColor(3, 0));
		horizontal.setOff(2);
		assertTrue(horizontal.isOff(2));
		// The text gives the 4x1 size and then the only cell still on, (3,0).
		assertEquals("Matrix[[4,1],[3,0]]", horizontal.toString());
		Matrix single = Matrix.createSingle();
		single.setOn();
		assertTrue(single.isOn(0, 0));
		// Both calls go one past the last cell of a four-light line.
		assertThrows(IllegalArgumentException.class, () -> vertical.setOn(0, 4));
		assertThrows(IllegalArgumentException.class, () -> horizontal.setOn(4));
	}

	@Test
	void basicMatrixReportsEveryChange() {
		BasicLightMatrix matrix = new BasicLightMatrix(2, 3);
		List<String> events = new ArrayList<>();
		matrix.addListener(e -> events.add(e.toString()));
		// Every set fires an event, including a reset to null, and the background flag tells
		// background changes apart from colour changes.
		matrix.setColor(1, 2, LightColor.RED);
		matrix.setColor(1, 2, null);
		matrix.setBackground(0, 0, LightColor.BLUE);
		assertSame(LightColor.BLUE, matrix.getBackground(0, 0));
		assertNull(matrix.getColor(0, 0));
		String red = LightColor.RED.toString();
		assertEquals(List.of(
				"LightChangeEvent[col=1, row=2][oldValue=null, value=" + red + ", background=false]",
				"LightChangeEvent[col=1, row=2][oldValue=" + red + ", value=null, background=false]",
				"LightChangeEvent[col=0, row=0][oldValue=null, value=" + LightColor.BLUE + ", background=true]"),
				events);
		// The message names the matrix and its size, 2 columns by 3 rows, before the index that
		// failed.
		assertEquals("BasicLightMatrix[2x3]: column is out of range [2]",
				assertThrows(IllegalArgumentException.class, () -> matrix.getColor(2, 0)).getMessage());
		assertThrows(IllegalArgumentException.class, () -> new BasicLightMatrix(0, 1));
		// a panel passes on a change made before it was ever painted
		List<LightChangeEvent> passed = new ArrayList<>();
		new SwingLightPanel(matrix).addChangeListener(passed::add);
		matrix.setColor(0, 1, LightColor.GREEN);
		// The empty task returns only after the event-thread tasks queued before it have run, so
		// the count includes anything the panel queued there.
		Panels.onEdt(() -> {
		});
		assertEquals(1, passed.size());
	}

	@Test
	void semaphoreOrientationsPlaceRedOnTheFarEnd() {
		Semaphore up = Semaphore.createSemaphore();
		Semaphore down = Semaphore.createSemaphoreUpsideDown();
		Semaphore right = Semaphore.createSemaphoreUpsideRight();
		Semaphore left = Semaphore.createSemaphoreUpsideLeft();
		for (Semaphore s : List.of(up, down, right, left)) {
			// Yellow is switched on and off again, so red must be the only lamp left on in every
			// orientation.
			s.setRedOn();
			s.setYellowOn();
			s.setYellowOff();
			assertTrue(s.isRedOn());
			assertFalse(s.isYellowOn() || s.isGreenOn());
			assertEquals("Semaphore[RED]", s.toString());
		}
		// Lamps that are off hold their OFF colour: upright has green at (0,0) and red at (0,2),
		// while upside down and left put red at index 0.
		assertSame(LightColor.TRAFFIC_RED_ON, up.getMatrix().getColor(0, 2));
		assertSame(LightColor.TRAFFIC_GREEN_OFF, up.getMatrix().getColor(0, 0));
		assertSame(LightColor.TRAFFIC_RED_ON, down.getMatrix().getColor(0, 0));
		assertSame(LightColor.TRAFFIC_RED_ON, right.getMatrix().getColor(2, 0));
		assertSame(LightColor.TRAFFIC_RED_ON, left.getMatrix().getColor(0, 0));
		assertSame(LightColor.TRAFFIC_YELLOW_OFF, left.getMatrix().getColor(1, 0));
		up.setGreenOn();
		// With two lamps on, green is listed before red.
		assertEquals("Semaphore[GREEN,RED]", up.toString());
	}

	@Test
	void diceLightsAsManyPointsAsItsValue() {
		Dice dice = new Dice(1);
		dice.showWindow();
		SwingCircleLightPanel panel = panel("Pole", SwingCircleLightPanel.class);
		assertTrue(lit(panel, 7, 7, LightColor.BLACK).isEmpty());
		// Each value from 1 to 9 lights that many black points; the centre (3,3) is lit only for
		// odd values, and 4 lights the four inner corners.
		for (int value = 1; value <= 9; value++) {
			dice.setValue(value);
			List<String> points = lit(panel, 7, 7, LightColor.BLACK);
			assertEquals(value, points.size(), points.toString());
			assertEquals(value % 2 == 1, points.contains("3,3"));
			if (value == 4) {
				assertEquals(List.of("1,1", "5,1", "1,5", "5,5"), points);
			}
		}
		assertThrows(IllegalArgumentException.class, () -> dice.setValue(10));
		assertThrows(IllegalArgumentException.class, () -> dice.setValue(-1));
		// The rejected values leave the last valid value, 9, in place.
		assertEquals(9, dice.getValue());
	}

	@Test
	void chessboardPutsAndRemovesPieces() {
		Chessboard board = new Chessboard(3, 2);
		Chessboard.Piece white = Chessboard.Piece.createWhite();
		board.put(2, 1, white);
		assertSame(white, board.get(2, 1));
		assertSame(LightColor.CHESSBOARD_BLACK, Chessboard.Piece.createBlack().getlLightColor());
		// Putting null clears the square just as remove does.
		board.put(2, 1, null);
		assertNull(board.get(2, 1));
		board.put(0, 0, white);
		board.remove(0, 0);
		assertNull(board.get(0, 0));
		assertThrows(IllegalArgumentException.class, () -> board.put(3, 0, white));
	}

	@Test
	void crossingStartsAllRed() {
		Crossing crossing = new Crossing();
		for (Semaphore s : List.of(crossing.getSemaphoreA(), crossing.getSemaphoreB(),
				crossing.getSemaphoreC(), crossing.getSemaphoreD())) {
			// A new crossing starts with all four semaphores red and titled A to D.
			assertEquals("SimpleTrafficCrossingLights[RED]", s.toString());
		}
		assertEquals(List.of("A", "B", "C", "D"), List.of(crossing.getSemaphoreA().getTitle(),
				crossing.getSemaphoreB().getTitle(), crossing.getSemaphoreC().getTitle(), crossing.getSemaphoreD().getTitle()));
	}
}
