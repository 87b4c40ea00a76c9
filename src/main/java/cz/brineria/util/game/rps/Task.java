/*
 * A serializable message for one call on a player's strategy. INIT, NEXT and DONE carry the
 * arguments of init, next and done, while NONE and TERM are shared markers with no data.
 */
package cz.brineria.util.game.rps;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.BlockingQueue;

public class Task implements Serializable {

    enum Type {
        NONE, INIT, NEXT, DONE, TERM
    }

    /**
     * These are shared instances, so a single object stands for each marker.
     */
    static final Task NONE = new Task(Type.NONE);
    static final Task TERM = new Task(Type.TERM);

    Type type;

    /**
     * The name of the player whose strategy should handle the task.
     */
    String player;

    Rules rules;

    String yourName;
    String oppositeName;

    List<Match> matches;

    Match match;

    /**
     * Only the DONE constructor sets this field, so it stays 0 for every other type.
     */
    int points;

    /**
     * Server side only: the queue that the move answering a NEXT task goes to.
     */
    transient BlockingQueue<Shape> moves;

    Task(Type type) {
        this.type = type;
    }

    Task(String player, Rules rules, String yourName, String oppositeName, List<Match> matches) {
        this(Type.INIT);
        this.player = player;
        this.rules = rules;
        this.yourName = yourName;
        this.oppositeName = oppositeName;
        this.matches = matches;
    }

    Task(String player, Match match) {
        this(Type.NEXT);
        this.player = player;
        this.match = match;
    }

    Task(String player, Match match, int points) {
        this(Type.DONE);
        this.player = player;
        this.match = match;
        this.points = points;
    }

}
