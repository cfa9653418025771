package unnamed;

/**
 * What a MessageBus recipient runs when a token without a message is sent.
 */
public interface BusAction {
    void call();
}
