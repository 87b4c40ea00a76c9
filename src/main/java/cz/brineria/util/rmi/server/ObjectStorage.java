package cz.brineria.util.rmi.server;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Generic storage for objects. This storage associates arbitrary class with
 * it's packed objects.
 */
class ObjectStorage {

    private final Map<Class<?>, LocalObjects<?>> map = new HashMap<>();

    /**
     * Ensure that storage for given class exists.
     *
     * @param <I>
     * @param iface
     * @param port
     * @param keying
     * @return
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public synchronized <I> LocalObjects<I> ensure(Class<I> iface, int port, ObjectRegistry.Keying keying) {
        LocalObjects<I> objs = (LocalObjects<I>) map.get(Objects.requireNonNull(iface));
        if (objs == null) {
            map.put(iface, objs = new LocalObjects(port, keying, iface));
        }
        return objs;
    }

}
