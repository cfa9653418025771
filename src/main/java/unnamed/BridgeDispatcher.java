package unnamed;

/**
 * Told by a JsBridge of each namespace a handler is added under.
 */
public interface BridgeDispatcher {
    void onHandlerAdded(String namespace);
}
