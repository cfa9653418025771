package com.common.ads.constant;

/**
 * The format of an ad unit, as the ad events report it.
 */
public enum AdUnitFormat {
    Native,
    Rewarded
}
