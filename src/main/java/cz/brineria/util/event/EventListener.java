package cz.brineria.util.event;

/**
 * Event listener.
 * 
 * @param <E> type of event
 */
public interface EventListener<E> {

    /**
     * Listens on an event.
     * 
     * @param event event
     */
    public void event(E event);
}
