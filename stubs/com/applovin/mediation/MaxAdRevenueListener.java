// Stand-in for AppLovin MAX's com.applovin.mediation.MaxAdRevenueListener.
package com.applovin.mediation;

/**
 * Told when an ad's impression has earned revenue.
 */
public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
