package cz.brineria.util.rmi.server;

import cz.brineria.util.rmi.RemoteObject;
import cz.brineria.util.rmi.RemoteSession;

import java.io.Serializable;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;
import java.rmi.server.Unreferenced;
import java.util.Date;
import java.util.Objects;

/**
 * Local (server-side) session. This class will be rarely used in real-world
 * environment, more common is the {@link Session} class. It helps to combine
 * this class functionality as a
 * {@link UnicastRemoteObject}.
 *
 */
class LocalSession extends UnicastRemoteObject implements RemoteSession, Unreferenced {

    /**
     * Simpe session provider.
     */
    public static final SessionProvider<LocalSession> SIMPLE_PROVIDER = LocalSession::new;

    /**
     * Get remote host of a session. If the session is not {@link LocalSession}
     * instance, return "".
     *
     * @param session
     * @return Remote host or "" for non-local sessions.
     */
    public static String getRemoteHost(RemoteSession session) {
        return session instanceof LocalSession ? ((LocalSession) session).getRemoteHost() : "";
    }

    /**
     * Get user name from a session. If the session is not {@link LocalSession}
     * instance, return "".
     *
     * @param session
     * @return User name or "" for non-local sessions.
     */
    public static String getUserName(RemoteSession session) {
        return session instanceof LocalSession ? ((LocalSession) session).getUserName() : "";
    }

    private final String remoteHost;
    private final String userName;
    private final int port;

    private Date lastUsed = new Date();

    public LocalSession(int port, String hostName, String userName, String userPassword) throws RemoteException {
        super(port);
        this.port = port;
        this.remoteHost = hostName;
        this.userName = userName;
    }

    /**
     * Server-side only.
     *
     * @return Host of client application (user).
     */
    public String getRemoteHost() {
        return remoteHost;
    }

    /**
     * Server-side only.
     *
     * @return User name.
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Server-side only.
     *
     * @return Last heartbeat time.
     */
    public Date getLastUsed() {
        return lastUsed;
    }

    @Override
    public void disconnect() throws RemoteException {
        checkState();
        unregister();
    }

    @Override
    public <I> RemoteObject<I> get(Class<I> iface, Serializable key) throws RemoteException, InstantiationException {
        throw new UnsupportedOperationException("Not supported.");
    }

    @Override
    public Date heartbeat() throws RemoteException {
        checkState();
        return lastUsed = new Date();
    }

    @Override
    public void unreferenced() {
        try {
            unregister();
        } catch (NoSuchObjectException ex) {
        }
    }

    /**
     * Unregister this object from RMI environment.
     *
     * @throws NoSuchObjectException
     */
    protected void unregister() throws NoSuchObjectException {
        unexportObject(this, true);
    }

    /**
     * Register this object to RMI environment.
     *
     * @throws RemoteException
     */
    protected void register() throws RemoteException {
        exportObject(this, port);
    }

    /**
     * Check if remote host has been changed.
     *
     * @throws RemoteException If the client host differs from the session's
     * host or no remote call is in progress.
     */
    protected void checkState() throws RemoteException {
        try {
            if (!Objects.equals(remoteHost, getClientHost())) {
                throw new RemoteException("Host changed, maybe attack?");
            }
        } catch (ServerNotActiveException ex) {
            throw new RemoteException("Invalid RMI server state", ex);
        }
    }

}
