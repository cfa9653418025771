// Stand-in for AppLovin MAX's com.applovin.mediation.MaxAd: the placeholder ad the stand-in
// serves, from the "AppLovin" network at a fixed revenue.
package com.applovin.mediation;

/**
 * One loaded ad and what it earned.
 */
public class MaxAd {
    /** What the stand-in's placeholder ad earns per impression, in USD. */
    public static final double PLACEHOLDER_REVENUE = 0.0025;

    private final String adUnitId;
    private final MaxAdFormat format;

    public MaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public double getRevenue() {
        return PLACEHOLDER_REVENUE;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public String getPlacement() {
        return null;
    }
}
