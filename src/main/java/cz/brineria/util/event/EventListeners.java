package cz.brineria.util.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Container for event listeners. Manages add/remove.
 * All methods are synchronized.
 * 
 * @param <E> event type
 */
public class EventListeners<E> {

    /** Listeners. */
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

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
        // Listeners run on the calling thread while the lock is held; the list is copied on write,
        // so a listener that adds or removes a listener here does not disturb this event.
        listeners.forEach((listener) -> listener.event(event));
    }
}
