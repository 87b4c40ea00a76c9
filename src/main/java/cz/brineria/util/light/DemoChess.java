/*
 * Shows a default board, then puts white pieces on the squares where col + row is even in rows
 * 0–2, and black pieces on such squares in rows 5–7.
 */
package cz.brineria.util.light;

class DemoChess {

    static void demo() {
        Chessboard cb = new Chessboard();
        cb.showWindow();
        
        for (int col = 0; col < cb.getWidth(); col++) {
            for (int row = 0; row < cb.getHeight(); row++) {
                if ((col + row) % 2 == 0) {
                    if (row <= 2) {
                        cb.put(col, row, Chessboard.Piece.createWhite());
                    }
                    if (row >= 5) {
                        cb.put(col, row, Chessboard.Piece.createBlack());
                    }
                }
            }
        }
    }
}
