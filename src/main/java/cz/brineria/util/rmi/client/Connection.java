/*
 * Client side of the RMI helpers: it finds the RemoteServer in the registry, checks its version,
 * logs in for a RemoteSession and wraps RemoteObject handles in local proxies of any interface.
 * Server, session and version are cached in fields guarded by the instance monitor; dropping the
 * server also drops the session, and whether a session is held decides if the heartbeat thread
 * pings. Failed remote calls are retried by discarding the cached handle, then the session, then
 * the server, and the niceThrow methods strip their own frames from traces before rethrowing.
 */
package cz.brineria.util.rmi.client;

import cz.brineria.util.Utils;
import cz.brineria.util.Version;
import cz.brineria.util.collection.AutoCloseables;
import cz.brineria.util.rmi.InvocationException;
import cz.brineria.util.rmi.Invoke;
import cz.brineria.util.rmi.RemoteObject;
import cz.brineria.util.rmi.RemoteServer;
import cz.brineria.util.rmi.RemoteSession;
import cz.brineria.util.rmi.RemoteSupplier;
import cz.brineria.util.rmi.SimpleChat;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.logging.Level;

public class Connection implements Serializable, AutoCloseable {

    public static final int DEFAULT_PORT = RemoteServer.CONNECTION_PORT;

    public static final String DEFAULT_HOST = "localhost";

    /**
     * If set to {@code IGNORE}, then the server version is not checked.
     *
     * If set to {@code WARNING} (default) then, incompatible library versions
     * are reported as warnings.
     *
     * If set to{@code EXCEPTION} then the connection will fail with a
     * {@linkplain WrongVersionException} exception if the version does not
     * match.
     */
    public enum VersionCheckStrictness {
        IGNORE, WARNING, EXCEPTION;
    }

    private static Level logLevel = Level.INFO;

    /**
     * Shared registry of connections: each constructor registers its instance and close
     * unregisters it.
     */
    private static final AutoCloseables<Connection> CLOSE = AutoCloseables.create();

    /**
     * Demo against localhost with EXCEPTION strictness: it sends four messages, waits for one
     * reply with a 5000 timeout, and lets try-with-resources close the supplier before the
     * connection.
     */
    public static void main(String[] args) throws RemoteException {
        try (Connection c = new Connection()) {
            c.setVersionCheckStrictness(VersionCheckStrictness.EXCEPTION);
            System.out.println("started");
            System.out.println("server version: " + c.getServerVersion());
            try (RemoteSupplier<SimpleChat> s = c.get(SimpleChat.class)) {
                SimpleChat chat = s.get();
                chat.send("Hello World");
                chat.send("Howdy Folks");
                chat.send("Hi");
                chat.send("Ciao");
                System.out.println("sent hello, waiting for reply");
                try {
                    System.out.println(chat.receive(5000));
                } catch (TimeoutException ex) {
                    System.err.println("server did not replied");
                    ex.printStackTrace(System.err);
                }
            }
        }
        System.out.println("finished");
    }

    public static Level getLogLevel() {
        return logLevel;
    }

    public static void setLogLevel(Level logLevel) {
        Connection.logLevel = logLevel;
    }

    /**
     * Filters on the shared level, then routes WARNING and above to standard error; with the
     * default INFO level, FINE messages are dropped, INFO goes to standard out and SEVERE to
     * standard error.
     */
    static void log(Level level, String msg) {
        if (level.intValue() >= logLevel.intValue()) {
            (level.intValue() >= Level.WARNING.intValue() ? System.err : System.out).println(msg);
        }
    }

    private final AtomicBoolean closed = new AtomicBoolean();

    private final Heartbeat heartbeat = new Heartbeat(this);

    private final String serverHostName;

    private final int serverPort;

    /**
     * Transient caches: they are null after deserialization and are fetched again on demand.
     */
    private transient RemoteServer remoteServer;

    private transient RemoteSession remoteSession;

    private transient Version serverVersion;

    private String userName;

    private String password;

    /**
     * Date from the last successful active heartbeat; null until one succeeds.
     */
    private Date lastHeartbeat;

    private VersionCheckStrictness versionCheckStrictness = VersionCheckStrictness.WARNING;

    public Connection() {
        this(DEFAULT_HOST, DEFAULT_PORT);
    }

    public Connection(String serverHostName) {
        this(serverHostName, DEFAULT_PORT);
    }

    public Connection(String serverHostName, int serverPort) {
        this.serverHostName = serverHostName;
        this.serverPort = serverPort;
        // The heartbeat field is already initialized at this point, which setRemoteSession needs;
        // passing null takes the user name from the user.name system property.
        setUserName(null);
        // The thread starts paused and pings only after setRemoteSession stores a session.
        heartbeat.start();
        CLOSE.register(this);
    }

