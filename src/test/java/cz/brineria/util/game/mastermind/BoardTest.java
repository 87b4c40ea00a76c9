/*
 * Plays Mastermind boards through their public API: the demo strategy solving every code, verdicts
 * counting correct and wrong pegs with repeats matched once, positions hidden without advice, rows
 * recorded until they run out, refusal of invalid pegs and boards, codes without repeated pegs,
 * and a display receiving pegs, keys and the uncovered pattern.
 */
package cz.brineria.util.game.mastermind;

import static cz.brineria.util.TestSupport.output;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.brineria.util.TestSupport;

import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

class BoardTest {

    /**
     * Short names for the first four pegs, used in the codes below.
     */
    private static final Peg A = Peg.PEG1;
    private static final Peg B = Peg.PEG2;
    private static final Peg C = Peg.PEG3;
    private static final Peg D = Peg.PEG4;

    @Test
    void demoStrategySolvesEveryCode() throws Exception {
        String out = output(() -> {
            Board.main(new String[0]);
            return null;
        });
        // The total may carry any one non-digit as a thousands separator, and no code may be
        // missed.
        assertTrue(out.matches("(?s).*Total tests:\\s+1\\D?296\\R.*"), out);
        assertTrue(out.matches("(?s).*Total misses:\\s+0\\R.*"), out);
    }

    @Test
    void repeatedPegsAreMatchedOnce() {
        Board board = Board.builderCustom(A, B, C, D).setColumns(4).setAdvice(true).create();
        // AABB against ABAA: the first A is correct; of the rest one B and one A pair up as wrong
        // and the surplus A counts nothing, so 1 correct, 2 wrong and an empty fourth key.
        Verdict v = board.getVerdict(new Tuples(A, A, B, B), new Tuples(A, B, A, A));
        assertEquals(1, v.getCorrect());
        assertEquals(2, v.getWrong());
        assertFalse(v.isFull());
        assertArrayEquals(new Key[]{Key.CORRECT, Key.WRONG, Key.WRONG, Key.INVALID},
                new Key[]{v.getKey(0), v.getKey(1), v.getKey(2), v.getKey(3)});
        // Every peg present but each in another column gives a full verdict that is not done.
        Verdict all = board.getVerdict(new Tuples(A, B, C, D), new Tuples(D, C, B, A));
        assertTrue(all.isFull());
        assertFalse(all.isDone());
        assertEquals(4, all.getWrong());
    }

    @Test
    void withoutAdviceVerdictsHideTheColumns() {
        Board board = Board.builderOriginal().create();
        // Columns 1 and 2 match and A, D against B, C share nothing, so 2 correct and 0 wrong,
        // with no key per column.
        Verdict v = board.getVerdict(new Tuples(A, B, C, D), new Tuples(B, B, C, C));
        assertEquals(2, v.getCorrect());
        assertEquals(0, v.getWrong());
        assertNull(v.getKey(1));
        // ACCC also scores 2 correct and 0 wrong, and the verdicts are equal although the matches
        // sit in other columns.
        assertEquals(v, board.getVerdict(new Tuples(A, B, C, D), new Tuples(A, C, C, C)));
    }

    @Test
    void gameRecordsRowsAndEndsWhenRowsRunOut() {
        // With two rows, the second guess ends the game and the pattern is no longer covered.
        Board board = Board.builderOriginal().setRows(2).create();
        board.newGame(A, B, C, D);
        // Before the first guess there is no current guess to read.
        assertThrows(IllegalStateException.class, () -> board.getGuess());
        assertTrue(board.isCover());
        Verdict first = board.addGuess(D, C, B, A);
        board.addGuess(new Tuples(A, B, C, C));
        assertEquals(new Tuples(D, C, B, A), board.getGuess(0));
        Tuples partial = board.createTuples();
        partial.setPeg(1, B);
        // A partial tuple prints one character per column, blank where no peg is set.
        assertEquals(" 2  ", partial.toString());
        assertEquals(first, board.getVerdict(0));
        assertEquals(3, board.getVerdict().getCorrect());
        assertFalse(board.isCover());
        assertThrows(IllegalStateException.class, () -> board.addGuess(A, B, C, D));
        // Three pegs for a four-column board are refused.
        assertThrows(IllegalArgumentException.class, () -> board.addGuess(A, B, C));
        // A new game sets the current row back to 0 and forgets the earlier verdicts.
        board.newGame(A, B, C, D);
        assertEquals(0, board.getCurrent());
        assertThrows(IllegalStateException.class, () -> board.getVerdict(0));
        // Guessing the pattern ends the game at once and uncovers it.
        assertTrue(board.addGuess(A, B, C, D).isDone());
        assertFalse(board.isCover());
    }

