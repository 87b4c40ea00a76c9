package cz.brineria.util.game.rps;

/**
 * Simple implementation of {@link Strategy} usable for testing.
 * Always returns the same shape as its next move.
 */
public class StaticStrategy implements Strategy {

    private final Shape shape;

    public StaticStrategy(Shape shape) {
        this.shape = shape;
    }

    @Override
    public Shape next(Match match) {
        // The match is ignored, and the same shape comes back every time.
        return shape;
    }

}
