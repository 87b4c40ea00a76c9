package cz.brineria.util.game.rps;

import java.util.List;

public interface Strategy {

    /**
     * Called once before play. The default does nothing, so implementers only override it when
     * needed.
     */
    default void init(Rules rules, String yourName, String oppositeName, List<Match> matches) {
        // to be implemented if needed
    }

    Shape next(Match match);

    default void done(Match match, int points) {
        // to be implemented if needed
    }
}
