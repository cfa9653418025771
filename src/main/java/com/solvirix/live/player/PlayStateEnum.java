package com.solvirix.live.player;

/**
 * A video player's state.
 */
public enum PlayStateEnum {
    /**
     * The states are declared in a playback's usual order, from idle through preparing to
     * completed.
     */
    STATE_IDLE, STATE_PREPARING, STATE_PREPARED, STATE_PLAYING, STATE_PAUSED, STATE_COMPLETED
}
