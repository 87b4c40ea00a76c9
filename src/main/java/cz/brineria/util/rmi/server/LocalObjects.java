package cz.brineria.util.rmi.server;

import cz.brineria.util.collection.BidirectionalMap;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Objects;
import java.util.function.Supplier;

/**
 * Internal server-side class for storing objects of single class. Objects are
 * indexed by a serializable key.
 *
 * @param <I>
 */
class LocalObjects<I> implements LocalObjectUnreferenced<I> {

    /**
     * A singleton key substitute. Null is ugly, as it is unserializable value.
     * This eliminates a special case in object storage's (
     * {@link LocalObjects}) API.
     */
    public static final Serializable NULL_KEY = new Serializable() {
    };

    private final BidirectionalMap<Serializable, LocalObject<I>> objects = new BidirectionalMap<>();

    private final int port;
    private final ObjectRegistry.Keying keying;
    private final Class<I> iface;

    public LocalObjects(int port, ObjectRegistry.Keying keying, Class<I> iface) {
        this.port = port;
        this.keying = Objects.requireNonNull(keying);
        this.iface = Objects.requireNonNull(iface);
    }

    /**
     * Get object's port.
     *
     * @return
     */
    public int getPort() {
        return port;
    }

    /**
     * Get objects' keying.
     *
     * @return
     */
    public ObjectRegistry.Keying getKeying() {
        return keying;
    }

    /**
     * Add local object to storage.
     *
     * @param key
     * @param obj
     * @return The passed object.
     */
    public LocalObject<I> putObject(Serializable key, LocalObject<I> obj) {
        objects.put(key(key), obj(obj));
        return obj;
    }

    /**
     * Add remote object reference to storage. This method creates the
     * {@link LocalObject}.
     *
     * @param key
     * @param ref
     * @return The newly created {@code LocalObject}.
     * @throws RemoteException If this Object cannot be exported in the RMI
     * packages.
     */
    public LocalObject<I> putReference(Serializable key, I ref) throws RemoteException {
        return putObject(key(key), createObject(ref));
    }

    /**
     * Add and get or create a {@link LocalObject}.
     *
     * @param key
     * @param obj
     * @return
     */
    public LocalObject<I> ensureObject(Serializable key, Supplier<LocalObject<I>> obj) {
        return objects.ensure(key(key), () -> obj(obj.get()));
    }

    /**
     * Add and get or create a {@link LocalObject}. This method creates the
     * {@code LocalObject}.
     *
     * @param key
     * @param ref
     * @return
     */
    public LocalObject<I> ensureReference(Serializable key, Supplier<I> ref) throws RemoteException {
        try {
            return objects.ensure(key(key), () -> obj(createSilent(ref.get())));
        } catch (SilentException ex) {
            throw ex.cause;
        }
    }

    /**
     * Get object by key.
     *
     * @param key
     * @return
     */
    public LocalObject<I> getObject(Serializable key) {
        return objects.getValue(key(key));
    }

    /**
     * Get remote object reference.
     *
     * @param key
     * @return
     */
    public I getReference(Serializable key) {
        LocalObject<I> obj = getObject(key);
        return obj == null ? null : obj.get();
    }

    /**
     * Get object key.
     *
     * @param obj
     * @return
     */
    public Serializable getKey(LocalObject<I> obj) {
        return objects.getKey(obj);
    }

    /**
     * Remove an object by it's key.
     *
     * @param key
     */
    public void removeKey(Serializable key) {
        objects.removeKey(key(key));
    }

    /**
     * Remove an object.
     *
     * @param obj
     */
    public void removeObject(LocalObject<I> obj) {
        objects.removeValue(obj);
    }

    /**
     * Get all keys.
     *
     * @return
     */
    public Collection<Serializable> keys() {
        return objects.keys();
    }

    /**
     * Get all objects.
     *
     * @return
     */
    public Collection<LocalObject<I>> objects() {
        return objects.values();
    }

    @Override
    public void unreferenced(LocalObject<I> unreferenced) {
        removeObject(unreferenced);
    }

    /**
     * Create a {@code LocalObject} for storing.
     *
     * @param ref
     * @return
     * @throws RemoteException Shouldn't occur.
     */
    protected LocalObject<I> createObject(I ref) throws RemoteException {
        return new LocalObject<>(port, Objects.requireNonNull(ref), this);
    }

    /**
     * Check a key for given keying's rules. This method tries to normaize the
     * key, but creates exceptions when impossible.
     *
     * @param key
     * @return
     * @throws IllegalArgumentException If the key isn't valid for current
     * keying.
     */
    private Serializable key(Serializable key) {
        switch (keying) {
            case SINGLETON_LENIENT:
                return NULL_KEY;
            case SINGLETON_STRICT:
                if (key != null && key != NULL_KEY) {
                    throw new IllegalArgumentException("Subkeying is not allowed here");
                }
                return NULL_KEY;
            case SINGLETON_ALLOWED:
                return key == null ? NULL_KEY : key;
            case SINGLETON_FORBIDDEN:
                if (key == null || key == NULL_KEY) {
                    throw new IllegalArgumentException("Subkeying is required here");
                }
                return key;
            default:
                throw new UnsupportedOperationException(keying.getClass().getName() + "." + keying.name());
        }
    }

    private LocalObject<I> obj(LocalObject<I> obj) {
        if (iface.isAssignableFrom(obj.get().getClass())) {
            return obj;
        }
        throw new IllegalArgumentException("Invalid remote object reference's class, it is " + obj.get().getClass() + ", it should be " + iface);
    }

    /**
     * Create a local object, wrapping all RemoteExceptions into
     * {@link SilentException}.
     *
     * @param ref
     * @return
     * @throws SilentException wrapping a RemoteException from
     * {@code createObject()}
     */
    private LocalObject<I> createSilent(I ref) throws SilentException {
        try {
            return createObject(ref);
        } catch (RemoteException ex) {
            throw new SilentException(ex);
        }
    }

}