    @Test
    void invalidPegsAndBoardsAreRefused() {
        Board board = Board.builderOriginal().create();
        // PEG7 and PEG0 lie outside the range of the original board.
        assertThrows(IllegalArgumentException.class, () -> board.addGuess(A, B, C, Peg.PEG7));
        assertThrows(IllegalArgumentException.class, () -> board.newGame(A, B, C, Peg.PEG0));
        // Two pegs at the default column count and a single column are refused, as are three
        // columns from two pegs when no peg may repeat.
        assertThrows(IllegalArgumentException.class, () -> Board.builderCustom(A, B).create());
        assertThrows(IllegalArgumentException.class, () -> Board.builderCustom(A).setColumns(1).create());
        assertThrows(IllegalArgumentException.class,
                () -> Board.builderCustom(A, B).setColumns(3).setRetake(false).create());
        assertEquals(9, Board.builderSuper().allowEmpty().create().getRangeSet().size());
    }

    @Test
    void withoutRetakeNoPegRepeats() {
        Board board = Board.builderOriginal().setRetake(false).create();
        // Without retake there are fewer possible guesses than the 1296 with it, and every random
        // pattern holds four distinct pegs.
        assertEquals(360, board.guessing().length);
        assertThrows(IllegalArgumentException.class, () -> board.newGame(A, A, B, C));
        for (int i = 0; i < 50; i++) {
            assertEquals(4, new HashSet<>(java.util.Arrays.asList(board.random().getPegs())).size());
        }
        assertEquals(1296, Board.builderOriginal().create().guessing().length);
    }

    @Test
    void displayShowsGuessesKeysAndThePattern() {
        Board board = Board.builderOriginal().setRows(3).create();
        Map<String, Object> shown = new TreeMap<>();
        // The fake display records each setPeg and setKey call in a map keyed by column and row.
        board.setDisplayFactory(mb -> new Board.Display() {
            @Override
            public void setPeg(int column, int row, Peg peg) {
                shown.put("peg " + column + "," + row, peg);
            }

            @Override
            public void setKey(int column, int row, Key key) {
                shown.put("key " + column + "," + row, key);
            }

            @Override
            public void show() {
                shown.put("shown", true);
            }

            @Override
            public void hide() {
            }
        });
        board.newGame(A, B, C, D);
        board.showWindow();
        board.addGuess(B, A, C, C);
        assertEquals(true, shown.get("shown"));
        // BACC against ABCD: C in column 2 is correct and B and A are misplaced, so key 0 is
        // correct, keys 1 and 2 wrong and key 3 unset.
        assertEquals(B, shown.get("peg 0,0"));
        assertEquals(Key.CORRECT, shown.get("key 0,0"));
        assertEquals(Key.WRONG, shown.get("key 1,0"));
        assertEquals(Key.WRONG, shown.get("key 2,0"));
        assertNull(shown.get("key 3,0"));
        // Only row 0 is filled; row 3, after the three guess rows, stays empty while the pattern
        // is covered.
        assertNull(shown.get("peg 0,1"));
        assertNull(shown.get("peg 0,3"));
        board.uncover();
        // uncover writes the pattern into row 3, after the last guess row.
        assertEquals(D, shown.get("peg 3,3"));
        board.newGame(B, C, D, A);
        // A new game clears the shown pattern again.
        assertNull(shown.get("peg 3,3"));
    }

    @Test
    void defaultDisplayOpensAWindow() {
        Board board = Board.builderOriginal().create();
        board.newGame();
        board.showWindow();
        // With no display factory set, showWindow opens a frame with this title.
        assertTrue(TestSupport.frame("Mastermind - Logik").isShowing());
    }
}
