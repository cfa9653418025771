package unnamed;

import com.android.im.model.imstatus.SubOnlineStatusInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where received online statuses go out: to every handler registered at that moment (screens
 * register while they show). It also remembers the uids the backend named robots, which have no
 * status.
 */
public class ImOnlineStatusManager {
    private static final ImOnlineStatusManager INSTANCE = new ImOnlineStatusManager();

    /**
     * Copy-on-write lets a handler remove itself while dispatch is iterating. Dispatch walks a
     * snapshot of the list.
     */
    private final List<OnlineStatusListener> handlers = new CopyOnWriteArrayList<>();
    /**
     * Robots may be marked from any thread. Nothing ever removes a uid, so it stays marked while
     * the process lives.
     */
    private final Set<Long> robots = Collections.synchronizedSet(new HashSet<>());

    public static ImOnlineStatusManager getInstance() {
        return INSTANCE;
    }

    public boolean isRobot(long uid) {
        return robots.contains(uid);
    }

    public void setRobot(long uid) {
        robots.add(uid);
    }

    public void addOnlineStatusHandler(OnlineStatusListener handler) {
        // Adding the same handler twice keeps one entry, so it hears each dispatch once.
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeOnlineStatusHandler(OnlineStatusListener handler) {
        handlers.remove(handler);
    }

    public boolean hasHandler(OnlineStatusListener handler) {
        return handlers.contains(handler);
    }

    /** Hands the statuses to each handler (on the caller's thread, the main one). */
    public void dispatch(ArrayList<SubOnlineStatusInfo> statuses) {
        // Every handler receives the same list object.
        for (OnlineStatusListener handler : handlers) {
            handler.onlineStatusChanged(statuses);
        }
    }
}
