/*
 * Runs a game of mastermind. A builder fixes the columns, the rows and the allowed pegs, whether
 * pegs may repeat (retake), and whether keys are shown per column (advice). The constructor checks
 * these settings and builds every candidate code once. A game begins with newGame, which stores a
 * secret pattern and clears the rows; each addGuess scores a guess against it, stores the guess
 * and its verdict in the current row, and advances current. A display, created on first use by a
 * replaceable factory, is redrawn after each change, and testStrategy replays a strategy against
 * every candidate code and prints statistics.
 */
package cz.brineria.util.game.mastermind;

import cz.brineria.util.collection.Combinatorics;
import cz.brineria.util.light.LightColor;
import cz.brineria.util.light.Matrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Set;

/**
 * Board for implementing mastermind game.
 */
public class Board {

    /**
     * Running the class directly runs the demo strategy test on the original board.
     */
    public static void main(String[] args) {
        DemoMastermind.demo();
    }

    /**
     * Collects settings for the private constructor; columns starts at zero, so create fails the
     * constructor's check unless setColumns was called.
     */
    public static final class Builder {

        private int columns;

        private int rows = 12;

        private boolean retake = true;

        private boolean advice = false;

        /**
         * A set, so a peg given twice to the builder or to addRange counts once and never trips
         * the constructor's duplicate check.
         */
        private final Set<Peg> rangeSet;

        private Builder(Peg... range) {
            rangeSet = new HashSet<>(Arrays.asList(range));
        }

        public Builder setColumns(int columns) {
            this.columns = columns;
            return this;
        }

        public Builder setRows(int rows) {
            this.rows = rows;
            return this;
        }

        public Builder setRetake(boolean retake) {
            this.retake = retake;
            return this;
        }

        public Builder setAdvice(boolean advice) {
            this.advice = advice;
            return this;
        }

        public Builder addRange(Peg... pegs) {
            rangeSet.addAll(Arrays.asList(pegs));
            return this;
        }

        /**
         * PEG0 joins the range, so patterns and guesses may then use it like any other peg.
         */
        public Builder allowEmpty() {
            rangeSet.add(Peg.PEG0);
            return this;
        }

        public Board create() {
            // The range array comes out in the hash set's iteration order, not in the order the
            // pegs were given.
            return new Board(columns, rows, retake, advice, rangeSet.toArray(new Peg[rangeSet.size()]));
        }
    }

    /**
     * Strategy interface for {@link Board#testStrategy(cz.brineria.util.game.mastermind.Board.Strategy) }.
     */
    @FunctionalInterface
    public static interface Strategy {

        /**
         * Starts game.
         * Invoke before {@link #guess() } when beginning of game is needed.
         */
        public default void start() {
        }

        /**
         * Produces new guess.
         *
         * @return New guess.
         */
        public Tuples guess();
    }

    /**
     * Six pegs and four columns, with the builder defaults of twelve rows, repeats allowed and
     * counted keys.
     */
    public static Builder builderOriginal() {
        return new Builder(Peg.PEG1, Peg.PEG2, Peg.PEG3, Peg.PEG4, Peg.PEG5, Peg.PEG6)
                .setColumns(4);
    }

    public static Builder builderSuper() {
        return new Builder(Peg.PEG1, Peg.PEG2, Peg.PEG3, Peg.PEG4, Peg.PEG5, Peg.PEG6, Peg.PEG7, Peg.PEG8)
                .setColumns(5);
    }

    /**
     * Columns stays at zero here, so setColumns must be called before create.
     */
    public static Builder builderCustom(Peg... range) {
        return new Builder(range);
    }

    private final int columns;

    private final int rows;

    private final boolean retake;

    private final boolean advice;

    /**
     * Filled by the constructor's duplicate check and used afterward to test that a peg belongs to
     * the range.
     */
    private final Set<Peg> rangeSet = new HashSet<>();

    private final Tuples range;

    private final Tuples pattern;

