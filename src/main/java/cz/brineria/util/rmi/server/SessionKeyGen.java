package cz.brineria.util.rmi.server;

import java.util.function.BiFunction;

public enum SessionKeyGen {
    /**
     * Only host matching is done.
     */
    HOST_ONLY((h, u) -> new SessionKey(h, null)),
    /**
     * Only user matching is done.
     */
    USER_ONLY((h, u) -> new SessionKey(null, u)),
    /**
     * Host and user matching is done. It is an ideal solution for sessions such as:
     * <ul>
     * <li>user is connected to more computers/more sessions running
     * (hosts differ, users equal)</li>
     * <li>host is shared (internet cafe) with more sessions running
     * (hosts equal, users differ)</li>
     * <li>user logs out/reconnects to running session
     * (hosts equal, users equal)</li>
     * </ul>
     */
    BOTH((h, u) -> new SessionKey(h, u));

    private final BiFunction<String, String, SessionKey> key;

    private SessionKeyGen(BiFunction<String, String, SessionKey> key) {
        this.key = key;
    }

    public SessionKey getKey(String hostName, String userName) {
        return key.apply(hostName, userName);
    }
}
