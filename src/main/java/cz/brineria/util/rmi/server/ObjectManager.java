/*
 * Keeps one Entry per interface class in a HashMap and synchronizes on that map. Adding the same
 * interface again replaces the earlier entry, and findRegistry returns null for unknown
 * interfaces.
 */
package cz.brineria.util.rmi.server;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Reference provider manager.
 *
 */
public class ObjectManager implements RegistryProvider {

    private final Map<Class<?>, Entry> registry = new HashMap<>();

    @Override
    public <I> void addRegistry(Class<I> iface, ObjectRegistry.Scope scope, ObjectRegistry.Keying keying, ReferenceProvider<I> provider) {
        synchronized (registry) {
            registry.put(iface, new Entry<>(Objects.requireNonNull(scope), Objects.requireNonNull(keying), Objects.requireNonNull(provider)));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <I> ObjectRegistry<I> findRegistry(Class<I> iface) {
        synchronized (registry) {
            // The unchecked cast holds because addRegistry only pairs a Class<I> with an Entry<I>.
            return registry.get(iface);
        }
    }

}
