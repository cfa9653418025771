// Stand-in for AppLovin MAX's com.applovin.mediation.MaxRewardedAdListener (with the MaxAdListener
// events it inherits).
package com.applovin.mediation;

/**
 * The life of a rewarded ad: loaded or not, displayed or not, clicked, closed.
 */
public interface MaxRewardedAdListener {
    /**
     * No onUserRewarded here, unlike the real listener.
     */
    void onAdLoaded(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayed(MaxAd ad);

    void onAdDisplayFailed(MaxAd ad, MaxError error);

    void onAdClicked(MaxAd ad);

    void onAdHidden(MaxAd ad);
}