    /**
     * Every candidate code, built once in the constructor; testStrategy plays each one as the
     * secret pattern.
     */
    private final Tuples[] guessing;

    /**
     * Row r holds the guess of turn r and verdicts holds its score; only rows below current are
     * filled, and initGame clears them all.
     */
    private final Tuples[] board;

    private final Verdict[] verdicts;

    private final Random random = new Random();

    /**
     * While true the pattern row stays blank; it turns false when a guess is done, when the last
     * row is used, or on uncover.
     */
    private boolean cover = true;

    /**
     * Index of the next row to fill, from zero up to rows; it also counts the guesses made in the
     * current game.
     */
    private int current;

    /**
     * Null until the first showWindow, so update does nothing before a window is requested.
     */
    private Display display;

    /**
     * All checks run before any field is set; without retake each column needs its own peg, so the
     * range must hold at least columns pegs, which also keeps random from drawing from an empty
     * pool.
     */
    private Board(int columns, int rows, boolean retake, boolean advice, Peg[] range) {
        if (columns < 1) {
            throw new IllegalArgumentException("Columns should be at least: " + columns);
        }
        if (rows < 1) {
            throw new IllegalArgumentException("Rows should be at least: " + rows);
        }
        if (range.length < 2) {
            throw new IllegalArgumentException("Count of elements should be at least two: " + range.length);
        }
        if (!retake && range.length < columns) {
            throw new IllegalArgumentException("Count of elements should be at least columns: " + range.length);
        }
        for (Peg p : range) {
            if (!rangeSet.add(p)) {
                throw new IllegalArgumentException("There is a duplicate in the range specified: " + p);
            }
        }
        this.columns = columns;
        this.rows = rows;
        this.retake = retake;
        this.advice = advice;
        this.range = new Tuples(range);
        pattern = createTuples();
        board = new Tuples[rows];
        verdicts = new Verdict[rows];
        // Runs last because it needs columns and range to build tuples of the board's width.
        guessing = computeGuessing();
    }

    /**
     * The default display draws on a matrix of columns*2+1 by rows+1 cells: for 4 columns and 12
     * rows that is 9 by 13, with pegs in columns 0 to 3, a dark separator in column 4, keys in
     * columns 5 to 8, and the pattern in the dark bottom row 12.
     */
    private DisplayFactory displayFactory = new DisplayFactory() {
        @Override
        public Display createDisplay(final Board mb) {
            return new Display() {
                private final Matrix matrix = Matrix.createMatrix(mb.getColumns() * 2 + 1, mb.getRows() + 1);

                {
                    matrix.setTitle("Mastermind - Logik");
                    matrix.setBackground(LightColor.DARK_GRAY);
                    for (int r = 0; r < matrix.getHeight(); r++) {
                        for (int c = 0; c < matrix.getWidth(); c++) {
                            matrix.setBackground(c, r, LightColor.LIGHT_GRAY);
                        }
                    }
                    for (int r = 0; r < matrix.getHeight(); r++) {
                        matrix.setBackground(mb.getColumns(), r, LightColor.DARK_GRAY);
                    }
                    for (int c = 0; c < matrix.getWidth(); c++) {
                        matrix.setBackground(c, mb.getRows(), LightColor.DARK_GRAY);
                    }
                }

                @Override
                public void setPeg(int column, int row, Peg peg) {
                    matrix.setColor(column, row, peg == null ? null : peg.getColor());
                }

                @Override
                public void setKey(int column, int row, Key key) {
                    // Key column c is shifted past the pegs and the separator, to matrix column
                    // columns+1+c.
                    matrix.setColor(mb.getColumns() + 1 + column, row, key == null ? null : key.getColor());
                }

                @Override
                public void show() {
                    matrix.showWindow();
                }

                @Override
                public void hide() {
                    matrix.hideWindow();
                }
            };
        }
    };

    /**
     * The display is cached here, so a factory set after the first showWindow is never used.
     */
    private synchronized Display getDisplay() {
        if (display == null) {
            display = displayFactory.createDisplay(this);
        }
        return display;
    }

