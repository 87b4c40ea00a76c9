/*
 * Exercises a rock-paper-scissors league as a whole and in its parts. play builds a five-player
 * league under fixed rules, launches it and returns the printed standings, which the points test
 * checks in both sequential and parallel mode. The other tests sort Player objects directly to
 * check head-to-head tie breaking, check that registration and settings lock at launch, and check
 * Match scoring, name trimming and each strategy's shapes.
 */
package cz.brineria.util.game.rps;

import static cz.brineria.util.TestSupport.output;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class LeagueTest {

	/**
	 * Regular win 7, forfeit win 5, draw 2 and loss 1, so every outcome shows in the points.
	 */
	private static final Rules RULES = new Rules(3, 10, 7, 5, 2, 1);

	private static String play(boolean parallel, int rounds) throws Exception {
		League league = new League();
		league.setRules(RULES);
		league.setParallel(parallel);
		league.setRounds(rounds);
		league.register("rock", new StaticStrategy(Shape.ROCK));
		league.register("rock2", new StaticStrategy(Shape.ROCK));
		league.register("scissors", new StaticStrategy(Shape.SCISSORS));
		// One player returns null and another throws instead of giving a shape, so every duel
		// against them is decided by forfeit.
		league.register("broken", match -> null);
		league.register("thrower", match -> {
			throw new IllegalStateException();
		});
		// Everything launch and results print is captured and returned as one string.
		return output(() -> {
			league.launch();
			league.results();
			return null;
		});
	}

	@Test
	void pointsFollowTheRulesSequentiallyAndInParallel() throws Exception {
		// per duel: rock and rock2 draw, each beats scissors, everyone beats the two failing
		// players by forfeit, and those two both fail against each other
		for (boolean parallel : new boolean[]{false, true}) {
			List<String> lines = List.of(play(parallel, 1).split("\\R"));
			// The totals fit each pair being scored twice per round: rock gets a draw 2, a win
			// over scissors 7 and two forfeits 5+5, which is 19, doubled to 38. Tied lines may
			// print in either order, so they are compared as sets.
			assertEquals(Set.of("rock: 38", "rock2: 38"), Set.copyOf(lines.subList(0, 2)));
			// Broken gets three losses of 1 plus 1 more against thrower, where both fail, giving 4
			// and doubled 8; scissors gets 1+1+5+5=12, doubled 24.
			assertEquals(Set.of("broken: 8", "thrower: 8"), Set.copyOf(lines.subList(3, 5)));
			assertEquals("scissors: 24", lines.get(2), "parallel " + parallel);
		}
		assertTrue(play(true, 3).startsWith("rock"));
		// Three rounds triple each total, so scissors reaches 3*24=72.
		assertTrue(play(false, 3).contains("scissors: 72"));
	}

	@Test
	void equalPointsAreRankedByHeadToHead() {
		Player a = new Player("a", null);
		Player b = new Player("b", null);
		Player c = new Player("c", null);
		a.points = b.points = 5;
		c.points = 6;
		// Each add takes b's shape first, so a wins two of three moves and ranks above b on equal
		// points, while c leads on points alone.
		Match match = new Match("b", "a");
		match.add(Shape.ROCK, Shape.PAPER);
		match.add(Shape.ROCK, Shape.PAPER);
		match.add(Shape.PAPER, Shape.ROCK);
		a.matches.add(match);
		b.matches.add(match);
		List<Player> ranking = new ArrayList<>(List.of(b, a, c));
		Collections.sort(ranking);
		assertEquals("[c, a, b]", ranking.toString());
	}

	@Test
	void registrationClosesWithTheLaunch() {
		League league = new League();
		// Names are trimmed, so " x " blocks a later "x"; a blank name is rejected, and
		// registering without a name uses the strategy's class name.
		league.register(" x ", new CyclicStrategy());
		assertThrows(IllegalArgumentException.class, () -> league.register("x", new CopyStrategy()));
		assertThrows(IllegalArgumentException.class, () -> league.register(" ", new CopyStrategy()));
		assertEquals(RandomStrategy.class.getName(), league.register(new RandomStrategy(1)));
		// After launch, registering and setRounds both fail, and awaiting a league that never
		// launched fails the same way.
		league.launch();
		assertThrows(IllegalStateException.class, () -> league.register("y", new CopyStrategy()));
		assertThrows(IllegalStateException.class, () -> league.setRounds(2));
		assertThrows(IllegalStateException.class, () -> new League().await());
	}

	@Test
	void matchKeepsTheRunningScoreByName() {
		Match match = new Match(" a", "b ");
		assertEquals("Duel[a vs b]", match.toString());
		// Rock beats scissors for a, the paper draw scores nobody, then paper beats rock for b,
		// giving 1:1.
		match.add(Shape.ROCK, Shape.SCISSORS);
		match.add(Shape.PAPER, Shape.PAPER);
		match.add(Shape.ROCK, Shape.PAPER);
		assertEquals("Duel[a vs b] 1:1", match.toString());
		assertEquals(Shape.PAPER, match.getShape("b"));
		assertEquals(1, match.getScore("a"));
		assertEquals("b", match.getOpponent("a"));
		assertEquals(3, match.size());
		assertThrows(IllegalArgumentException.class, () -> match.getScore("c"));
		assertThrows(IllegalArgumentException.class, () -> new Match("a", " a "));
		assertThrows(IllegalArgumentException.class, () -> new Match("", "a"));
		assertThrows(UnsupportedOperationException.class, () -> {
			java.util.Iterator<Move> moves = match.iterator();
			moves.next();
			moves.remove();
		});
	}

	@Test
	void strategiesFollowTheirShapes() {
		Match match = new Match("me", "you");
		CopyStrategy copy = new CopyStrategy(Shape.ROCK);
		// With no moves yet the copy strategy plays its starting shape, then repeats the
		// opponent's last shape, here scissors.
		copy.init(RULES, "me", "you", List.of());
		assertEquals(Shape.ROCK, copy.next(match));
		match.add(Shape.ROCK, Shape.SCISSORS);
		assertEquals(Shape.SCISSORS, copy.next(match));
		CyclicStrategy cyclic = new CyclicStrategy(Shape.ROCK);
		assertEquals(List.of(Shape.SCISSORS, Shape.PAPER, Shape.ROCK),
				List.of(cyclic.next(match), cyclic.next(match), cyclic.next(match)));
		// The same seed gives the same first shape; winner returns 1, -1 or 0 from the receiver's
		// side.
		assertEquals(new RandomStrategy(7).next(match), new RandomStrategy(7).next(match));
		assertEquals(1, Shape.PAPER.winner(Shape.ROCK));
		assertEquals(-1, Shape.ROCK.winner(Shape.PAPER));
		assertEquals(0, Shape.ROCK.winner(Shape.ROCK));
	}
}
