package unnamed;

import com.common.architecture.base.BaseApplication;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Friend types (FriendStore's scale) kept in memory for the running application.
 */
public class FriendTypeCache {
    private static FriendTypeCache instance;

    private final BaseApplication app;
    /**
     * A concurrent map, so reads and writes from any thread need no lock.
     */
    private final Map<Long, Integer> types = new ConcurrentHashMap<>();

    private FriendTypeCache(BaseApplication app) {
        this.app = app;
    }

    /** The cache of the running application (a new application starts empty). */
    public static synchronized FriendTypeCache get() {
        BaseApplication app = BaseApplication.getInstance();
        // Comparing the application resets the cache for a new one, so types from an ended
        // application are never returned.
        if (instance == null || instance.app != app) {
            instance = new FriendTypeCache(app);
        }
        return instance;
    }

    /** The cached type, -2 when unknown. */
    public int getFriendType(long uid) {
        Integer type = types.get(uid);
        return type == null ? -2 : type;
    }

    public void setFriendType(long uid, int type) {
        types.put(uid, type);
    }
}
