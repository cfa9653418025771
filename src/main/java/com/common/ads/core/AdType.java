package com.common.ads.core;

/**
 * The kind of ad a BaseAd holds.
 */
public enum AdType {
    COMMON_NATIVE
}
