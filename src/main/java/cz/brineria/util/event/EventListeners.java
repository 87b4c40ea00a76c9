package cz.brineria.util.event;

import java.util.LinkedList;
import java.util.List;

/**
 * Container for event listeners. Manages add/remove.
 * All methods are synchronized.
 * 
 * @param <E> event type
 */
public class EventListeners<E> {

    /** Listeners. */
    private final List<EventListener> listeners = new LinkedList<>();

    /** Adds listener. */
    public synchronized void add(EventListener listener) {
        listeners.add(listener);
    }

    /** Removes listener. */
    public synchronized void remove(EventListener listener) {
        listeners.remove(listener);
    }

    /** Fires event. */
    public synchronized void fire(E event) {
        // Listeners run on the calling thread while the lock is held, so a listener that adds or
        // removes a listener here can trigger a concurrent modification failure.
        listeners.forEach((listener) -> listener.event(event));
    }
}
