package com.solvirix.live.data.im.listener;

import com.android.im.model.newmsg.IMMessage;

/**
 * Told by IMViewModel when a user's friend request arrives; infoType is the friend type it left.
 */
public interface FriendRequestListener {
    /**
     * infoType is IMStore's friend type for the sender at the moment the request arrives.
     */
    void onFriendRequest(IMMessage imMessage, int infoType);
}
