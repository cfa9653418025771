package unnamed;

/**
 * The backend's answer to a like or unlike: the moment's like state and count now.
 */
public class MomentLikeEvent {
    private final boolean liked;
    /**
     * The like count as the backend reports it after this like or unlike.
     */
    private final int likeCount;

    public MomentLikeEvent(boolean liked, int likeCount) {
        this.liked = liked;
        this.likeCount = likeCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public int getLikeCount() {
        return likeCount;
    }
}
