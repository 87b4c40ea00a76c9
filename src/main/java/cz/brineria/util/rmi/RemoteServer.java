/*
 * Remote entry point bound in the registry under its own class name; it reports its Version and
 * opens a RemoteSession for a user name and password.
 */
package cz.brineria.util.rmi;

import cz.brineria.util.Version;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteServer extends Remote {

    public static final String REGISTRY_NAME = RemoteServer.class.getName();

    public static final int CONNECTION_PORT = 10000;

    Version version() throws RemoteException;

    RemoteSession connect(String userName, String password) throws RemoteException, AuthException;

}
