/*
 * Runs testStrategy on the original board with a strategy that keeps only the codes still
 * consistent with the last verdict and guesses one of them at random.
 */
package cz.brineria.util.game.mastermind;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

class DemoMastermind {

    static void demo() {
        Board board = Board.builderOriginal()
                .setAdvice(false)
                .setRetake(true)
                .setRows(12)
                .create();

        board.testStrategy(new Board.Strategy() {
            final Peg[] pegs = board.getRangePegs();

            List<Tuples> guessing;

            @Override
            public Tuples guess() {
                // Current being zero marks a new game, so the candidate list is rebuilt here
                // instead of in start.
                if (board.getCurrent() == 0) {
                    guessing = new ArrayList<>(Arrays.asList(board.guessing()));
                    Tuples guess = board.createTuples();
                    // The first guess uses the first four range pegs, which needs at least four
                    // columns and four pegs.
                    guess.setPeg(0, pegs[0]);
                    guess.setPeg(1, pegs[1]);
                    guess.setPeg(2, pegs[2]);
                    guess.setPeg(3, pegs[3]);
                    guessing.remove(guess);
                    return guess;
                } else {
                    Tuples guess = board.getGuess();
                    Verdict v = board.getVerdict();
                    for (Iterator<Tuples> it = guessing.iterator(); it.hasNext();) {
                        Tuples p = it.next();
                        // A candidate stays only if, taken as the secret, it would give the last
                        // guess the same verdict the board gave.
                        if (!board.getVerdict(p, guess).equals(v)) {
                            it.remove();
                        }
                    }
                    // A new Random is created for every guess.
                    return guessing.get(new Random().nextInt(guessing.size()));
                }
            }
        });
    }
}
