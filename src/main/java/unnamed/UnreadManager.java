package unnamed;

import com.solvirix.live.data.DataRepository;

import java.util.Collections;

/**
 * The daily task's rewards waiting to be claimed, as the backend last counted them (task/unread);
 * each new count is announced with "token_get_daily_success".
 */
public class UnreadManager {
    private static final UnreadManager INSTANCE = new UnreadManager();

    /**
     * -1 means the backend has not answered yet. Volatile, so a count written by the response
     * callback is seen by other threads.
     */
    private volatile int unreadCount = -1;

    public static UnreadManager get() {
        return INSTANCE;
    }

    /** Whether the backend has reported a count yet. */
    public boolean isEnable() {
        return unreadCount >= 0;
    }

    public int getReadUnreadCount() {
        return Math.max(unreadCount, 0);
    }

    public void refresh() {
        DataRepository.getInstance().post("task/unread", Collections.emptyMap(), data -> {
            // optInt gives 0 when "count" is missing or not a number, so such a reply still counts
            // as reported.
            unreadCount = data.optInt("count");
            MessageBus.getDefault().sendNoMsg("token_get_daily_success");
        });
    }
}
