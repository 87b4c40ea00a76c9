/*
 * Call run against a cached server, session or remote object; it may throw any Throwable.
 */
package cz.brineria.util.rmi.client;

@FunctionalInterface
interface ConnectionCallable<S, V> {

    public static final ConnectionCallable<?, Void> EMPTY = s -> {
        return null;
    };

    V call(S session) throws Throwable;
}
