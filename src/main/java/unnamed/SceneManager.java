package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the scenes the user is in (a screen, a video chat, IM, gem and gold pops, media calls
 * disabled); pushes, VIP discount pops and the screens where friends' online notices are off go to
 * InAppNoticeManager. Every increase is paired with a decrease by the screen that made it.
 */
public class SceneManager {
    private static final SceneManager INSTANCE = new SceneManager();

    /**
     * Counts by scene key; a key never used is absent rather than zero.
     */
    private final Map<String, Integer> counts = new HashMap<>();

    public static SceneManager getInstance() {
        return INSTANCE;
    }

    private synchronized void change(String scene, int delta) {
        // merge adds delta to the count and starts a new key at delta.
        counts.merge(scene, delta, Integer::sum);
    }

    public void increase() {
        change("scene", 1);
    }

    public void decrease() {
        change("scene", -1);
    }

    public void onVideoChatStart() {
        change("video_chat", 1);
    }

    public void onVideoChatEnd() {
        change("video_chat", -1);
    }

    public void increaseGemGold() {
        change("gem_gold", 1);
    }

    public void decreaseGemGold() {
        change("gem_gold", -1);
    }

    public void imIncrease() {
        change("im", 1);
    }

    public void imDecrease() {
        change("im", -1);
    }

    /**
     * Pushes are counted by InAppNoticeManager, not in this map.
     */
    public void pushIncrease() {
        InAppNoticeManager.getInstance().pushIncrease();
    }

    public void pushDecrease() {
        InAppNoticeManager.getInstance().pushDecrease();
    }

    public void vipDiscountIncrease() {
        InAppNoticeManager.getInstance().vipDiscountIncrease();
    }

    public void vipDiscountDecrease() {
        InAppNoticeManager.getInstance().vipDiscountDecrease();
    }

    public void increaseMediaCallDisableScene(Class<?> scene) {
        // Keyed by the class's full name, so each screen class counts apart.
        change("media_call_disable:" + scene.getName(), 1);
    }

    public void decreaseMediaCallDisableScene(Class<?> scene) {
        // Must pass the same class as the increase did to reach its key.
        change("media_call_disable:" + scene.getName(), -1);
    }

    public void addFriendOnlineDisableScene(String scene) {
        InAppNoticeManager.getInstance().addFriendOnlineDisableScene(scene);
    }

    public void removeFriendOnlineDisableScene(String scene) {
        InAppNoticeManager.getInstance().removeFriendOnlineDisableScene(scene);
    }
}
