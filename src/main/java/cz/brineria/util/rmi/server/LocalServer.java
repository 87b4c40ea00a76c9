package cz.brineria.util.rmi.server;

import cz.brineria.util.Version;
import cz.brineria.util.rmi.AuthException;
import cz.brineria.util.rmi.RemoteServer;
import cz.brineria.util.rmi.RemoteSession;

import java.rmi.AccessException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is a little hack of the {@link RemoteServer} interface and
 * {@link UnicastRemoteObject}, which combines both previous. This class helps
 * to place the server and implementation in single package (without subclasses)
 * and offers some convenient methods such as {@link #bind()} and
 * {@link #unbind()}.
 *
 */
public class LocalServer extends UnicastRemoteObject implements RemoteServer {

    /**
     * Local servers are intended as a singleton.
     */
    private static LocalServer instance;

    private final int port;
    private final RMIClientSocketFactory csf;
    private final RMIServerSocketFactory ssf;

    private SessionProvider sessionProvider;
    private RegistryProvider registryProvider;
    private Registry registry;

    public static LocalServer createDefaultServer() throws RemoteException {
        LocalServer localServer = new LocalServer();
        SessionManager sessionManager = new SessionManager<>();
        sessionManager.setRegistryProvider(localServer.getRegistryProvider());
        localServer.setSessionProvider(sessionManager);
        return localServer;
    }

    public LocalServer() throws RemoteException {
        this(CONNECTION_PORT);
    }

    public LocalServer(int port) throws RemoteException {
        super(port);
        this.port = port;
        this.csf = null;
        this.ssf = null;
    }

    public LocalServer(int port, RMIClientSocketFactory csf, RMIServerSocketFactory ssf) throws RemoteException {
        super(port, csf, ssf);
        this.port = port;
        this.csf = Objects.requireNonNull(csf);
        this.ssf = Objects.requireNonNull(ssf);
    }

    /**
     * Bind and create a registry for this server.
     *
     * @throws RemoteException
     */
    public void bind() throws RemoteException {
        synchronized (LocalServer.class) {
            if (instance != null) {
                throw new IllegalStateException(getClass().getName() + " class is intended as a singleton, only one isntance can exists");
            }
            if (registry != null) { // unbound before, which unexported this server
                exportObject(this, port, csf, ssf);
            }
            registry = csf == null ? LocateRegistry.createRegistry(port) : LocateRegistry.createRegistry(port, csf, ssf);
            registry.rebind(REGISTRY_NAME, this);
            instance = this;
        }
    }

    /**
     * Unbind this server from its registry.
     *
     * @throws RemoteException
     */
    public void unbind() throws RemoteException {
        synchronized (LocalServer.class) {
            try {
                registry.unbind(REGISTRY_NAME);
            } catch (NotBoundException | AccessException ex) {
                Logger.getLogger(LocalServer.class.getName()).log(Level.SEVERE, null, ex);
            }
            // Releases what bind took, so this or another server can bind again.
            unexportObject(this, true);
            unexportObject(registry, true);
            instance = null;
        }
    }

    private synchronized SessionProvider getSessionProvider() {
        if (sessionProvider == null) {
            sessionProvider = LocalSession.SIMPLE_PROVIDER;
        }
        return sessionProvider;
    }

    /**
     * Set new session provider.
     *
     * @param sessionProvider
     */
    public synchronized void setSessionProvider(SessionProvider sessionProvider) {
        this.sessionProvider = sessionProvider;
    }

    public synchronized RegistryProvider getRegistryProvider() {
        if (registryProvider == null) {
            registryProvider = new ObjectManager();
        }
        return registryProvider;
    }

    /**
     * Set new registry provider.
     *
     * @param registryProvider
     */
    public synchronized void setRegistryProvider(RegistryProvider registryProvider) {
        this.registryProvider = registryProvider;
    }

    @Override
    public Version version() throws RemoteException {
        return Version.getInstance();
    }

    @Override
    public RemoteSession connect(String userName, String userPassword) throws RemoteException, AuthException {
        try {
            return getSessionProvider().provideSession(port, getClientHost(), userName, userPassword);
        } catch (ServerNotActiveException ex) {
            throw new IllegalStateException(ex);
        }
    }

}
