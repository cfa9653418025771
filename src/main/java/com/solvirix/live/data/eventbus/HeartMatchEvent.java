package com.solvirix.live.data.eventbus;

/**
 * Tells the heartbeat match what happened: its action code, and whether it may match again.
 */
public class HeartMatchEvent {
    /**
     * Both values are fixed when the event is made, and the event carries nothing else.
     */
    private final int action;
    private final boolean matchAgain;

    public HeartMatchEvent(int action, boolean matchAgain) {
        this.action = action;
        this.matchAgain = matchAgain;
    }

    public int getAction() {
        return action;
    }

    public boolean isMatchAgain() {
        return matchAgain;
    }
}
