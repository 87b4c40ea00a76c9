package cz.brineria.util.rmi.server;

/**
 * Internal interface to notify, that Object's refrence in session has been
 * garbage collected. The local objects' owner is notified.
 *
 */
@FunctionalInterface
interface LocalObjectUnreferenced<I> {

    void unreferenced(LocalObject<I> object);

}
