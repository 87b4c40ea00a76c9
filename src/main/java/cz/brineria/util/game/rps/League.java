/*
 * Runs a round-robin Rock Paper Scissors league, either locally or as a worker for a remote
 * server. In local mode, launch builds every ordered pair of players once per round, shuffles the
 * pairs and starts duels so that each player is in at most one duel at a time. Each run plays one
 * duel, awards points and calls schedule to free both players and start their next duels. In
 * connected mode, launch loops pulling tasks from the connector and passes them to the local
 * strategies. Configuration and registration work only in the REGISTRATION phase.
 */
package cz.brineria.util.game.rps;

import cz.brineria.util.Utils;
import cz.brineria.util.rmi.RemoteSupplier;
import cz.brineria.util.rmi.client.Connection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.stream.IntStream;

/**
 * Launcher of Rock Paper Scissors Contest.
 */
public class League {

	/**
	 * Main method allowing to launch a league test. The league either connects to a remote server or
	 * runs locally. Then registers strategies that should be used. Finally runs the league and prints
	 * results.
	 *
	 * @param args unused
	 */
	public static void main(String[] args) {
		// true makes this process a worker driven through a Connection; false runs the whole
		// league in this process.
		boolean remote = true;

		League league = new League(
				remote ? new Connection() : null
		);

		league.setLogLevel(Level.FINER);
		// The anonymous subclass overrides done with an empty body, so this player ignores duel
		// results.
		league.register("r1", new RandomStrategy() {
			@Override
			public void done(Match match, int points) {

			}
		});
		league.register("r2", new RandomStrategy());
		league.register("c1", new CyclicStrategy());
		league.register("s1", new StaticStrategy(Shape.PAPER));

		// from now on, you cannot modify league
		if (!remote) {
			// These setters throw when connected, hence the guard.
			league.setRounds(100);
			league.setParallel(true);
		}
		league.launch();
		// results waits for the league to finish before it prints anything.
		league.results();
	}

	/**
	 * List of all registered players, key is an unique name.
	 */
	private final Map<String, Player> players = new HashMap<>();

	/**
	 * List of active duels.
	 */
	private final Deque<Pair> active = new LinkedList<>();

	/**
	 * Server connector for the remote server (client connector) or <tt>null</tt> (local server).
	 */
	private final Connector connector;

	/**
	 * Kept while the connector is used: a dropped supplier closes the remote object when collected.
	 */
	private final RemoteSupplier<Connector> remote;

	/**
	 * Server phase: registration (default), competition and then finished. Players can be registered
	 * only in the registration phase.
	 */
	private Phase phase = Phase.REGISTRATION;

	/**
	 * Rules of the League
	 */
	private Rules rules = Rules.LEAGUE;

	/**
	 * Number of rounds (duels between the same players)
	 */
	private int rounds = 1;

	/**
	 * <tt>true</tt> if the server should run all duels in parallel, <tt>false</tt> if
	 * the server should run all duels one by one
	 */
	private boolean parallel = false;

	/**
	 * Created in launch only in parallel mode, with half as many threads as players, e.g. 5
	 * players give 2 threads; otherwise it stays null.
	 */
	private ExecutorService workers;
	/**
	 * Starts at the total number of duels and counts down once per finished duel, so await blocks
	 * until every duel has been played.
	 */
	private CountDownLatch counter;

	private Level logLevel = Level.INFO;

	/**
	 * Constructor creating a local server.
	 */
	public League() {
		this(null);
	}

	public League(Connection connection) {
		// Obtains the remote Connector proxy from the connection; a null connection selects local
		// mode.
		remote = connection == null ? null : connection.get(Connector.class);
		connector = remote == null ? null : remote.get();
	}

	public boolean connected() {
		return connector != null;
	}

	//---------------------------------------------------------
	// SERVER CONFIGURATION

	public Rules getRules() {
		return rules;
	}

	public synchronized void setRules(Rules rules) {
		// When connected, rules, rounds and parallel mode are set by the server, so local changes
		// are rejected.
		cannotBeConnected();
		mustBeRegistration();
		this.rules = rules;
	}

	public int getRounds() {
		return rounds;
	}

