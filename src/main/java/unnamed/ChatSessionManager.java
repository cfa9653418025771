package unnamed;

/**
 * Which chat the user is in: its peer's uid, -1 while the conversation list is in front.
 */
public class ChatSessionManager {
    private static final ChatSessionManager INSTANCE = new ChatSessionManager();

    /**
     * Volatile so a uid set on one thread is seen at once by reads on other threads; -1 means no
     * chat is open.
     */
    private volatile long currentChattingId = -1;

    public static ChatSessionManager getInstance() {
        return INSTANCE;
    }

    public void setCurrentChattingId(long uid) {
        currentChattingId = uid;
    }
}
