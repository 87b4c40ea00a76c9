/*
 * Session provider that authenticates the user, derives a SessionKey from host and user name with
 * the chosen SessionKeyGen, and returns the existing Session for that key or creates one. Sessions
 * are kept in an ExpiringMap with a one-minute timeout. A found session that was unregistered is
 * re-exported before it is reused. The manager also holds the registry provider and the
 * GLOBAL-scope ObjectStorage that its sessions use.
 */
package cz.brineria.util.rmi.server;

import cz.brineria.util.collection.ExpiringMap;
import cz.brineria.util.rmi.AuthException;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Objects;

/**
 * A session manager.
 * @param <U> User type
 */
public class SessionManager<U> implements SessionProvider<Session> {

    /**
     * 1 × 60 × 1000 = 60,000 ms.
     */
    public static final long SESSION_TIMEOUT = 1L * 60L * 1000L; // 1 minute timeout

    /**
     * User authentication checker.
     */
    private Auth<? extends U> userAuth;
    /**
     * Auth key generator.
     */
    private SessionKeyGen keyGen = SessionKeyGen.BOTH;

    /**
     * All opened sessions.
     */
    private final Map<SessionKey, Session> sessions = new ExpiringMap<>(SESSION_TIMEOUT);

    private ReferenceProvider referenceProvider;
    private RegistryProvider registryProvider;

    private final ObjectStorage storage = new ObjectStorage();

    public SessionManager() {
    }

    /**
     * Refresh session's key.
     *
     * @param key
     */
    public void refreshSessionKey(SessionKey key) {
        synchronized (sessions) {
                // The returned value is ignored; the lookup is made only for what it does inside
                // the ExpiringMap.
                sessions.get(key);
        }
    }

    public ReferenceProvider getObjectProvider() {
        return referenceProvider;
    }

    /**
     * Set new object provider.
     *
     * @param objectProvider Remote object provider
     */
    public void setObjectProvider(ReferenceProvider objectProvider) {
        this.referenceProvider = objectProvider;
    }

    public RegistryProvider getRegistryProvider() {
        return registryProvider;
    }

    /**
     * Must be set before any session's get, which calls findRegistry on this value without a null
     * check.
     */
    public void setRegistryProvider(RegistryProvider registryProvider) {
        this.registryProvider = registryProvider;
    }

    public ObjectStorage getStorage() {
        return storage;
    }

    public synchronized void setUserCheck(Auth<? extends U> userCheck) {
        this.userAuth = userCheck;
    }

    public void setKeyGen(SessionKeyGen keyGen) {
        this.keyGen = Objects.requireNonNull(keyGen);
    }

    public SessionKeyGen getKeyGen() {
        return keyGen;
    }

    protected U user(String userName, String userPassword) throws AuthException {
        // With no checker set, every login is accepted and the session's user is null.
        return userAuth == null ? null : userAuth.authenticate(userName, userPassword);
    }

    @Override
    public Session provideSession(int port, String hostName, String userName, String userPassword) throws RemoteException, AuthException {
        // Authentication runs before the lookup, so an AuthException stops the call even when a
        // session for the key already exists.
        U user = user(userName, userPassword);
        // With BOTH, host h1 and user alice give key (h1, alice); with HOST_ONLY, every user on h1
        // gets key (h1, null) and shares one session, which keeps the user object from its
        // creation.
        SessionKey key = keyGen.getKey(hostName, userName);
        Session session;
        synchronized (sessions) {
            session = sessions.get(key);
            if (session != null) { // Always UnicastRemoteObject
                if (!session.permanent) {
                    // unregister unexported this session; register sets permanent again and
                    // re-exports it on its port.
                    session.register();
                }
                return session;
            } else {
                // The Session constructor exports the new session while the sessions lock is held.
                sessions.put(key, session = new Session(port, hostName, userName, userPassword, key, user, this));
                return session;
            }
        }
    }

    /**
     * User authentication interface.
     *
     * @param <U> User object type
     */
    @FunctionalInterface
    public static interface Auth<U> {

        /**
         * Authenticate a user.
         *
         * @param userName User's name.
         * @param userPassword User's password.
         * @return User object associated with session.
         */
        public U authenticate(String userName, String userPassword) throws AuthException;

    }

}