	public synchronized void setRounds(int rounds) {
		cannotBeConnected();
		mustBeRegistration();
		this.rounds = rounds;
	}

	public boolean isParallel() {
		return parallel;
	}

	public synchronized void setParallel(boolean parallel) {
		cannotBeConnected();
		mustBeRegistration();
		this.parallel = parallel;
	}

	public Level getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(Level logLevel) {
		this.logLevel = logLevel;
	}

	//---------------------------------------------------------
	// REGISTRATION CONFIGURATION

	/**
	 * Registers a player's strategy with it's class name.
	 *
	 * @param strategy Strategy to be registered
	 * @return An unique name of the registered strategy
	 */
	public String register(Strategy strategy) {
		// The fully qualified class name is used, so a second strategy of the same class clashes
		// and throws; the named overload avoids this.
		String player = strategy.getClass().getName();
		register(player, strategy);
		return player;
	}

	/**
	 * Registers a strategy with a specified name (which must be unique). This method is mandatory for
	 * registering different players with the same class.
	 *
	 * @param player An unique name of the registered strategy
	 * @param strategy Strategy to be registered
	 */
	synchronized public void register(String player, Strategy strategy) {
		mustBeRegistration();
		// The name is trimmed before the uniqueness check, so ' r1' and 'r1' clash.
		player = Utils.nonEmpty(player, "Player's name should not be empty").trim();
		Objects.requireNonNull(strategy);
		if (players.containsKey(player)) {
			throw new IllegalArgumentException("Player's name " + player + " already used");
		}
		// The remote registration happens before the local put, so if the remote call throws, no
		// local player is added.
		if (connected()) {
			connector.register(player);
		}
		players.put(player, new Player(player, strategy));
	}

	//---------------------------------------------------------
	// COMPETITION

	/**
	 * Launches the competition; unless duels run in parallel, waits for the result.
	 */
	synchronized public void launch() {
		mustBeRegistration();
		if (connected()) {
			// connected clients are run as workers
			phase = Phase.COMPETITION;
			// Only a TERM task ends this loop; every other task type loops back to
			// connector.task().
			while (true) {
				Task task = connector.task();
				switch (task.type) {
					case TERM:
						// Terminate work
						phase = Phase.FINISHED;
						return;
					case NONE:
						// NONE arrives when the server had no task within its timeout, and the
						// loop simply asks again.
						log(Level.WARNING, "Waiting for the server");
						break;
					case INIT:
					case NEXT:
					case DONE:
						log(Level.FINER, "got task " + task.type + " for " + task.player);
						// deliver a task to the requested worker
						Player player = players.get(task.player);
						if (player == null) {
							log(Level.SEVERE, "unknown user name " + task.player);
						} else {
							// A failing strategy must not end the worker; when next fails, no shape
							// is sent and the server counts the missing reply as a failure.
							try {
								switch (task.type) {
									case INIT:
										player.strategy.init(task.rules, task.yourName, task.oppositeName, task.matches);
										break;
									case NEXT:
										// The chosen shape is sent back at once, because the server
										// side waits only replyTimeout for it.
										connector.move(player.strategy.next(task.match));
										break;
									case DONE:
										player.strategy.done(task.match, task.points);
										break;
								}
							} catch (Throwable t) {
								log(Level.WARNING, "task " + task.type + " for " + task.player + " failed: " + t);
							}
						}
						break;
				}
			}
		} else {
			// With fewer than two players there are no duels, so the league goes straight to
			// FINISHED.
			if (players.size() < 2) {
				phase = Phase.FINISHED;
				return;
			}
			phase = Phase.COMPETITION;
			// register all pairs
			log(Level.FINER, "preparing scheduling plan for " + players.size() + " players");
			Collection<Player> pl = players.values();
			// The capacity is n(n-1)·rounds, one duel per ordered pair per round; e.g. 4 players
			// and 2 rounds give 24 duels, and every two players meet twice per round with sides
			// swapped.
			List<Pair> pr = new ArrayList<>(pl.size() * (pl.size() - 1) * rounds);
			pl.stream().forEach(a -> pl.stream().filter(b -> a != b).forEach(b -> IntStream.range(0, rounds).forEach(i ->
					pr.add(new Pair(a, b)))));
			// Shuffling randomizes both the duel order and which opponent each player meets first.
			Collections.shuffle(pr); // make a mess ;)
			// Each pair goes into both players' pending lists, which schedule picks from.
			pr.stream().forEach(p -> {
				p.a.pairs.add(p);
				p.b.pairs.add(p);
			});
			log(Level.FINER, "prepared " + pr.size() + " duels");
			// The latch is sized to every duel, so await returns only after all have run.
			counter = new CountDownLatch(pr.size());
			if (parallel) {
				workers = Executors.newFixedThreadPool(pl.size() / 2);
			}
			// Scheduling all players starts the first wave of duels; in parallel mode they already
			// run on the pool and launch returns without waiting.
			schedule(pl.toArray(new Player[pl.size()]));
			if (!parallel) {
				// run tasks one by one synchronously
				while (!active.isEmpty()) {
					run(active.remove());
				}
				phase = Phase.FINISHED;
			}
		}
	}

