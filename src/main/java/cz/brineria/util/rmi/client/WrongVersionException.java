/*
 * Unchecked exception thrown when the server's library version differs under EXCEPTION strictness;
 * it carries the server Version.
 */
package cz.brineria.util.rmi.client;

import cz.brineria.util.Version;

public class WrongVersionException extends RuntimeException {

    private final Version serverVersion;

    public WrongVersionException(Version serverVersion, String msg) {
        super(msg);
        this.serverVersion = serverVersion;
    }

    public Version getServerVersion() {
        return serverVersion;
    }
}
