/*
 * Remote handle that executes a serialized Invoke and is closed through a remote call.
 */
package cz.brineria.util.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteObject<I> extends Remote, AutoCloseable {
    
    Object invoke(Invoke<I> call) throws RemoteException, InvocationException;

    @Override
    void close() throws RemoteException;
}
