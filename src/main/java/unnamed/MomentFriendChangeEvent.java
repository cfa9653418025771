package unnamed;

/**
 * Sent (token MomentFriendChangeEvent.class) when a moment's author became a friend or was asked
 * to be one, so the moment lists refresh that author.
 */
public class MomentFriendChangeEvent {
    /**
     * The author's user id; the moment lists refresh this author's moments.
     */
    private final long uid;

    public MomentFriendChangeEvent(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }
}
