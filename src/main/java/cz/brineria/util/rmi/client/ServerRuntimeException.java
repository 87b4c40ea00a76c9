package cz.brineria.util.rmi.client;

/**
 * Unchecked failure of a call to the server, with the original failure as its cause.
 */
public class ServerRuntimeException extends RuntimeException {

    public ServerRuntimeException(Throwable cause) {
        super(cause);
    }

    public ServerRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
