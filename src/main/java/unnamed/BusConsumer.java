package unnamed;

/**
 * What a MessageBus recipient runs with a message sent under its token.
 */
public interface BusConsumer<T> {
    void call(T message);
}
