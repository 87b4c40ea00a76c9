package cz.brineria.util.rmi.server;

import cz.brineria.util.rmi.RemoteSession;

import java.io.Serializable;

/**
 * Reference provider.
 *
 * @param <I> Remote interface type.
 */
@FunctionalInterface
public interface ReferenceProvider<I> {

    public I provideReference(int port, RemoteSession session, Class<I> iface, Serializable key);

}
