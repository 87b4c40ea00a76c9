/*
 * Runs an RMI chat demo. send prints a message and stores it in a list shared by every session's
 * object. receive waits a random time, capped at the caller's timeout, and then answers with a
 * random stored message. Each object keeps its session's user name and prefixes its replies with
 * it.
 */
package cz.brineria.util.rmi.server.demo;

import cz.brineria.util.rmi.SimpleChat;
import cz.brineria.util.rmi.server.LocalServer;
import cz.brineria.util.rmi.server.ObjectRegistry;
import cz.brineria.util.rmi.server.RegistryProvider;
import cz.brineria.util.rmi.server.Session;

import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeoutException;

/**
 * An example of a non-singleton remote object implementation
 * 
 */
public class SimpleSampleChat implements SimpleChat {

	/**
	 * Shared by all instances and guarded by locking on itself, because calls from different
	 * sessions may arrive on different threads.
	 */
	private static final List<String> MESSAGES = new ArrayList<>();
	private static final int MAX_SLEEP = 5000;
	
	public static void main(String[] args) throws RemoteException {
		runServer();
	}

	public static void runServer() throws RemoteException {
		LocalServer s = LocalServer.createDefaultServer();
		RegistryProvider r = s.getRegistryProvider();

		r.addRegistry(SimpleChat.class, ObjectRegistry.Scope.SESSION, ObjectRegistry.Keying.SINGLETON_ALLOWED, (port, session, iface, key) -> new SimpleSampleChat(Session.getUserName(session)));

		s.bind();

		System.out.println(SimpleChat.class + " is ready to rock");
		RemoteServer.setLog(System.out);
	}
	
	private final String userName;

	public SimpleSampleChat(String userName) {
		this.userName = userName;
	}

	@Override
	public void send(String message) {
		System.out.println(message);
		
		synchronized (MESSAGES) {
			MESSAGES.add(message);
		}
	}

	@Override
	public String receive(long timeout) throws TimeoutException {
		try {
			Random random = new Random();
			// The delay is 0 to 4999 ms, capped at the timeout. With timeout 2000, a draw of 3100
			// sleeps 2000 ms and then throws, while a draw of 800 sleeps 800 ms and answers.
			// Timeout 0 always throws.
			long delay = random.nextInt(MAX_SLEEP);
			if(delay > timeout) delay = timeout;
			
			Thread.sleep(delay);
			
			if(delay >= timeout) {
				throw new TimeoutException("Timed out");
			} else {
				synchronized (MESSAGES) {
					// Picks any stored message at random, not the latest, and tags it with this
					// receiver's name rather than the sender's.
					return MESSAGES.isEmpty() ? message("There is nothing to say") : message(MESSAGES.get(random.nextInt(MESSAGES.size())));
				}
			}
		} catch (InterruptedException ex) {
			// An interrupt during the wait reaches the caller as a timeout.
			throw new TimeoutException("Interrupted when waiting for a random delay");
		}
	}

	private String message(String message) {
		return "@" + userName + ": " + message;
	}
}
