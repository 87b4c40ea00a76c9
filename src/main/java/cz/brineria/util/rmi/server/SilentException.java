package cz.brineria.util.rmi.server;

import java.rmi.RemoteException;

/**
 * Silent exception wrapper for RemoteExceptions inside lambda functions.
 *
 */
class SilentException extends RuntimeException {

    final RemoteException cause;

    SilentException(RemoteException cause) {
        super(cause);
        this.cause = cause;
    }

}
