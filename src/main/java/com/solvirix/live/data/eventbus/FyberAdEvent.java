package com.solvirix.live.data.eventbus;

/**
 * Sent when a rewarded video offered in place of the offer wall has closed: the screen it was
 * watched from (2 message page, 3 me page), whose reward the app then claims.
 */
public class FyberAdEvent {
    /**
     * Passed unchanged by IMViewModel as "from" to reward/video.
     */
    private final int from;

    public FyberAdEvent(int from) {
        this.from = from;
    }

    public int getFrom() {
        return from;
    }
}
