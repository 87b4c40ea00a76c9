/*
 * Wraps one non-null server-side object as an exported RMI object. invoke runs a reflected method
 * on the wrapped object. unreferenced, also reached through close, notifies the owner, passes the
 * call on when the wrapped object is itself Unreferenced, and then unexports the wrapper.
 */
package cz.brineria.util.rmi.server;

import cz.brineria.util.rmi.InvocationException;
import cz.brineria.util.rmi.Invoke;
import cz.brineria.util.rmi.RemoteObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.rmi.server.Unreferenced;
import java.util.Objects;

/**
 * Remote/Local object wrapper.
 *
 * @param <I>
 */
public class LocalObject<I> extends UnicastRemoteObject implements Unreferenced, RemoteObject<I> {

    private final I referent;
    private final LocalObjectUnreferenced<I> owner;

    /**
     * super(port) exports this wrapper on that port; owner may be null, and then no removal notice
     * is sent.
     */
    public LocalObject(int port, I reference, LocalObjectUnreferenced<I> owner) throws RemoteException {
        super(port);
        this.referent = Objects.requireNonNull(reference);
        this.owner = owner;
    }

    /**
     * Get local object.
     *
     * @return
     */
    public I get() {
        return referent;
    }

    /**
     * Called from client, when it's referernce is garbage collected.
     */
    @Override
    public void unreferenced() {
        // The owner is told first so that a LocalObjects store drops its key mapping before the
        // wrapper is unexported.
        if (owner != null) {
            owner.unreferenced(this);
        }
        if (referent instanceof Unreferenced) {
            ((Unreferenced) referent).unreferenced();
        }
        try {
            // force=true unexports even while calls are in progress; NoSuchObjectException, as on
            // a second close, is ignored.
            unexportObject(this, true);
        } catch (NoSuchObjectException ex) {
        }
    }

    /**
     * Invoke a object method from local invocation.
     *
     * @param invoke
     * @return
     * @throws InvocationException
     */
    @SuppressWarnings("unchecked")
    @Override
    public Object invoke(Invoke<I> invoke) throws InvocationException {
        try {
            Method m = invoke.getMethod();
            // Lets reflection call methods that are not public or belong to classes that are not
            // public.
            m.setAccessible(true);
            return m.invoke(referent, invoke.getArgs());
        } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            // An exception thrown by the target method arrives as InvocationTargetException, so
            // lookup failures and target failures both reach the caller as InvocationException.
            throw new InvocationException(ex);
        }
    }

    @Override
    public void close() throws RemoteException {
        unreferenced();
    }

}
