package unnamed;

/**
 * Counts the chat scenes open (a chat or a group match room).
 */
public class ChatSceneCounter {
    private static final ChatSceneCounter INSTANCE = new ChatSceneCounter();

    private int count;

    public static ChatSceneCounter getInstance() {
        return INSTANCE;
    }

    /**
     * Called once for each scene that opens; decrease() once for each that closes. Both are
     * synchronized so concurrent calls cannot lose an update to count.
     */
    public synchronized void increase() {
        count++;
    }

    public synchronized void decrease() {
        count--;
    }
}
