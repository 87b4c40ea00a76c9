/*
 * Per-client session that hands out remote objects. get finds the interface's registry, picks this
 * session's own ObjectStorage or the manager's shared one by scope, and reuses or creates the
 * keyed LocalObject. The permanent flag is cleared by unregister and set by register; both also
 * pass the session key to the manager.
 */
package cz.brineria.util.rmi.server;

import cz.brineria.util.collection.ExpiringMap;
import cz.brineria.util.rmi.RemoteObject;
import cz.brineria.util.rmi.RemoteSession;

import java.io.Serializable;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;

/**
 * Remote session usable for marking users/hosts and assigning some data to them.
 *
 * @param <U> User type
 */
public class Session<U> extends LocalSession implements ExpiringMap.Permanent {

    public static <U> U getUser(RemoteSession session) {
        // Returns null for sessions not of this class; the cast to U is unchecked, so a wrong U
        // fails only where the caller uses the result.
        return session instanceof Session ? (U) ((Session) session).getUser() : null;
    }

    /**
     * Session key, host and user name.
     */
    private final SessionKey key;
    /**
     * User object.
     */
    private final U user;
    /**
     * Permanent flag.
     */
    boolean permanent = true;
    private final int port;

    private final SessionManager<U> manager;

    /**
     * Holds objects of SESSION-scoped interfaces, kept apart from every other session's objects.
     */
    private final ObjectStorage storage = new ObjectStorage();

    public Session(int port, String hostName, String userName, String userPassword, SessionKey key, U user, SessionManager<U> manager) throws RemoteException {
        super(port, hostName, userName, userPassword);
        this.manager = manager;
        this.port = port;
        this.key = key;
        this.user = user;
    }

    public SessionKey getKey() {
        return key;
    }

    public U getUser() {
        return user;
    }

    @Override
    public <I> RemoteObject<I> get(Class<I> iface, Serializable subkey) throws RemoteException, InstantiationException {
        // Rejects the call when the client host differs from the host that opened the session.
        checkState();
        ObjectRegistry<I> r = manager.getRegistryProvider().findRegistry(iface);
        if (r == null) {
            throw new InstantiationException("Server doesn't support such interface: " + iface);
        }
        ObjectStorage storage = null;
        switch (r.getScope()) {
            case SESSION:
                storage = this.storage;
                break;
            case GLOBAL:
                storage = manager.getStorage();
                break;
        }
        if (storage == null) {
            throw new InstantiationException("Unknown scope " + r.getScope());
        }
        // ensure creates the interface's LocalObjects on first use; ensureReference calls the
        // provider only when nothing is stored under the normalised subkey, and rethrows a
        // RemoteException from exporting.
        return storage.ensure(iface, port, r.getKeying()).ensureReference(subkey, () -> r.getProvider().provideReference(port, this, iface, subkey));
    }

    @Override
    protected void unregister() throws NoSuchObjectException {
        // Cleared before unexporting, so that a later provideSession finds a non-permanent session
        // and re-exports it through register.
        permanent = false;
        manager.refreshSessionKey(key);
        super.unregister();
    }

    /**
     * Register this object to RMI environment.
     *
     * @throws RemoteException
     */
    @Override
    protected void register() throws RemoteException {
        permanent = true;
        manager.refreshSessionKey(key);
        super.register();
    }

    @Override
    public boolean isPermanent() {
        return permanent;
    }

}