    @Override
    protected void finalize() throws Throwable {
        log(Level.FINE, "finalizing connection");
        try {
            close();
        } catch (Throwable e) {
        }
        super.finalize();
    }

    @Override
    public void close() {
        log(Level.FINE, "closing connection");
        // compareAndSet lets only the first close do the work, so later calls do nothing.
        if (closed != null && closed.compareAndSet(false, true)) {
            try {
                // Dropping the server disconnects the session and pauses the heartbeat; errors are
                // ignored so the thread is still terminated and the instance unregistered.
                setRemoteServer(null);
            } catch (Exception e) {
            } finally {
                closed.set(true);
                if (heartbeat != null) {
                    heartbeat.terminate();
                }
                CLOSE.unregister(this);
            }
        }
    }

    public String getServerHostName() {
        return serverHostName;
    }

    public int getServerPort() {
        return serverPort;
    }

    /**
     * Fetches the version when none is cached or no server is held. On a first call,
     * callRemoteServer connects and setRemoteServer runs checkServerVersion, which re-enters here
     * with the new server already held and fetches the version once; the outer call then fetches
     * and stores it again. The monitor is reentrant, so this nesting does not block.
     */
    public synchronized Version getServerVersion() {
        if (serverVersion == null || remoteServer == null) {
            setServerVersion(callRemoteServer(s -> s.version()));
        }
        return serverVersion;
    }

    private synchronized void setServerVersion(Version serverVersion) {
        this.serverVersion = serverVersion;
    }

    /**
     * IGNORE returns before any remote call; otherwise the local Version is compared with the
     * server's by equals, and a mismatch is logged under WARNING or thrown as
     * WrongVersionException under EXCEPTION.
     */
    public synchronized void checkServerVersion() throws WrongVersionException {
        if (versionCheckStrictness == VersionCheckStrictness.IGNORE) {
            return;
        }
        if (Version.getInstance().equals(getServerVersion())) {
            return;
        }
        // serverVersion was filled by getServerVersion above; the last word describes the server,
        // newer when the local version compares lower.
        String message = String.format("Mismatch library versions - client has %s, sever has %s (%s)",
                Version.getInstance().getFullVersion(), serverVersion.getFullVersion(),
                Version.getInstance().compareTo(serverVersion) < 0 ? "newer" : "older"
        );
        if (versionCheckStrictness == VersionCheckStrictness.EXCEPTION) {
            throw new WrongVersionException(serverVersion, message);
        }
        log(Level.WARNING, message);
    }

    public VersionCheckStrictness getVersionCheckStrictness() {
        return versionCheckStrictness;
    }

