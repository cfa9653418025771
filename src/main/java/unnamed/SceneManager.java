package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Counts the scenes the user is in (a screen, a video chat, IM, pushes, VIP discount pops, gem and
 * gold pops, media calls disabled) and the screens where friends' online notices are off. Every
 * increase is paired with a decrease by the screen that made it.
 */
public class SceneManager {
    private static final SceneManager INSTANCE = new SceneManager();

    private final Map<String, Integer> counts = new HashMap<>();
    private final Set<String> friendOnlineDisableScenes = new HashSet<>();

    public static SceneManager getInstance() {
        return INSTANCE;
    }

    private synchronized void change(String scene, int delta) {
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

    public void pushIncrease() {
        change("push", 1);
    }

    public void pushDecrease() {
        change("push", -1);
    }

    public void vipDiscountIncrease() {
        change("vip_discount", 1);
    }

    public void vipDiscountDecrease() {
        change("vip_discount", -1);
    }

    public void increaseMediaCallDisableScene(Class<?> scene) {
        change("media_call_disable:" + scene.getName(), 1);
    }

    public void decreaseMediaCallDisableScene(Class<?> scene) {
        change("media_call_disable:" + scene.getName(), -1);
    }

    public synchronized void addFriendOnlineDisableScene(String scene) {
        friendOnlineDisableScenes.add(scene);
    }

    public synchronized void removeFriendOnlineDisableScene(String scene) {
        friendOnlineDisableScenes.remove(scene);
    }
}
