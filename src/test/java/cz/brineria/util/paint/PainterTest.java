/*
 * Tests Painter and SwingCanvas by painting the canvas into an offscreen image on the event thread
 * and checking single pixels. The first two tests need only the component's own painting; the last
 * one samples the real screen with Robot, so it needs a visible display and waits for repaints to
 * reach it.
 */
package cz.brineria.util.paint;

import static cz.brineria.util.TestSupport.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import cz.brineria.util.TestSupport;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Robot;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PainterTest {

    private static BufferedImage image(SwingCanvas canvas) throws Exception {
        BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
        // Painting runs on the event thread; invokeAndWait blocks until the image is complete.
        SwingUtilities.invokeAndWait(() -> {
            Graphics2D g = image.createGraphics();
            canvas.paint(g);
            g.dispose();
        });
        return image;
    }

    private static int rgb(BufferedImage image, int x, int y) {
        return image.getRGB(x, y) & 0xFFFFFF;
    }

    @Test
    void mainDrawsASquareAndACircle() throws Exception {
        Painter.main(new String[0]);
        Frame frame = TestSupport.frame("Painter BrineRia Tester");
        BufferedImage image = image(TestSupport.find(frame, SwingCanvas.class));
        // Red at (20,30) but not at (40,30) bounds the square; blue at (125,125) but not at
        // (80,90) bounds the circle.
        assertEquals(0xFF0000, rgb(image, 20, 30));
        assertNotEquals(0xFF0000, rgb(image, 40, 30));
        assertEquals(0x0000FF, rgb(image, 125, 125));
        assertNotEquals(0x0000FF, rgb(image, 80, 90));
        frame.dispose();
    }

    @Test
    void canvasPaintsItsImagesInOrder() throws Exception {
        SwingCanvas canvas = new SwingCanvas("images");
        await("the canvas", canvas::isShowing);
        Square square = new Square(Color.RED, 0, 0, 20);
        canvas.add(square);
        canvas.add(new Circle(Color.BLUE, 0, 0, 20));
        BufferedImage both = image(canvas);
        // The circle, added last, is drawn over the square at (10,10), while the square's corner
        // at (1,1) stays red outside the circle.
        assertEquals(0x0000FF, rgb(both, 10, 10));
        assertEquals(0xFF0000, rgb(both, 1, 1));
        canvas.remove(square);
        assertNotEquals(0xFF0000, rgb(image(canvas), 1, 1));
        canvas.clear();
        assertNotEquals(0x0000FF, rgb(image(canvas), 10, 10));
        canvas.showWindow(false);
        assertFalse(canvas.isShowing());
    }

    @Test
    void paintShowsWhatWasAddedToAShownPainter() throws Exception {
        Painter painter = new Painter("shown");
        SwingCanvas canvas = TestSupport.find(TestSupport.frame("shown"), SwingCanvas.class);
        Robot robot = new Robot();
        Point at = canvas.getLocationOnScreen();
        at.translate(30, 40);
        // The point 30,40 inside the canvas lies within the square added next; it must first show
        // something other than black, so the window is painted before the square is added.
        await("the first paint", () -> !robot.getPixelColor(at.x, at.y).equals(Color.BLACK));
        painter.add(new Square(Color.RED, 10, 20, 50));
        // Adding alone is not expected to show on screen; paint triggers the redraw that the wait
        // then sees.
        painter.paint();
        await("the square on screen", () -> robot.getPixelColor(at.x, at.y).equals(Color.RED));
    }
}
