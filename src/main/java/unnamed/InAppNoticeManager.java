package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * Decides whether in-app notices may show: pushes and VIP-discount notices are held back while a
 * screen that counted itself in is open, and friend-online notices in the scenes that disable them.
 */
public class InAppNoticeManager {
    private static final InAppNoticeManager INSTANCE = new InAppNoticeManager();

    /**
     * These are counters, not flags. Each screen adds one, so nested screens unblock only when the
     * last one leaves.
     */
    private int pushBlockers;
    private int vipDiscountBlockers;
    /**
     * A set: a scene added twice needs only one removal.
     */
    private final Set<String> friendOnlineDisabledScenes = new HashSet<>();

    public static InAppNoticeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void pushIncrease() {
        pushBlockers++;
    }

    public synchronized void pushDecrease() {
        // Clamped at 0, so an extra decrease cannot leave a negative count that hides a later
        // screen's block.
        pushBlockers = Math.max(0, pushBlockers - 1);
    }

    public synchronized void vipDiscountIncrease() {
        vipDiscountBlockers++;
    }

    public synchronized void vipDiscountDecrease() {
        vipDiscountBlockers = Math.max(0, vipDiscountBlockers - 1);
    }

    public synchronized void addFriendOnlineDisableScene(String scene) {
        friendOnlineDisabledScenes.add(scene);
    }

    public synchronized void removeFriendOnlineDisableScene(String scene) {
        friendOnlineDisabledScenes.remove(scene);
    }

    public synchronized boolean isPushEnable() {
        return pushBlockers == 0;
    }

    public synchronized boolean isVipDiscountEnable() {
        return vipDiscountBlockers == 0;
    }

    public synchronized boolean isFriendOnlineEnable() {
        return friendOnlineDisabledScenes.isEmpty();
    }
}