	/**
	 * Awaits for the competition finish
	 */
	public void await() {
		// The phase is read under the lock but the wait happens outside it, because finishing
		// duels need the same lock inside schedule.
		boolean w = false;
		synchronized (this) {
			switch (phase) {
				case REGISTRATION:
					throw new IllegalStateException("A league was not launched yet");
				case COMPETITION:
					w = true;
					break;
			}
		}
		if (w) {
			// workers are still working
			try {
				counter.await(); // wait for the last active duel
				// Shutdown comes only after the latch hits zero, when no duel is still running.
				workers.shutdown(); // all active duels are finished, shut down the workers
			} catch (InterruptedException ex) {
				log(Level.WARNING, ex.toString());
			}
		}
		synchronized (this) {
			phase = Phase.FINISHED;
		}
	}

	/**
	 * Prints the result of the competition. If the competition is not finished yet, awaits for the
	 * competition finish.
	 */
	public void results() {
		log(Level.FINE, "awaiting");
		await();
		log(Level.FINE, "results");
		synchronized (this) {
			List<Player> pl = new ArrayList<>(players.values());
			// The order comes from Player's compareTo.
			Collections.sort(pl);
			pl.forEach(p -> log(Level.INFO, p + ": " + p.points));
		}
	}

	//---------------------------------------------------------
	// INTERNALS

	/**
	 * Schedule next duels for a requested players
	 *
	 * @param pl Players to be scheduled
	 */
	synchronized private void schedule(Player... pl) {
		log(Level.FINER, "scheduling " + pl.length + " players started");
		// Unset current duels of requested players
		for (Player player : pl) {
			player.current = null;
		}
		// activate first duels for each player that is ready
		for (Player player : pl) {
			if (player.ready()) {
				// For each ready player, at most the first pending pair in shuffled order whose
				// opponent is also ready gets activated.
				player.pairs.stream().
						filter(pair -> pair.opposite(player).ready()).
						findFirst().ifPresent(this::activate);
			}
		}
		log(Level.FINER, "scheduling " + pl.length + " players finished");
	}

	/**
	 * Executes or schedules an execution of next duel.
	 *
	 * @param pair Competing partners
	 */
	private void activate(Pair pair) {
		log(Level.FINE, "---------- activating " + pair);
		// Removing the pair from both pending lists before it runs keeps it from being picked
		// again.
		pair.a.pairs.remove(pair); // rule out from scheduling
		pair.b.pairs.remove(pair);
		// The same Match goes to both players as current; run reads it back from a.current.
		Match match = new Match(pair.a.name, pair.b.name);
		pair.a.current = match;
		pair.b.current = match;
		if (parallel) {
			// In parallel mode the duel runs on a pool thread, and its schedule call synchronizes
			// on this league.
			workers.execute(() -> run(pair));
			log(Level.FINE, "----------- activated " + pair);
		} else {
			// schedule
			active.add(pair);
			log(Level.FINE, "-------------- queued " + pair);
		}
	}

