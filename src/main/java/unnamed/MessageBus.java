/*
 * Keeps one list of registrations, each pairing a recipient and a token with either a no-argument
 * BusAction (type null) or a typed BusConsumer. A send first copies, under the lock, the
 * registrations whose token equals the given one, then calls them outside the lock, so a callback
 * may register or unregister without disturbing the loop. Registrations stay until unregister
 * removes all of a recipient's.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The app's message bus: recipients register for a token (a string, or an event's class), and a
 * send under that token reaches each recipient, on the sender's thread, until it unregisters.
 */
public class MessageBus {
    private static final MessageBus DEFAULT = new MessageBus();

    private final List<Registration> registrations = new ArrayList<>();

    public static MessageBus getDefault() {
        return DEFAULT;
    }

    public void register(Object recipient, Object token, BusAction action) {
        add(new Registration(recipient, token, null, action));
    }

    public <T> void register(Object recipient, Object token, Class<T> type, BusConsumer<T> consumer) {
        add(new Registration(recipient, token, type, consumer));
    }

    public void send(Object message, Object token) {
        for (Registration registration : matching(token)) {
            // Only typed registrations whose type accepts the message run; a message of another
            // class, or a null message, reaches none of them, and no-argument actions are skipped.
            if (registration.type != null && registration.type.isInstance(message)) {
                ((BusConsumer<Object>) registration.action).call(message);
            }
        }
    }

    public void sendNoMsg(Object token) {
        for (Registration registration : matching(token)) {
            // The reverse of send: only registrations made without a type run here.
            if (registration.type == null) {
                ((BusAction) registration.action).call();
            }
        }
    }

    public synchronized void unregister(Object recipient) {
        // Recipients are matched by identity, so an equal but distinct object removes nothing.
        registrations.removeIf(registration -> registration.recipient == recipient);
    }

    private synchronized void add(Registration registration) {
        registrations.add(registration);
    }

    private synchronized List<Registration> matching(Object token) {
        List<Registration> result = new ArrayList<>();
        for (Registration registration : registrations) {
            // Objects.equals lets a null token match registrations made with a null token.
            if (Objects.equals(registration.token, token)) {
                result.add(registration);
            }
        }
        return result;
    }

    private static final class Registration {
        final Object recipient;
        final Object token;
        final Class<?> type;
        final Object action;

        Registration(Object recipient, Object token, Class<?> type, Object action) {
            this.recipient = recipient;
            this.token = token;
            this.type = type;
            this.action = action;
        }
    }
}
