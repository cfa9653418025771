package com.solvirix.live.data.eventbus;

/**
 * Sent when the user's avatar changed: whether its VIP frame shows.
 */
public class UpdateAvatarEvent {
    /**
     * Fixed at construction; receivers read only whether the frame shows.
     */
    private final boolean showFrame;

    public UpdateAvatarEvent(boolean showFrame) {
        this.showFrame = showFrame;
    }

    public boolean isShowFrame() {
        return showFrame;
    }
}
