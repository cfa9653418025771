package com.common.ads.core;

/**
 * Where an ad is in its load: idle (nothing or already shown), loading, loaded, failed.
 */
public enum LoadState {
    IDLE,
    LOADING,
    SUCCESS,
    FAIL
}