    public void setVersionCheckStrictness(VersionCheckStrictness versionCheckStrictness) {
        this.versionCheckStrictness = Objects.requireNonNull(versionCheckStrictness);
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Any change drops the session so the next remote call logs in again; a name Utils.isEmpty
     * accepts, such as the constructor's null, becomes the user.name property, and other names are
     * trimmed.
     */
    public final synchronized void setUserName(String userName) {
        setRemoteSession(null);
        this.userName = Utils.isEmpty(userName) ? System.getProperty("user.name") : userName.trim();
    }

    /**
     * Drops the session, as setUserName does, so the next login uses this password.
     */
    public synchronized void setPassword(String password) {
        setRemoteSession(null);
        this.password = password;
    }

    public Date getLastHeartbeat() {
        return lastHeartbeat;
    }

    /**
     * Run by the Heartbeat thread; with a server held it pings the session, reconnecting it if
     * needed, and records the reply, otherwise it returns null without any remote call.
     */
    synchronized Date heartbeat() {
        if (remoteServer != null) {
            log(Level.FINEST, "active heartbeat");
            return lastHeartbeat = callRemoteSession(s -> s.heartbeat());
        }
        log(Level.FINEST, "pasive heartbeat");
        return null;
    }

    public <I> RemoteSupplier<I> get(Class<I> iface) throws ServerRuntimeException {
        return get(iface, null);
    }

    @SuppressWarnings("unchecked")
    public <I> RemoteSupplier<I> get(Class<I> iface, Serializable key) throws ServerRuntimeException {
        log(Level.FINE, "trying to get " + iface);
        // Per-proxy state shared by the lambdas below: the cached handle and the session that
        // produced it.
        AtomicReference<RemoteObject<I>> remoteObjectRef = new AtomicReference<>();
        AtomicReference<RemoteSession> remoteSessionRef = new AtomicReference<>();
        Supplier<RemoteObject<I>> remoteObjectUpdate = () -> {
            remoteObjectRef.set(callRemoteSession(s -> s.get(iface, key)));
            remoteSessionRef.set(remoteSession);
            log(Level.FINE, "updating " + iface);
            return remoteObjectRef.get();
        };
        // Sessions are compared by identity, so any reconnect makes the cached handle stale.
        Supplier<RemoteObject<I>> remoteObjectSup = () -> {
            return (remoteSessionRef.get() == remoteSession && remoteObjectRef.get() != null)
                    ? remoteObjectRef.get() : remoteObjectUpdate.get();
        };
        // Fetching the handle now makes an unreachable server or refused interface fail in get
        // rather than on the first proxy call.
        remoteObjectSup.get();
        log(Level.FINE, "creating new proxy for " + iface);
        I remoteProxy = (I) Proxy.newProxyInstance(iface.getClassLoader(),
                new Class[]{iface}, (proxy, method, args) -> {
                    log(Level.FINE, "invoking " + method + " on " + iface);
                    Invoke<I> invoke = new Invoke<>(iface, method, args);
                    try {
                        // remoteObjectRef::set is the reset hook; setting null forces
                        // remoteObjectSup to fetch a new handle.
                        return callRemoteObject(remoteObjectSup, remoteObjectRef::set, o -> o.invoke(invoke));
                    } catch (Throwable t) {
                        log(Level.FINE, "calling of remote object " + iface + " failed");
                        // niceThrow returns only for null, so t is rethrown here, possibly
                        // unwrapped or wrapped.
                        niceThrow(t);
                        throw new ServerRuntimeException(t);
                    }
                }
        );
        return new RemoteProxy<>(remoteProxy, remoteObjectSup.get());
    }

    /**
     * Looks the server up by REGISTRY_NAME at the stored host and port only when none is cached;
     * setRemoteServer then checks its version and may throw WrongVersionException. Fails with
     * IllegalStateException after close.
     */
    private synchronized RemoteServer getRemoteServer() throws RemoteException, NotBoundException {
        log(Level.FINE, "getting remote server");
        if (closed.get()) {
            throw new IllegalStateException("Connection is already closed");
        }
        if (remoteServer == null) {
            log(Level.FINE, "remote server was not set");
            setRemoteServer((RemoteServer) LocateRegistry.getRegistry(serverHostName, serverPort)
                    .lookup(RemoteServer.REGISTRY_NAME));
        }
        return remoteServer;
    }

    /**
     * A new server invalidates the session and cached version of the previous one, so both are
     * cleared first.
     */
    private synchronized void setRemoteServer(RemoteServer remoteServer) {
        log(Level.FINE, "setting remote server");
        setRemoteSession(null);
        this.serverVersion = null;
        this.remoteServer = remoteServer;
        if (remoteServer != null) {
            try {
                checkServerVersion();
            } catch (WrongVersionException ex) {
                // A refused server is not kept, so the next call checks its version again.
                this.remoteServer = null;
                throw ex;
            }
        }
    }

    /**
     * Up to MAX_RETRIES attempts: a RemoteException drops the server so the next attempt looks it
     * up again, and three in a row end in a ServerRuntimeException wrapping the last one. Any
     * other failure, such as NotBoundException or WrongVersionException, is wrapped at once
     * without retry.
     */
    private <V> V callRemoteServer(ConnectionCallable<RemoteServer, V> callable) {
        Throwable last = null;
        for (int retry = 0; retry < MAX_RETRIES; retry++) {
            try {
                log(Level.FINE, "calling remote server #" + retry);
                return callable.call(getRemoteServer());
            } catch (RemoteException ex) {
                log(Level.SEVERE, "An RMI exception occurred in a remote server invocation call: " + ex);
                setRemoteServer(null);
                last = ex;
            } catch (Throwable ex) {
                throw niceThrow(new ServerRuntimeException("An RMI exception occurred in a remote server invocation call", ex), 0);
            }
        }
        throw niceThrow(new ServerRuntimeException("An RMI exception occurred in a remote server invocation call", last), 0);
    }

    /**
     * Logs in when no session is cached or the server was dropped; connect goes through
     * callRemoteServer and so shares its lookup and retries.
     */
    private synchronized RemoteSession getRemoteSession() {
        log(Level.FINE, "getting remote session");
        if (remoteSession == null || remoteServer == null) {
            setRemoteSession(callRemoteServer(s -> s.connect(userName, password)));
        }
        return remoteSession;
    }

    /**
     * The old session is disconnected first, ignoring errors; the heartbeat pings only while a
     * session is set.
     */
    private synchronized void setRemoteSession(RemoteSession session) {
        log(Level.FINE, "getting remote session");
        if (remoteSession != null) {
            try {
                log(Level.FINE, "disconnecting old remote session");
                remoteSession.disconnect();
            } catch (Exception ex) {
            }
        }
        remoteSession = session;
        if (session == null) {
            heartbeat.pause();
        } else {
            heartbeat.play();
        }
    }

    /**
     * Tries the cached session under the lock; a RemoteException there drops it and leads to one
     * more try with a newly connected session, made outside the lock. Other failures, and any
     * failure of that second try, are wrapped in ServerRuntimeException.
     */
    private <V> V callRemoteSession(ConnectionCallable<RemoteSession, V> callable) {
        log(Level.FINE, "calling remote session");
        synchronized (this) {
            if (remoteSession != null) {
                try {
                    return callable.call(remoteSession);
                } catch (RemoteException ex) {
                    System.err.println("An RMI exception occurred in a remote session invocation call: " + ex);
                    setRemoteSession(null);
                } catch (Throwable ex) {
                    throw niceThrow(new ServerRuntimeException("An RMI exception occurred in a remote session invocation call", ex), 0);
                }
            }
        }
        try {
            return callable.call(getRemoteSession());
        } catch (Throwable ex) {
            throw niceThrow(new ServerRuntimeException("An RMI exception occurred in a remote session invocation call", ex), 0);
        }
    }

    private static final int MAX_RETRIES = 3;

    /**
     * Escalating retries: the first RemoteException resets only the handle, the second drops the
     * session, the third drops the server, and the fourth is rethrown, so a call that always fails
     * runs four times. Other exceptions, including a ServerRuntimeException from fetching a new
     * handle, propagate at once.
     */
    private <V, I> V callRemoteObject(Supplier<RemoteObject<I>> remoteObject, Consumer<RemoteObject<I>> remoteObjectReset, ConnectionCallable<RemoteObject<I>, V> callable) throws Throwable {
        for (int i = 0;; i++) {
            log(Level.FINE, "calling remote object #" + i);
            try {
                return callable.call(remoteObject.get());
            } catch (RemoteException ex) {
                switch (i) {
                    case 0:
                        remoteObjectReset.accept(null);
                        break;
                    case 1:
                        setRemoteSession(null);
                        break;
                    case 2:
                        setRemoteServer(null);
                        break;
                    default:
                        throw ex;
                }
                log(Level.SEVERE, "An RMI exception occurred in a remote object invocation call #" + i + ": " + ex);
            }
        }
    }

    /**
     * Always throws for a non-null t: runtime exceptions unchanged, RemoteException wrapped in
     * ServerRuntimeException, InvocationException unwrapped, anything else as is, each with
     * leading niceThrow frames cut from its trace.
     */
    private void niceThrow(Throwable t) throws Throwable {
        if (t == null) {
            return;
        }
        if (t instanceof RuntimeException) {
            niceThrow((RuntimeException) t);
        }
        if (t instanceof RemoteException) {
            niceThrow((RemoteException) t);
        }
        if (t instanceof InvocationException) {
            niceThrow((InvocationException) t);
        }
        throw niceThrow(t, 0);
    }

    private void niceThrow(RuntimeException runtime) throws Throwable {
        throw niceThrow(runtime, 0);
    }

    private void niceThrow(RemoteException remote) throws Throwable {
        throw niceThrow(new ServerRuntimeException(remote), 0);
    }

    /**
     * If the cause is an InvocationTargetException with a cause, that inner cause is thrown;
     * otherwise the cause is wrapped in ServerRuntimeException with one extra frame removed.
     */
    private void niceThrow(InvocationException wrapper) throws Throwable {
        Throwable cause = wrapper.getCause();
        if (cause instanceof InvocationTargetException) {
            niceThrow((InvocationTargetException) cause);
        }
        throw niceThrow(new ServerRuntimeException(cause), 1);
    }

    private void niceThrow(InvocationTargetException target) throws Throwable {
        Throwable cause = target.getCause();
        if (cause != null) {
            niceThrow(target, cause);
        }
    }

    /**
     * The cause's original trace is moved onto target, the cause gets a fresh local trace trimmed
     * past the niceThrow frames and one more, and target is attached to it as suppressed.
     */
    private void niceThrow(InvocationTargetException target, Throwable cause) throws Throwable {
        target.setStackTrace(cause.getStackTrace());
        niceThrow(cause.fillInStackTrace(), 1).addSuppressed(target);
        throw cause;
    }

    /**
     * Skips leading frames named niceThrow, then remove more, capped at the trace length; for
     * example niceThrow, niceThrow, lambda, invoke with remove 1 keeps only invoke. A count of
     * zero leaves the trace unchanged.
     */
    private <T extends Throwable> T niceThrow(T t, int remove) {
        StackTraceElement[] trace = t.getStackTrace();
        if (trace == null) {
            return t;
        }
        int i = 0;
        while (i < trace.length && "niceThrow".equals(trace[i].getMethodName())) {
            i++;
        }
        i += remove;
        if (i > trace.length) {
            i = trace.length;
        }
        if (i > 0) {
            t.setStackTrace(Arrays.copyOfRange(trace, i, trace.length));
        }
        return t;
    }
}
