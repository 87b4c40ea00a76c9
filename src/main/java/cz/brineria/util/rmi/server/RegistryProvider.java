/*
 * Contract for registering and looking up, per interface class, how remote objects are scoped,
 * keyed and provided.
 */
package cz.brineria.util.rmi.server;

/**
 * Provider of registries.
 *
 */
public interface RegistryProvider {

    public <I> void addRegistry(Class<I> iface, ObjectRegistry.Scope scope, ObjectRegistry.Keying keying, ReferenceProvider<I> provider);

    public <I> ObjectRegistry<I> findRegistry(Class<I> iface);

}
