/*
 * Daemon thread that wakes every ten seconds and, while playing, calls Connection.heartbeat. It
 * holds the connection through a WeakReference, so it does not keep an unused connection
 * reachable; once that reference clears, the thread terminates itself.
 */
package cz.brineria.util.rmi.client;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

class Heartbeat extends Thread {

    private static final long HEARTBEAT_INTERVAL = 10 * 1000;

    private final WeakReference<Connection> connection;
    private final AtomicBoolean running = new AtomicBoolean();
    private final AtomicBoolean terminated = new AtomicBoolean();

    Heartbeat(Connection connection) {
        super("ArabTools Connection Heartbeat");
        this.connection = new WeakReference<>(connection);
        setDaemon(true);
    }

    @Override
    public void run() {
        // terminate ends the loop only once the current sleep finishes, up to ten seconds later;
        // an interrupt ends it at once.
        while (!terminated.get()) {
            try {
                Thread.sleep(HEARTBEAT_INTERVAL);
                if (running.get()) {
                    heartbeat();
                }
            } catch (InterruptedException ex) {
                terminate();
            }
        }
    }

    private void heartbeat() {
        Connection c = connection.get();
        if (c == null) {
            terminate();
        } else {
            try {
                // Failures are ignored so a single failed ping does not stop the thread.
                c.heartbeat();
            } catch (Throwable e) {
            }
        }
    }

    void pause() {
        running.set(false);
    }

    void play() {
        // A terminated heartbeat cannot be resumed.
        running.set(!terminated.get());
    }

    void terminate() {
        terminated.set(true);
        running.set(false);
    }

}
