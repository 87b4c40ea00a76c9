/*
 * Immutable match parameters: a target score and a move cap, followed by the points for a regular
 * win, a forfeit win, a draw and a loss. Two preset rule sets are predefined.
 */
package cz.brineria.util.game.rps;

import java.io.Serializable;

public class Rules implements Serializable {

    /**
     * Passes scoreToWin 3 and maximumMoves 10, then points of 3 for a regular win, 2 for a forfeit
     * win, 1 for a draw and 0 for a loss.
     */
    public static final Rules LEAGUE = new Rules(3, 10, 3, 2, 1, 0);
    /**
     * Passes scoreToWin 5 and maximumMoves 25, then 1 point for either kind of win and 0 for a
     * draw or a loss.
     */
    public static final Rules KNOCKOUT = new Rules(5, 25, 1, 1, 0, 0);

    private final int scoreToWin;
    private final int maximumMoves;

    private final int regularWinPoints;
    private final int forfeitWinPoints;

    private final int drawPoints;
    private final int losePoints;

    public Rules(int scoreToWin, int maximumMoves,
                 int regularWinPoints, int forfeitWinPoints,
                 int drawPoints, int losePoints) {
        this.scoreToWin = scoreToWin;
        this.maximumMoves = maximumMoves;

        this.regularWinPoints = regularWinPoints;
        this.forfeitWinPoints = forfeitWinPoints;

        this.drawPoints = drawPoints;
        this.losePoints = losePoints;
    }

    public int getScoreToWin() {
        return scoreToWin;
    }

    public int getMaximumMoves() {
        return maximumMoves;
    }

    public int getRegularWinPoints() {
        return regularWinPoints;
    }

    public int getForfeitWinPoints() {
        return forfeitWinPoints;
    }

    public int getDrawPoints() {
        return drawPoints;
    }

    public int getLosePoints() {
        return losePoints;
    }
}
