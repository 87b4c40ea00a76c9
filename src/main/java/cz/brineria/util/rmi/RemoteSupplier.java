/*
 * Supplier of a client-side interface instance whose close releases its remote resources.
 */
package cz.brineria.util.rmi;

import java.rmi.RemoteException;
import java.util.function.Supplier;

public interface RemoteSupplier<I> extends Supplier<I>, AutoCloseable {

    @Override
    void close() throws RemoteException;

    @Override
    I get();

}
