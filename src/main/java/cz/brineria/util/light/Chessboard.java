/*
 * Shows a board of pieces on a Matrix. Squares get alternating background colors. A placed piece
 * lights its square in the piece's color and is also kept in a parallel array, so get() can return
 * it. Calls for the window, the title and the panel factory pass straight to the matrix.
 */
package cz.brineria.util.light;

public class Chessboard {

    private static final int DEFAULT_WIDTH = 8;
    private static final int DEFAULT_HEIGHT = 8;

    private final int width;
    private final int height;

    private final Matrix matrix;

    /**
     * Uses the matrix's [col][row] indexing, with null for an empty square.
     */
    private final Piece[][] pieces;

    public Chessboard() {
        this(DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    public Chessboard(int width, int height) {
        this.width = width;
        this.height = height;

        matrix = Matrix.createMatrix(width, height);

        pieces = new Piece[width][height];

        setTitle("Šachovnice");
        
        for (int col = 0; col < getWidth(); col++) {
            for (int row = 0; row < getHeight(); row++) {
                // A square is dark when col + row is even, e.g. (0,0) is dark and (1,0) is light.
                matrix.setBackground(col, row, (col + row) % 2 == 0 ? LightColor.CHESSBOARD_DARK : LightColor.CHESSBOARD_LIGHT);
            }
        }
    }

    public void put(int col, int row, Piece piece) {
        // Putting a null piece clears the square, the same as remove().
        if (piece == null) {
            remove(col, row);
        } else {
            // The square's light and the stored piece are updated together, so what is shown
            // matches what get() returns.
            matrix.setColor(col, row, piece.getlLightColor());
            pieces[col][row] = piece;
        }
    }

    public void remove(int col, int row) {
        matrix.setOff(col, row);
        pieces[col][row] = null;
    }

    public Piece get(int col, int row) {
        // Reads only the array, so an out-of-range index throws ArrayIndexOutOfBoundsException.
        return pieces[col][row];
    }

    public void showWindow() {
        matrix.showWindow();
    }

    public void hideWindow() {
        matrix.hideWindow();
    }

    public final void setTitle(String title) {
        matrix.setTitle(title);
    }
    
    public void setLightPanelFactory(LightPanelFactory lightPanelFactory) {
        matrix.setLightPanelFactory(lightPanelFactory);
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public static enum Color {
        WHITE, BLACK;
    }

    public static class Piece {

        private final Color color;

        public Piece(Color color) {
            this.color = color;
        }

        public Color getColor() {
            return color;
        }

        /**
         * Each Color constant maps to its own light, and the default throw is reached by none of
         * them.
         */
        public LightColor getlLightColor() {
            switch (color) {
                case WHITE: {
                    return LightColor.CHESSBOARD_WHITE;
                }
                case BLACK: {
                    return LightColor.CHESSBOARD_BLACK;
                }
                default: {
                    throw new IllegalArgumentException();
                }
            }
        }

        public static Piece createWhite() {
            return new Piece(Color.WHITE);
        }

        public static Piece createBlack() {
            return new Piece(Color.BLACK);
        }
    }

    /**
     * Runs a demo that fills the even squares of the first and last three rows.
     */
    public static void main(String[] args) {
        DemoChess.demo();
    }
}
