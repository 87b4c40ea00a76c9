package cz.brineria.util.game.rps;

import java.util.Random;

/**
 * Simple implementation of {@link Strategy} usable for testing.
 * Randomly chooses a game shape as its next move.
 */
public class RandomStrategy implements Strategy {

    private final Random random;

    /**
     * Creates the strategy with an explicitly given {@link Random}.
     * @param random The {@link Random} to use.
     */
    public RandomStrategy(Random random) {
        this.random = random;
    }

    /**
     * Creates the strategy with a provided seed for the {@link Random},
     * leading to reproducible sequences of moves and game results.
     * @param seed The {@link Random} seed to use.
     */
    public RandomStrategy(long seed) {
        // The same seed always gives the same sequence of shapes.
        this(new Random(seed));
    }

    /**
     * Creates the strategy with a new {@link Random}.
     */
    public RandomStrategy() {
        this(new Random());
    }

    @Override
    public Shape next(Match match) {
        // The match is ignored, so the moves never depend on the game state.
        return Shape.random(random);
    }
}
