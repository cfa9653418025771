package unnamed;

/**
 * Receives the analytics event names of the input bar's buttons.
 */
public interface EventDispatcher {
    /**
     * Only the event name is passed; no parameters go with it.
     */
    void dispatch(String event);
}
