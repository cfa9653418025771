// Stand-in for AppLovin MAX's com.applovin.mediation.ads.MaxRewardedAd: a load gives a placeholder
// ad on the next main-looper turn (or no fill when the test asked for it); a show displays it and
// the viewer closes it right after.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The one rewarded ad of an ad unit.
 */
public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> ADS = new HashMap<>();

    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAd loadedAd;
    private boolean loading;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId) {
        MaxRewardedAd ad = ADS.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            ADS.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void loadAd() {
        if (loading) {
            return;
        }
        loading = true;
        boolean fail = AppLovinSdk.takeLoadFailure();
        AppLovinSdk.post(() -> {
            loading = false;
            if (fail) {
                listener.onAdLoadFailed(adUnitId, new MaxError(MaxError.NO_FILL, "No Fill"));
            } else {
                loadedAd = new MaxAd(adUnitId, MaxAdFormat.REWARDED);
                listener.onAdLoaded(loadedAd);
            }
        });
    }

    public void showAd(Activity activity) {
        MaxAd ad = loadedAd;
        loadedAd = null;
        if (ad == null || AppLovinSdk.takeShowFailure()) {
            AppLovinSdk.post(() -> listener.onAdDisplayFailed(ad, new MaxError(-23, "Display failed")));
            return;
        }
        // Displayed then hidden at once, with no reward callback, which the real ad sends before
        // hiding.
        AppLovinSdk.post(() -> {
            listener.onAdDisplayed(ad);
            listener.onAdHidden(ad);
        });
    }
}
