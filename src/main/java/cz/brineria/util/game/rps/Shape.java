/*
 * The three moves, with a cyclic beats relation and a uniform random pick.
 */
package cz.brineria.util.game.rps;

import java.util.Random;

public enum Shape {

    ROCK,
    PAPER,
    SCISSORS;

    public static Shape random() {
        return random(new Random());
    }

    public static Shape random(Random random) {
        // nextInt(3) chooses an ordinal with equal odds.
        return values()[random.nextInt(values().length)];
    }

    public int winner(Shape opponent) {
        if (opponent == this) {
            return 0;
        }
        // Equal shapes return 0 above, so ROCK.winner(SCISSORS) is +1 and ROCK.winner(PAPER) is
        // -1.
        return opponent == beats() ? +1 : -1;
    }

    public boolean beats(Shape opponent) {
        return winner(opponent) > 0;
    }

    public Shape beats() {
        switch (this) {
            case ROCK: {
                return SCISSORS;
            }
            case PAPER: {
                return ROCK;
            }
            case SCISSORS: {
                return PAPER;
            }
            // No current constant reaches this branch.
            default: {
                return null;
            }
        }
    }
}