	/**
	 * Runs a duel contest between a pair of strategies. A match is evaluated according to the rules.
	 *
	 * @param pair Competing partners
	 */
	private void run(Pair pair) {
		try {
			log(Level.FINE, "------------- running " + pair);
			// activate stored this match on both players, and it is read here before schedule at
			// the end clears current.
			Match match = pair.a.current;
			boolean failA = false;
			boolean failB = false;
			boolean winA = false;
			boolean winB = false;
			// Both sides start with lose points, and these are replaced below according to the
			// outcome.
			int pointsA = rules.getLosePoints();
			int pointsB = rules.getLosePoints();
			try {
				// Any Throwable from a strategy counts as a failure of that side instead of
				// aborting the duel.
				pair.a.strategy.init(rules, pair.a.name, pair.b.name, Collections.EMPTY_LIST);
			} catch (Throwable t) {
				failA = true;
			}
			try {
				pair.b.strategy.init(rules, pair.b.name, pair.a.name, Collections.EMPTY_LIST);
			} catch (Throwable t) {
				failB = true;
			}
			// Ends at the first win, at the first failure, or after the maximum number of moves.
			for (int i = 0; !winA && !winB && !failA && !failB && i < rules.getMaximumMoves(); i++) {
				Shape shapeA;
				try {
					// Both strategies see the same Match, which does not yet contain this move.
					shapeA = pair.a.strategy.next(match);
				} catch (Throwable t) {
					shapeA = null;
				}
				Shape shapeB;
				try {
					shapeB = pair.b.strategy.next(match);
				} catch (Throwable t) {
					shapeB = null;
				}
				if (shapeA == null) {
					failA = true;
				}
				if (shapeB == null) {
					failB = true;
				}
				// A move is recorded only when both sides produced a shape.
				if (!failA && !failB) {
					Move move = match.add(shapeA, shapeB);
					if (move.getScoreA() >= rules.getScoreToWin()) {
						winA = true;
					}
					if (move.getScoreB() >= rules.getScoreToWin()) {
						winB = true;
					}
				}
			}
			// E.g. if A reaches scoreToWin, A gets regular win points and B keeps lose points. If
			// only B fails, A gets forfeit win points. If both fail, both keep lose points. If the
			// move limit runs out with no win or failure, both get draw points.
			if (winA) {
				pointsA = rules.getRegularWinPoints();
			}
			if (winB) {
				pointsB = rules.getRegularWinPoints();
			}
			if (!failA && failB) {
				pointsA = rules.getForfeitWinPoints();
			}
			if (failA && !failB) {
				pointsB = rules.getForfeitWinPoints();
			}
			if (!winA && !winB && !failA && !failB) {
				pointsA = pointsB = rules.getDrawPoints();
			}
			// The points are added before done is called, and each side has its own try, so a
			// throwing done still leaves both players credited.
			try {
				pair.a.points += pointsA;
				pair.a.matches.add(match);
				pair.a.strategy.done(match, pointsA);
			} catch (Throwable t) {
			}
			try {
				pair.b.points += pointsB;
				pair.b.matches.add(match);
				pair.b.strategy.done(match, pointsB);
			} catch (Throwable t) {
			}
			log(Level.FINER, "=================================== result " + match);
		} finally {
			log(Level.FINE, "------------ finished " + pair);
			schedule(pair.a, pair.b);
			counter.countDown();
			log(Level.FINE, "                                    " + counter.getCount() + " left");
		}
	}

	/**
	 * Check that the league is not connected to a remote server.
	 *
	 * @throws IllegalStateException if connected
	 */
	private void cannotBeConnected() {
		if (connected()) {
			throw new IllegalStateException("Action is not allowed when connected");
		}
	}

	/**
	 * Check that the league is in the registration phase.
	 *
	 * @throws IllegalStateException if registration is not opened
	 */
	private void mustBeRegistration() {
		if (phase != Phase.REGISTRATION) {
			throw new IllegalStateException("Registration is not opened");
		}
	}

	private void log(Level level, String msg) {
		// Messages at or above logLevel are printed; WARNING and higher go to System.err, lower
		// levels to System.out.
		if (level.intValue() >= logLevel.intValue()) {
			(level.intValue() >= Level.WARNING.intValue() ? System.err : System.out).
					println(msg);
		}
	}

	/**
	 * The phase only moves forward from REGISTRATION to COMPETITION to FINISHED.
	 */
	private enum Phase {

		REGISTRATION, COMPETITION, FINISHED
	};

}
