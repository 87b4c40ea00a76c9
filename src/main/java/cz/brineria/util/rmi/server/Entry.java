/*
 * Immutable holder of one interface's scope, keying and reference provider, stored by
 * ObjectManager and returned from findRegistry; each getter returns its constructor argument.
 */
package cz.brineria.util.rmi.server;

class Entry<I> implements ObjectRegistry<I> {

    final Scope scope;
    final Keying keying;
    final ReferenceProvider<I> provider;

    /**
     * Arguments are stored as given; the null checks happen in ObjectManager.addRegistry.
     */
    Entry(Scope scope, Keying keying, ReferenceProvider<I> provider) {
        this.scope = scope;
        this.keying = keying;
        this.provider = provider;
    }

    @Override
    public Scope getScope() {
        return scope;
    }

    @Override
    public Keying getKeying() {
        return keying;
    }

    @Override
    public ReferenceProvider<I> getProvider() {
        return provider;
    }
}
