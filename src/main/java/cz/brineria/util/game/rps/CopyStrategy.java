/*
 * Plays whatever the opponent played in the match's last move, and uses a fixed or random opening
 * shape when there is no previous move.
 */
package cz.brineria.util.game.rps;

import java.util.List;

public class CopyStrategy implements Strategy {

	private final Shape first;
	private String player;

	public CopyStrategy(Shape first) {
		this.first = first;
	}

	public CopyStrategy() {
		this(Shape.random());
	}

	@Override
	public void init(Rules rules, String yourName, String oppositeName, List<Match> matches) {
		player = oppositeName;
	}

	@Override
	public Shape next(Match match) {
		Shape s = match.getShape(player);
		// Before the first move the last move has null shapes, so first is used.
		return s == null ? first : s;
	}

}
