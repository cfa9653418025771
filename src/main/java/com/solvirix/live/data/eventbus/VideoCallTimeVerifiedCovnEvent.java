package com.solvirix.live.data.eventbus;

import unnamed.ConversationItem;

/**
 * A conversation whose last video call the backend has verified, for the conversation list.
 */
public class VideoCallTimeVerifiedCovnEvent {
    /**
     * The item is held as given, not copied, so receivers see the same object.
     */
    public final ConversationItem imConversation;

    public VideoCallTimeVerifiedCovnEvent(ConversationItem imConversation) {
        this.imConversation = imConversation;
    }
}
