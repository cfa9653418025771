package com.solvirix.live.ui.widget.cardstackview;

/**
 * Card animation lengths in milliseconds.
 */
public enum Duration {
    Fast(100),
    Normal(200),
    Slow(500);

    /**
     * The length is in milliseconds; for example, Normal is 200, twice Fast.
     */
    public final int duration;

    Duration(int duration) {
        this.duration = duration;
    }
}
