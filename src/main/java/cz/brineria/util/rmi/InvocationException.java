package cz.brineria.util.rmi;

/**
 * Thrown by {@link RemoteObject#invoke(Invoke)} when the server cannot call the method; the cause
 * is the reflective failure, an InvocationTargetException when the method itself threw.
 */
public class InvocationException extends Exception {

    public InvocationException(Throwable cause) {
        super(cause);
    }

}
