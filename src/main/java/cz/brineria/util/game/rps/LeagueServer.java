/*
 * Runs a central league in which each remote client session gets its own LeagueServer connector.
 * Every player a client registers becomes a proxy strategy in one shared local League. The proxy
 * turns init, next and done calls into Task objects queued for that client, which pulls them
 * through task() and answers next by pushing a Shape through move(). After Enter is pressed, the
 * league runs in parallel and prints results, and then every connector receives TERM so its client
 * stops.
 */
package cz.brineria.util.game.rps;

import cz.brineria.util.rmi.server.LocalServer;
import cz.brineria.util.rmi.server.ObjectRegistry;
import cz.brineria.util.rmi.server.RegistryProvider;
import cz.brineria.util.rmi.server.Session;

import java.rmi.RemoteException;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

public final class LeagueServer implements Connector {

	public static void main(String[] args) throws RemoteException, InterruptedException {
		runServer();
	}

	/**
	 * Both timeouts are in milliseconds: task() waits up to taskTimeout before answering NONE, and
	 * next waits up to replyTimeout for a move.
	 */
	public static long taskTimeout = 10_000;
	public static long replyTimeout = 1_000;

	public static void runServer() throws RemoteException, InterruptedException {
		LocalServer server = LocalServer.createDefaultServer();
		RegistryProvider provider = server.getRegistryProvider();
		provider.addRegistry(Connector.class, ObjectRegistry.Scope.SESSION, ObjectRegistry.Keying.SINGLETON_STRICT, (port, session, iface, key) -> {
			return new LeagueServer(Session.getRemoteHost(session));
		});
		server.bind();
		System.out.println(LeagueServer.class + " is ready to rock, press Enter to launch");
		new Scanner(System.in).nextLine();
		System.out.println("Started");
		LEAGUE.setLogLevel(Level.FINER);
		LEAGUE.setParallel(true);
		LEAGUE.launch();
		LEAGUE.await();
		LEAGUE.results();
		// The list is locked because new sessions may add connectors at the same time.
		synchronized (CONNECTORS) {
			CONNECTORS.forEach(c -> c.tasks.add(Task.TERM));
			// The server goes only once each client has taken its TERM, or after taskTimeout
			// for a client that is gone.
			long end = System.currentTimeMillis() + taskTimeout;
			for (LeagueServer c : CONNECTORS) {
				c.terminated.await(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
			}
		}
		System.out.println("Finished");
		server.unbind();
		System.exit(0);
	}

	private static final League LEAGUE = new League();

	/**
	 * Every connector ever created, kept so that TERM can reach every client at the end.
	 */
	private static final List<LeagueServer> CONNECTORS = new LinkedList<>();

	private final BlockingDeque<Task> tasks = new LinkedBlockingDeque<>();
	/**
	 * Released when task() hands TERM out.
	 */
	private final CountDownLatch terminated = new CountDownLatch(1);
	/**
	 * Moves of the NEXT task last handed out. The client answers a task before it asks for the
	 * next one, so a move goes to the player and the round that asked for it.
	 */
	private volatile BlockingQueue<Shape> moves = new LinkedBlockingQueue<>();

	private final String remote;

	public LeagueServer(String remote) {
		this.remote = remote;
		initialize();
	}

	private void initialize() {
		synchronized (CONNECTORS) {
			CONNECTORS.add(this);
		}
	}

	@Override
	public void register(String player) {
		LEAGUE.register(player, new Strategy() {

			@Override
			public void init(Rules rules, String yourName, String oppositeName, List<Match> matches) {
				tasks.add(new Task(player, rules, yourName, oppositeName, matches));
			}

			@Override
			public Shape next(Match match) {
				Task task = new Task(player, match);
				BlockingQueue<Shape> reply = task.moves = new LinkedBlockingQueue<>();
				tasks.add(task);
				try {
					// poll returns null on timeout, and League.run treats a null shape as a
					// failure, so a client that answers too slowly forfeits the duel; its late
					// move goes to this task's queue, which is not read again.
					return reply.poll(replyTimeout, TimeUnit.MILLISECONDS);
				} catch (InterruptedException ex) {
					return null;
				}
			}

			@Override
			public void done(Match match, int points) {
				tasks.add(new Task(player, match, points));
			}
		});
		System.out.println("New player from " + remote + ": " + player);
	}

	@Override
	public void move(Shape shape) {
		moves.add(shape);
	}

	@Override
	public Task task() {
		try {
			Task task = tasks.poll(taskTimeout, TimeUnit.MILLISECONDS);
			if (task != null && task.moves != null) {
				moves = task.moves;
			}
			if (task == Task.TERM) {
				terminated.countDown();
			}
			return task == null ? Task.NONE : task;
		} catch (InterruptedException ex) {
			return Task.NONE;
		}
	}

}
