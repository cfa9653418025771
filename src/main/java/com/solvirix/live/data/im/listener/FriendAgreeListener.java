package com.solvirix.live.data.im.listener;

import com.android.im.model.newmsg.IMMessage;

/**
 * Told by IMViewModel when a user accepts the user's friend request.
 */
public interface FriendAgreeListener {
    /**
     * Called only for a friend status message with content "1" from another user.
     */
    void onFriendAgree(IMMessage imMessage);
}
