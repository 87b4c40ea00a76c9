/*
 * Example remote interface: send a message, or wait for one until a timeout.
 */
package cz.brineria.util.rmi;

import java.util.concurrent.TimeoutException;

public interface SimpleChat {

    void send(String message);
    
    String receive(long timeout) throws TimeoutException;
    
}
