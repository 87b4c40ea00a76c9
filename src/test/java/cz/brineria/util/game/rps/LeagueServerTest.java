package cz.brineria.util.game.rps;

import static cz.brineria.util.TestSupport.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.brineria.util.TestSupport;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class LeagueServerTest {

	@Test
	void serverRunsTheLeagueOfItsClientsAndEndsThem() throws Exception {
		Process server = TestSupport.java(LeagueServer.class.getName(), null);
		try {
			StringBuffer out = new StringBuffer();
			Thread reader = new Thread(() -> {
				try (InputStream in = server.getInputStream()) {
					for (int c; (c = in.read()) >= 0; ) {
						out.append((char) c);
					}
				} catch (Exception ignore) {
				}
			});
			reader.start();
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
			await("the players", () -> out.indexOf(": s1") >= 0);
			OutputStream enter = server.getOutputStream();
			enter.write('\n');
			enter.flush();
			assertTrue(server.waitFor(3, TimeUnit.MINUTES), out.toString());
			assertEquals(0, server.exitValue());
			client.join(60_000);
			assertFalse(client.isAlive(), "the client did not end");
			reader.join(10_000);
			String text = out.toString();
			assertTrue(text.matches("(?s).*result Duel\\[\\w+ vs \\w+\\] \\d+:\\d+\\R.*"), text);
			for (String player : new String[]{"r1", "r2", "c1", "s1"}) {
				assertTrue(text.matches("(?s).*New player from \\S+: " + player + "\\R.*"), text);
				assertTrue(text.matches("(?s).*results\\R.*" + player + ": \\d+\\R.*Finished.*"), text);
			}
		} finally {
			server.destroyForcibly();
		}
	}
}
