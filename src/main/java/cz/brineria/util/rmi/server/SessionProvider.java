package cz.brineria.util.rmi.server;

import cz.brineria.util.rmi.AuthException;
import cz.brineria.util.rmi.RemoteSession;

import java.rmi.RemoteException;

/**
 * Simple session provider used in {@link RemoteServer#connect(java.lang.String, java.lang.String)
 * } RemoteServer.connect() method. Smartly designed session providers will
 * allow caching and shortening number of the same requests as well as grouping
 * together many same-host or same-user clients.
 *
 * @param <S> Session type.
 */
@FunctionalInterface
public interface SessionProvider<S extends RemoteSession> {

    /**
     * Provide new session from given session attributes.
     *
     * @param port Server port
     * @param hostName Name of client host
     * @param userName Name of client user
     * @param userPassword Password of client user
     * @return New session or some old session common with others
     * @throws RemoteException
     */
    public S provideSession(int port, String hostName, String userName, String userPassword) throws RemoteException, AuthException;

}
