package com.solvirix.live.constants;

/**
 * Where a preload stands: not started, under way, done, or failed.
 */
public enum LoadStatus {
    IDLE, RUNNING, SUCCESS, FAILURE
}
