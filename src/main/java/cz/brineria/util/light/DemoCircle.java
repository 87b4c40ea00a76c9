/*
 * Runs a five-cell snake on a 20x12 matrix. The endless loop moves it every 150 ms. When the head
 * leaves the grid, the loop waits a second and restarts it at a random spot in a new color. Arrow
 * keys change its direction and Escape restarts it. Snake's state changes go through synchronized
 * methods, so key handling and the loop's moves never interleave.
 */
package cz.brineria.util.light;

import cz.brineria.util.Utils;
import cz.brineria.util.event.KeyEvent;

import java.util.Random;

class DemoCircle {

    static class Snake {

        static final int LENGTH = 5;

        static final LightColor[] COLORS = {
            LightColor.BLUE, LightColor.CYAN, LightColor.GREEN, LightColor.MAGENTA,
            LightColor.ORANGE, LightColor.PINK, LightColor.RED, LightColor.YELLOW
        };

        final Random random = new Random();
        /**
         * Holds col,row pairs, cell i at pos[2i] and pos[2i+1], with index 0 as the head.
         */
        final int[] pos = new int[2 * LENGTH];
        final int width;
        final int height;
        final Matrix matrix;
        int col;
        int row;
        int colDelta;
        int rowDelta;
        /**
         * Starts at -1 so that the first reset may choose any color.
         */
        int colorId = -1;
        /**
         * False before the first reset and after the head leaves the grid, and move() does nothing
         * while it is false.
         */
        boolean ready = false;

        public Snake(Matrix matrix) {
            width = matrix.getWidth();
            height = matrix.getHeight();
            this.matrix = matrix;
        }

        synchronized void reset() {
            // A snake with no direction starts moving right.
            if (colDelta == 0 && rowDelta == 0) {
                colDelta = 1;
            }
            for (int c = 0; c < width; c++) {
                for (int r = 0; r < height; r++) {
                    light(c, r, false);
                }
            }
            // Keeps the head at least 5 cells from every edge, e.g. width 20 gives col 5..14. Each
            // size must exceed 10, or nextInt throws.
            col = 5 + random.nextInt(width - 10);
            row = 5 + random.nextInt(height - 10);
            
            int cid = colorId;
            // Draws again until the color differs from the previous one.
            do {
                colorId = random.nextInt(COLORS.length);
            } while (colorId == cid);

            // The body trails behind the head, against the direction. A head at (7,3) moving right
            // fills (7,3) down to (3,3), and the 5-cell margin keeps the tail on the grid.
            for (int i = 0; i < LENGTH; i++) {
                int c = col - i * colDelta;
                int r = row - i * rowDelta;
                pos[2*i + 0] = c;
                pos[2*i + 1] = r;
                light(c, r, true);
            }
            ready = true;
        }

        void light(int col, int row, boolean on) {
            matrix.setColor(col, row, on ? COLORS[colorId] : null);
        }

        void light(int index, boolean on) {
            light(pos[2 * index], pos[2 * index + 1], on);
        }

        synchronized boolean move() {
            if (!ready) {
                return false;
            }
            col += colDelta;
            row += rowDelta;
            // The round ends when the head leaves the grid, and the main loop then resets it.
            if (col < 0 || col >= width || row < 0 || row >= height) {
                ready = false;
                return false;
            }
            // Switches off the tail before its pair is overwritten by the shift below.
            light(LENGTH - 1, false);
            // Copies from the end downward, each pair moving one slot tailward, so no value is
            // lost before it is copied.
            for (int i = LENGTH * 2 - 1; i > 1; i--) {
                pos[i] = pos[i - 2];
            }
            pos[0] = col;
            pos[1] = row;
            light(0, true);
            return true;
        }

        synchronized void right() {
            colDelta = 1;
            rowDelta = 0;
        }

        synchronized void left() {
            colDelta = -1;
            rowDelta = 0;
        }

        synchronized void up() {
            colDelta = 0;
            rowDelta = 1;
        }

        synchronized void down() {
            colDelta = 0;
            rowDelta = -1;
        }
    }

    static void show() {

        Matrix matrix = Matrix.createMatrix(20, 12);

        Snake snake = new Snake(matrix);
        
        // Acts only on key presses and ignores every other event type.
        matrix.getInteractiveLightPanel().addKeyListener(e -> {
            if (e.getEventType() != KeyEvent.Type.PRESSED) {
                return;
            }
            if (e.isEscape()) {
                snake.reset();
            } else if (e.isUp()) {
                snake.up();
            } else if (e.isDown()) {
                snake.down();
            } else if (e.isLeft()) {
                snake.left();
            } else if (e.isRight()) {
                snake.right();
            }
        });

        matrix.setTitle("Circle Snake");
        matrix.showWindow();

        while (true) {
            if (!snake.move()) {
                // Pauses a second on the finished snake before restarting.
                Utils.sleep(1000L);
                snake.reset();
            }
            Utils.sleep(150L);
        }
        
    }
}