    /**
     * Rows at or past current are cleared, so starting a new game blanks the previous board.
     */
    private synchronized void update() {
        if (display == null) {
            return;
        }
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                display.setPeg(c, r, r < current ? board[r].getPeg(c) : null);
            }
            if (advice) {
                for (int c = 0; c < columns; c++) {
                    display.setKey(c, r, r < current ? verdicts[r].getKey(c) : null);
                }
            } else {
                // Without advice only the counts are shown, placed from the left with correct keys
                // first: 1 correct and 2 wrong on four columns gives CORRECT, WRONG, WRONG and an
                // empty hole.
                int correct = r < current ? verdicts[r].getCorrect() : 0;
                int wrong = r < current ? verdicts[r].getWrong() : 0;
                for (int c = 0; c < columns; c++) {
                    Key key = null;
                    if (correct > 0) {
                        correct--;
                        key = Key.CORRECT;
                    } else if (wrong > 0) {
                        wrong--;
                        key = Key.WRONG;
                    }
                    display.setKey(c, r, r < current ? key : null);
                }
            }
        }
        // The bottom row shows the pattern once uncovered and is cleared while covered, so a new
        // game hides the previous pattern.
        for (int c = 0; c < columns; c++) {
            display.setPeg(c, rows, cover ? null : pattern.getPeg(c));
        }
    }

    /**
     * Accepts only rows already played, so asking for a row before its guess exists fails instead
     * of giving null.
     */
    private int requireValid(int row) {
        if (row >= current) {
            throw new IllegalStateException("Current row is " + current + ", required " + row);
        }
        return row;
    }

    /**
     * A null peg is rejected by requireNonNull before the range lookup.
     */
    private Peg requireValid(Peg peg) {
        if (!rangeSet.contains(Objects.requireNonNull(peg))) {
            throw new IllegalArgumentException("Unknown peg: " + peg);
        }
        return peg;
    }

    private Tuples requireValid(Tuples tuples, boolean deep) {
        requireValid(tuples.getPegs(), deep);
        return tuples;
    }

    /**
     * Length must equal columns; the deep check also requires each peg to belong to the range, and
     * it is skipped where the tuple is only an output buffer to be overwritten.
     */
    private Peg[] requireValid(Peg[] pegs, boolean deep) {
        if (pegs.length != columns) {
            throw new IllegalArgumentException("Pattern size should be equal to columns: " + pegs.length);
        }
        if (deep) {
            for (Peg p : pegs) {
                requireValid(p);
            }
        }
        return pegs;
    }

    /**
     * Each index array from the Combinatorics call picks, per column, a position in the range
     * array; repetitive permutations are used when retake is on, regular ones otherwise.
     */
    private Tuples[] computeGuessing() {
        List<Tuples> guessing = new ArrayList<>();

        int count = range.getPegs().length;
        for (int[] index : retake
                ? Combinatorics.repetitivePermutations(columns, count)
                : Combinatorics.regularPermutations(columns, count)) {
            Tuples guess = createTuples();
            for (int c = 0; c < columns; c++) {
                guess.setPeg(c, range.getPeg(index[c]));
            }
            guessing.add(guess);
        }

        return guessing.toArray(new Tuples[guessing.size()]);
    }

    /**
     * Works on copies, so neither tuple changes, and keys start as INVALID for columns that match
     * nothing. The first pass marks exact matches CORRECT and blanks both sides. The second gives
     * WRONG to each remaining guess peg that finds an unused pattern peg, and blanks that pattern
     * peg so it counts once. Pattern 1 1 2 3 against guess 1 2 1 1: column 0 is correct, column 1
     * takes the pattern's 2, column 2 takes the second 1, and column 3 finds no 1 left, so the
     * result is one correct and two wrong.
     */
    private Verdict computeVerdict(Tuples pattern, Tuples guess) {
        Peg[] p = pattern.getPegs().clone();
        Peg[] g = guess.getPegs().clone();

        Key[] keys = new Key[columns];
        Arrays.fill(keys, Key.INVALID);

        // find correct guesses
        for (int c = 0; c < columns; c++) {
            if (g[c].equals(p[c])) {
                keys[c] = Key.CORRECT;
                p[c] = null;
                g[c] = null;
            }
        }

        // find wrong guesses
        for (int c = 0; c < columns; c++) {
            if (g[c] != null) {
                for (int i = 0; i < columns; i++) {
                    if (g[c].equals(p[i])) {
                        keys[c] = Key.WRONG;
                        p[i] = null;
                        break;
                    }
                }
            }
        }

        return new Verdict(keys, advice);
    }

    /**
     * Resets all per-game state and redraws, covering the pattern again.
     */
    private void initGame(Tuples pattern) {
        pattern.copyTo(this.pattern);
        for (int r = 0; r < rows; r++) {
            board[r] = null;
            verdicts[r] = null;
        }
        current = 0;
        cover = true;
        update();
    }

    public void setDisplayFactory(DisplayFactory displayFactory) {
        this.displayFactory = displayFactory;
    }

    public void newGame() {
        initGame(random());
    }

    public void newGame(Peg... pattern) {
        newGame(new Tuples(pattern));
    }

    /**
     * Without retake a repeated peg in the pattern is rejected; with retake the set stays empty
     * because the check short-circuits.
     */
    public void newGame(Tuples pattern) {
        requireValid(pattern, true);
        Set<Peg> pegs = new HashSet<>();
        for (Peg p : pattern.getPegs()) {
            if (!retake && !pegs.add(p)) {
                throw new IllegalArgumentException("There is a duplicate in the pattern specified: " + p);
            }
        }
        initGame(pattern);
    }

    // construction
    public final Tuples createTuples() {
        return new Tuples(columns);
    }

    // create
    public Tuples random() {
        return random(createTuples());
    }

    /**
     * Fills the given tuple in place and returns it; without retake each chosen peg leaves the
     * pool, so no peg repeats.
     */
    public Tuples random(Tuples pattern) {
        requireValid(pattern, false);
        List<Peg> pegs = new ArrayList<>(Arrays.asList(range.getPegs()));
        for (int c = 0; c < columns; c++) {
            int i = random.nextInt(pegs.size());
            pattern.setPeg(c, pegs.get(i));
            if (!retake) {
                pegs.remove(i);
            }
        }
        return pattern;
    }

    // strategy
    public Strategy randomStrategy() {
        // Picks a candidate at random on each call, ignoring earlier verdicts, and returns the
        // candidate object itself rather than a copy.
        return () -> guessing[random.nextInt(guessing.length)];
    }

    // guesses
    public Tuples[] guessing() {
        // The array is copied, but the Tuples in it are the same objects the board holds.
        return guessing.clone();
    }

    // play
    public Verdict addGuess(Tuples guess) {
        return addGuess(guess.getPegs());
    }

    /**
     * Validation comes before the game-over check, so an invalid guess fails with
     * IllegalArgumentException even after the last row.
     */
    public Verdict addGuess(Peg... guess) {
        requireValid(guess, true);
        if (current >= rows) {
            throw new IllegalStateException("Game is over");
        }
        Verdict verdict = verdicts[current] = computeVerdict(pattern, board[current] = new Tuples(guess));
        current++;
        // The pattern is revealed when the verdict reports done or when this guess filled the last
        // row.
        if (verdict.isDone() || current == rows) {
            cover = false;
        }
        update();
        return verdict;
    }

    public Tuples getGuess() {
        if (current < 1) {
            throw new IllegalStateException("There is no guess yet.");
        }
        return getGuess(current - 1);
    }

    public Tuples getGuess(int row) {
        return getGuess(row, new Tuples(columns));
    }

    /**
     * Copies the row's pegs into the caller's tuple, which must have columns pegs; the stored
     * guess itself is never handed out.
     */
    public Tuples getGuess(int row, Tuples guess) {
        requireValid(guess, false);
        System.arraycopy(board[requireValid(row)].getPegs(), 0, guess.getPegs(), 0, columns);
        return guess;
    }

    public Verdict getVerdict() {
        if (current < 1) {
            throw new IllegalStateException("There is no verdict yet.");
        }
        return verdicts[current - 1];
    }

    public Verdict getVerdict(int row) {
        return verdicts[requireValid(row)];
    }

    /**
     * Scores any pair without touching the game, which lets a strategy test candidates against the
     * last guess.
     */
    public Verdict getVerdict(Tuples pattern, Tuples guess) {
        return computeVerdict(requireValid(pattern, true), requireValid(guess, true));
    }

    public Tuples getRange() {
        return new Tuples(range.getPegs());
    }

    public Peg[] getRangePegs() {
        return range.getPegs().clone();
    }

    public Set<Peg> getRangeSet() {
        return Collections.unmodifiableSet(rangeSet);
    }

    // standard
    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    public int getCurrent() {
        return current;
    }

    public boolean isRetake() {
        return retake;
    }

    public boolean isAdvice() {
        return advice;
    }

    public boolean isCover() {
        return cover;
    }

    // display
    public void uncover() {
        if (cover) {
            cover = false;
            update();
        }
    }

    /**
     * Shows the display first, creating it if needed, and then redraws it, since update does
     * nothing while no display exists.
     */
    public synchronized void showWindow() {
        getDisplay().show();
        update();
    }

    public synchronized void hideWindow() {
        getDisplay().hide();
    }

    // statistics
    public void testStrategy(Strategy strategy) {
        // Shuffled so the strategy meets the secret patterns in random order.
        List<Tuples> guessing = new ArrayList<>(Arrays.asList(guessing()));
        Collections.shuffle(guessing, random);
        int hits = 0;
        // min starts at rows and max at zero, so with no hits they print as rows and zero, and the
        // average is 0.0/0, which prints as NaN.
        int min = rows;
        int max = 0;
        int total = 0;
        int guesses = 0;
        long started = System.nanoTime();
        for (Tuples guess : guessing) {
            newGame(guess);
            strategy.start();
            int hit = 0;
            for (int r = 0; r < rows; r++) {
                // A strategy that adds guesses or starts games itself moves current away from r,
                // and the test stops here.
                if (r != current) {
                    throw new ConcurrentModificationException("Board modification during strategy test is not allowed.");
                }
                guesses++;
                if (addGuess(strategy.guess()).isDone()) {
                    // hit is the number of guesses needed, so solving on the first row gives 1.
                    hit = r + 1;
                    break;
                }
            }
            if (hit > 0) {
                hits++;
                total += hit;
                if (min > hit) {
                    min = hit;
                }
                if (max < hit) {
                    max = hit;
                }
            }
        }
        long time = System.nanoTime() - started;
        System.out.printf("Report:\n");
        System.out.printf("   Total time: %,16d ns\n", time);
        System.out.printf("   Total tests:   %,13d\n", guessing.size());
        System.out.printf("   Total guesses: %,13d\n", guesses);
        System.out.printf("   Total hits:    %,13d\n", hits);
        System.out.printf("   Total misses:  %,13d\n", guessing.size() - hits);
        System.out.printf("   Minimal hits:  %,13d\n", min);
        System.out.printf("   Maximal hits:  %,13d\n", max);
        System.out.printf("   Average hits:  %,13.3f\n", (1.0 * total / hits));
    }

    /**
     * Interface for custom Mastermind display implementation.
     */
    public static interface Display {

        /**
         * Row equal to rows addresses the pattern row, and a null peg or key clears the hole.
         */
        public void setPeg(int column, int row, Peg peg);

        public void setKey(int column, int row, Key key);

        public void show();

        public void hide();
    }

    /**
     * Creates personalized display.
     */
    public static interface DisplayFactory {

        /**
         * Called once per board, on the first showWindow.
         */
        Display createDisplay(Board mb);
    }
}
