/*
 * Keeps one participant's tournament state: its strategy, past matches, pairs, the match in
 * progress and its points. Players sort with more points first, and ties are settled head to head.
 */
package cz.brineria.util.game.rps;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

class Player implements Comparable<Player> {

    final String name;
    final Strategy strategy;
    final List<Match> matches = new LinkedList<>();
    final List<Pair> pairs = new LinkedList<>();
    /**
     * A null value means no match is in progress, and both ready() and busy() read only this.
     */
    Match current = null;
    int points = 0;

    Player(String name, Strategy strategy) {
        this.name = name;
        this.strategy = strategy;
    }

    boolean ready() {
        return current == null;
    }

    boolean busy() {
        return current != null;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int compareTo(Player o) {
        if (points > o.points) {
            return -1;
        }
        if (points < o.points) {
            return 1;
        }
        // On equal points, sums getScore(o.name) minus getScore(name) over matches against o, so
        // e.g. 3:2 and 0:1 give 0 and stay tied.
        return matches.stream()
                .filter(match -> match.getOpponent(name).equals(o.name))
                .collect(Collectors.summingInt(match -> match.getScore(o.name) - match.getScore(name)));
    }
}
