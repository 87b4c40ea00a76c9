package cz.brineria.util.rmi.server;

import java.util.Objects;

/**
 * Key of a session made of host and user name, either possibly null. Keys with equal parts are
 * equal.
 *
 * @see SessionKeyGen
 */
public final class SessionKey {

    private final String hostName;
    private final String userName;

    public SessionKey(String hostName, String userName) {
        this.hostName = hostName;
        this.userName = userName;
    }

    @Override
    public int hashCode() {
        return Objects.hash(hostName, userName);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SessionKey)) {
            return false;
        }
        final SessionKey other = (SessionKey) obj;
        return Objects.equals(hostName, other.hostName) && Objects.equals(userName, other.userName);
    }

}
