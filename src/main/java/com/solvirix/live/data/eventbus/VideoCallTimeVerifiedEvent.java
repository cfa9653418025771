package com.solvirix.live.data.eventbus;

import com.android.im.model.newmsg.IMMessage;

/**
 * A video call message whose length the backend has verified.
 */
public class VideoCallTimeVerifiedEvent {
    /**
     * The message is held as given; the event carries no separate call length.
     */
    public final IMMessage message;

    public VideoCallTimeVerifiedEvent(IMMessage message) {
        this.message = message;
    }
}
