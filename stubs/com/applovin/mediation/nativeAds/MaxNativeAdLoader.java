// Stand-in for AppLovin MAX's com.applovin.mediation.nativeAds.MaxNativeAdLoader: a load renders a
// placeholder ad into the given view on the next main-looper turn and pays its revenue (or fails
// with no fill when the test asked for it); a destroyed loader calls back no more.
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

/**
 * Loads the native ads of one ad unit.
 */
public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxAdRevenueListener revenueListener;
    private MaxNativeAdListener nativeAdListener;
    private boolean destroyed;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        nativeAdListener = listener;
    }

    public void loadAd(MaxNativeAdView view) {
        boolean fail = AppLovinSdk.takeLoadFailure();
        AppLovinSdk.post(() -> {
            if (destroyed) {
                return;
            }
            if (fail) {
                nativeAdListener.onNativeAdLoadFailed(adUnitId, new MaxError(MaxError.NO_FILL, "No Fill"));
                return;
            }
            MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.NATIVE);
            view.render("AppLovin", "Placeholder ad", "Learn more", v -> {
                if (!destroyed) {
                    nativeAdListener.onNativeAdClicked(ad);
                }
            });
            nativeAdListener.onNativeAdLoaded(view, ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
    }

    /** Releases one loaded ad; the stand-in holds nothing for it. */
    public void destroy(MaxAd ad) {
    }

    public void destroy() {
        destroyed = true;
        nativeAdListener = null;
        revenueListener = null;
    }
}
