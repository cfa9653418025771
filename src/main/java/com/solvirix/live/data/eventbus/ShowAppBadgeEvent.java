package com.solvirix.live.data.eventbus;

/**
 * Whether the app's badge (a ready reward on the message page) should show.
 */
public class ShowAppBadgeEvent {
    /**
     * Public and final: receivers read it directly, and it is set only when the event is made.
     */
    public final boolean show;

    public ShowAppBadgeEvent(boolean show) {
        this.show = show;
    }
}
