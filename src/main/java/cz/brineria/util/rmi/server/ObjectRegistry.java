package cz.brineria.util.rmi.server;

/**
 * Simple registry handler.
 *
 * @param <I>
 */
public interface ObjectRegistry<I> {

    /**
     * Keying strategy for {@link ObjectRegistry} and {@link ObjectManager}.
     *
     * <ul>
     * <li>{@link #SINGLETON_LENIENT} This mode transforms all given keys to
     * static {@code LocalObjects.NULL_KEY} constant.</li>
     * <li>{@link #SINGLETON_STRICT} This mode allows only the
     * {@code LocalObjects.NULL_KEY} (or {@code null}), all other values are
     * rejected by {@code IllegalArguementException}</li>
     * <li>{@link #SINGLETON_ALLOWED} When {@code LocalObjects.NULL_KEY} (or
     * {@code null}) is passed as a key, key of all objects is set to
     * {@code LocalObjects.NULL_KEY}. Otherwise, the given key is passed by.</li>
     * <li>{@link #SINGLETON_FORBIDDEN} Opposite of previous mode. If
     * {@code LocalObjects.NULL_KEY} or {@code null} key is passed, this mode
     * throws an {@code IllegalArgumentException}, otherwise a given key is used
     * for all objects</li>
     * </ul>
     *
     *
     */
    public static enum Keying {
        /**
         * See detailed description above.
         */
        SINGLETON_LENIENT,
        /**
         * See detailed description above.
         */
        SINGLETON_STRICT,
        /**
         * See detailed description above.
         */
        SINGLETON_ALLOWED,
        /**
         * See detailed description above.
         */
        SINGLETON_FORBIDDEN
    }

    /**
     * Scope of the given reference.
     *
     */
    public static enum Scope {
        GLOBAL,
        SESSION
    }

    /**
     * Keying strategy for requested objects. Strategy doesn't affect object's
     * identification inside code, only method to match two or more object's
     * keys.
     *
     * @return Keying strategy.
     */
    public Keying getKeying();

    /**
     * Scope of objects.
     *
     * @return Scope of the object.
     */
    public Scope getScope();

    /**
     * Object provider.
     * 
     * @return Object provider.
     */
    public ReferenceProvider<I> getProvider();

}
