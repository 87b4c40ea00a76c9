/*
 * Unchecked exception that RemoteServer.connect declares alongside RemoteException.
 */
package cz.brineria.util.rmi;

public class AuthException extends RuntimeException {

    public AuthException() {
    }
    
    public AuthException(String msg) {
        super(msg);
    }

}
