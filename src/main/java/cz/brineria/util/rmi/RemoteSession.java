/*
 * Remote per-login session that can be disconnected, answers heartbeats with a Date and hands out
 * RemoteObject handles per interface and key.
 */
package cz.brineria.util.rmi;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;

public interface RemoteSession extends Remote {

    void disconnect() throws RemoteException;

    Date heartbeat() throws RemoteException;
    
    <I> RemoteObject<I> get(Class<I> iface, Serializable key) throws RemoteException, InstantiationException;
}
