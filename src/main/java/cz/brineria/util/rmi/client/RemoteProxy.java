/*
 * Pairs a local interface proxy with the RemoteObject handle behind it; get returns the proxy, and
 * close unregisters the pair and closes the handle remotely. Each instance is registered in a
 * shared AutoCloseables registry on creation, and a finalizer closes any pair that is collected
 * unclosed.
 */
package cz.brineria.util.rmi.client;

import cz.brineria.util.collection.AutoCloseables;
import cz.brineria.util.rmi.RemoteObject;
import cz.brineria.util.rmi.RemoteSupplier;

import java.rmi.RemoteException;

class RemoteProxy<I> implements RemoteSupplier<I> {

    private static final AutoCloseables<RemoteProxy> CLOSE = AutoCloseables.create();

    private final I proxy;
    private final RemoteObject<I> remote;

    public RemoteProxy(I proxy, RemoteObject<I> remote) {
        this.proxy = proxy;
        this.remote = remote;
        initialize();
    }

    private void initialize() {
        CLOSE.register(this);
    }

    @Override
    public void close() throws RemoteException {
        CLOSE.unregister(this);
        remote.close();
    }

    @Override
    public I get() {
        return proxy;
    }
    
    @Override
    protected void finalize() throws Throwable {
        try {
            close();
        } catch (Throwable e) {
        }
        super.finalize();
    }
}
