package com.solvirix.live.data.eventbus;

/**
 * The outcome of an add-friend request (IMViewModel.addFriend), sent on MessageBus with the token
 * AddFriendResultEvent.class: the peer, whether the backend accepted it, and the friend status
 * that holds now (-1 none, 0 request sent, 1 friends, 2 incoming request).
 */
public class AddFriendResultEvent {
    private final long uid;
    private final boolean success;
    /**
     * Also sent when success is false, carrying the stored status, never below -1.
     */
    private final int friendStatus;

    public AddFriendResultEvent(long uid, boolean success, int friendStatus) {
        this.uid = uid;
        this.success = success;
        this.friendStatus = friendStatus;
    }

    public long getUid() {
        return uid;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getFriendStatus() {
        return friendStatus;
    }
}
