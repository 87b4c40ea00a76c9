/*
 * Runs LeagueServer in its own JVM, reads its output and connects clients: League.main under
 * constant garbage collection, a second client with a steady, a late and a failing strategy, and a
 * third that leaves at once. After Enter is sent the server must exit with 0, both clients must
 * end, every duel must show the shapes each player played, and each player from League.main must
 * be listed with points.
 */
package cz.brineria.util.game.rps;

import static cz.brineria.util.TestSupport.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.brineria.util.TestSupport;
import cz.brineria.util.Utils;
import cz.brineria.util.rmi.client.Connection;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class LeagueServerTest {

	/**
	 * Plays one shape, the first one late, and notes each duel that shows another shape for it.
	 */
	private static Strategy plays(String name, Shape shape, long firstDelay, List<String> wrong) {
		// Only the first move waits firstDelay; every later move replies at once.
		return new Strategy() {
			long delay = firstDelay;

			@Override
			public Shape next(Match match) {
				Utils.sleep(delay);
				delay = 0;
				return shape;
			}

			@Override
			public void done(Match match, int points) {
				// Checks every move of the finished match against the one shape this player always
				// plays.
				for (Move move : match) {
					if (match.getShape(move, name) != shape) {
						wrong.add(name + " in " + match);
					}
				}
			}
		};
	}

	@Test
	void serverRunsTheLeagueOfItsClientsAndEndsThem() throws Exception {
		Process server = TestSupport.java(LeagueServer.class.getName(), null);
		try {
			StringBuffer out = new StringBuffer();
			Thread reader = new Thread(() -> {
				try (InputStream in = server.getInputStream()) {
					// Copies the server output on its own thread so await can poll it while the
					// server runs.
					for (int c; (c = in.read()) >= 0; ) {
						out.append((char) c);
					}
				} catch (Exception ignore) {
				}
			});
			reader.start();
			// Clients start only after the server has printed its prompt.
			await("the server", () -> out.indexOf("press Enter") >= 0);
			// collects garbage all along, so a remote object the client still uses must stay open
			Thread client = new Thread(() -> {
				try {
					TestSupport.collectingGarbage(() -> {
						League.main(new String[0]);
						return null;
					});
				} catch (Exception ex) {
					throw new IllegalStateException(ex);
				}
			});
			client.start();
			// another client: a late reply and a failing strategy spoil no other move and end no worker
			List<String> wrong = new Vector<>();
			AtomicReference<Object> ended = new AtomicReference<>();
			Thread other = new Thread(() -> {
				try (Connection connection = new Connection()) {
					connection.setUserName("other");
					League league = new League(connection);
					league.register("steady", plays("steady", Shape.ROCK, 0, wrong));
					// The late player's first reply comes 500 ms after the server's reply timeout.
					league.register("late", plays("late", Shape.PAPER, LeagueServer.replyTimeout + 500, wrong));
					league.register("thrower", new StaticStrategy(Shape.SCISSORS) {
						@Override
						public void init(Rules rules, String yourName, String oppositeName, List<Match> matches) {
							// init throws, so this strategy fails before it plays any move.
							throw new IllegalStateException("broken");
						}
					});
					league.launch();
					ended.set("launch returned");
				} catch (Throwable t) {
					ended.set(t);
				}
			});
			other.start();
			// Waits until players from both clients are registered on the server.
			await("the players", () -> out.indexOf(": s1") >= 0 && out.indexOf(": thrower") >= 0);
			// a client gone before the end holds the server up for taskTimeout at most
			try (Connection gone = new Connection()) {
				gone.setUserName("gone");
				new League(gone);
			}
			OutputStream enter = server.getOutputStream();
			// Enter on the server's input ends the league.
			enter.write('\n');
			enter.flush();
			// The server must exit within three minutes; the collected output serves as the
			// failure message.
			assertTrue(server.waitFor(3, TimeUnit.MINUTES), out.toString());
			assertEquals(0, server.exitValue());
			client.join(60_000);
			assertFalse(client.isAlive(), "the client did not end");
			other.join(60_000);
			// The second client's launch must return normally rather than throw.
			assertEquals("launch returned", ended.get());
			assertEquals(List.of(), wrong);
			reader.join(10_000);
			String text = out.toString();
			assertTrue(text.matches("(?s).*result Duel\\[\\w+ vs \\w+\\] \\d+:\\d+\\R.*"), text);
			for (String player : new String[]{"r1", "r2", "c1", "s1"}) {
				assertTrue(text.matches("(?s).*New player from \\S+: " + player + "\\R.*"), text);
				// Each player from League.main must appear as a new player and with a point total
				// after the results line and before Finished.
				assertTrue(text.matches("(?s).*results\\R.*" + player + ": \\d+\\R.*Finished.*"), text);
			}
		} finally {
			// Forcing the server down in finally leaves no JVM running when an assertion fails.
			server.destroyForcibly();
		}
	}
}
