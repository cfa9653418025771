/*
 * Each listener is added once, and every dispatch method wraps its loop in a task for
 * TaskExecutor.runOnUIThread, so the listener list is read when that task runs, not when the
 * dispatch is called.
 */
package unnamed;

import com.android.im.model.newmsg.IMMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the IM layer's events to its listeners on the main thread; a dispatch from another thread
 * is posted to the main looper.
 */
public class MessageDispatcher {
    /**
     * Copy-on-write, so a listener may remove itself or others during a dispatch; the loop goes on
     * over the list as it stood when it began.
     */
    private final List<IMMessageListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(IMMessageListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(IMMessageListener l) {
        listeners.remove(l);
    }

    public void dispatchNewMessage(IMMessage m) {
        TaskExecutor.runOnUIThread(() -> {
            for (IMMessageListener l : listeners) {
                l.onNewMessage(m);
            }
        });
    }

    public void dispatchMessageStatusChanged(IMMessage m) {
        TaskExecutor.runOnUIThread(() -> {
            for (IMMessageListener l : listeners) {
                l.onMessageStatusChanged(m);
            }
        });
    }

    public void dispatchConversationDelete(ConversationItem c) {
        TaskExecutor.runOnUIThread(() -> {
            for (IMMessageListener l : listeners) {
                l.onConversationDeleted(c);
            }
        });
    }
}
