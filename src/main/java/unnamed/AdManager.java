package unnamed;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.common.ads.constant.AdUnitFormat;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The app's way to its ads: one MaxNativeBannerAd per ad unit and style, cached and shown in the
 * current activity, and the rewarded ad of each unit; their request, fill and click events go to
 * the app's analytics.
 */
public class AdManager {
    private static final String TAG = "AdManager";
    private static final AdManager INSTANCE = new AdManager();

    /**
     * Keyed by adUnitId + "#" + style, so one unit holds one ad per style.
     */
    private final Map<String, MaxNativeBannerAd> nativeAds = new HashMap<>();
    /**
     * The callback of the latest cache or show of each unit; the SDK's events for that unit go to
     * it.
     */
    private final Map<String, AdCallback> rewardCallbacks = new HashMap<>();
    /**
     * Units whose next ad is loaded when the shown one is hidden; each entry is used once.
     */
    private final Set<String> preloadAfterClose = new HashSet<>();

    private final AdEvents.EventListener adEventListener = new AdEvents.EventListener() {
        @Override
        public void sendRequestEvent(String adUnitId, AdUnitFormat format) {
            sendEvent("ad_request", adUnitId, format);
        }

        @Override
        public void sendFillEvent(String adUnitId, AdUnitFormat format) {
            sendEvent("ad_fill", adUnitId, format);
        }

        @Override
        public void sendClickEvent(String adUnitId, AdUnitFormat format) {
            sendEvent("ad_click", adUnitId, format);
        }

        private void sendEvent(String event, String adUnitId, AdUnitFormat format) {
            // A JSON failure is only logged, and that event is not sent.
            try {
                StatisticsManager.getInstance().sendEvent(event,
                        new JSONObject().put("adunit_id", adUnitId).put("adunit_format", format.name()));
            } catch (JSONException e) {
                LogUtil.e(TAG, e);
            }
        }
    };

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** Called by the application: initializes the SDK. Ads load in AppLifecycleTracker's top activity. */
    public void init(Application app) {
        AdSdkState.init(app);
    }

    public AdEvents.EventListener getAdEventListener() {
        return adEventListener;
    }

    /** Preloading is allowed once the ad SDK is initialized. */
    public boolean isPrepareLoadAds(int slot) {
        LogUtil.d(TAG, "prepare load for slot " + slot);
        return AdSdkState.isSdkInitialized();
    }

    public boolean hasNativeBannerAd(String adUnitId) {
        // Checks every style's ad of the unit, since the map key also carries the style.
        for (MaxNativeBannerAd ad : nativeAds.values()) {
            if (adUnitId.equals(ad.adUnitId) && ad.hasAd()) {
                return true;
            }
        }
        return false;
    }

    public void cacheNativeBannerAd(String adUnitId, int style) {
        cacheNativeBannerAd(adUnitId, style, null);
    }

    /** An ad made in an activity that has gone is replaced by one in the current activity. */
    public void cacheNativeBannerAd(String adUnitId, int style, AdCallback callback) {
        String key = adUnitId + "#" + style;
        MaxNativeBannerAd ad = nativeAds.get(key);
        if (ad == null || !AdUtils.isActivityRunning(ad.activity)) {
            if (ad != null) {
                ad.destroy();
            }
            // getTopActivity can return null (no activity created yet, or already collected); the
            // ad is made with it as it is.
            ad = new MaxNativeBannerAd(AppLifecycleTracker.getInstance().getTopActivity(), adUnitId, style);
            nativeAds.put(key, ad);
        }
        // Runs for an ad that is kept as well as for a new one.
        ad.cacheAd(callback);
    }

    public void showNativeBannerAd(String adUnitId, int style, ViewGroup container, AdCallback callback) {
        MaxNativeBannerAd ad = nativeAds.get(adUnitId + "#" + style);
        if (ad == null) {
            // With nothing cached for that unit and style, the caller is told of a show failure,
            // not a load failure; the callback must not be null.
            callback.onFailed(false);
            return;
        }
        ad.showAd(callback, container);
    }

    /** Drops the unit's ad of that style, taking it out of its container. */
    public void removeNativeBannerAdCache(String adUnitId, int style) {
        MaxNativeBannerAd ad = nativeAds.remove(adUnitId + "#" + style);
        if (ad != null) {
            ad.destroy();
        }
    }

    public boolean hasReadyRewardAd(String adUnitId) {
        return rewardAd(adUnitId).isReady();
    }

    /** A ready ad reports onLoaded at once; otherwise it loads and reports when done. */
    public void cacheRewardAd(String adUnitId, AdCallback callback) {
        // Stored before the ready check, so later SDK events for the unit reach this callback; a
        // newer cache or show replaces it.
        rewardCallbacks.put(adUnitId, callback);
        MaxRewardedAd ad = rewardAd(adUnitId);
        if (ad.isReady()) {
            callback.onLoaded();
            return;
        }
        ad.loadAd();
        // The request is counted only when a load really starts, not when an ad was already ready.
        adEventListener.sendRequestEvent(adUnitId, AdUnitFormat.Rewarded);
    }

    /**
     * Shows the unit's ready ad in the current activity; with none ready the callback gets
     * onFailed(false), with no running activity onError. With preloadNext the next ad loads once
     * this one closes.
     */
    public void showRewardAd(String adUnitId, AdCallback callback, boolean preloadNext) {
        MaxRewardedAd ad = rewardAd(adUnitId);
        Activity activity = AppLifecycleTracker.getInstance().getTopActivity();
        // Readiness is checked before the activity, so with no ready ad the caller gets onFailed
        // even if no activity is running.
        if (!ad.isReady()) {
            callback.onFailed(false);
            return;
        }
        if (!AdUtils.isActivityRunning(activity)) {
            callback.onError();
            return;
        }
        // Stored only once the show goes ahead, so a rejected show leaves the previous callback in
        // place.
        rewardCallbacks.put(adUnitId, callback);
        if (preloadNext) {
            preloadAfterClose.add(adUnitId);
        }
        ad.showAd(activity);
    }

    private MaxRewardedAd rewardAd(String adUnitId) {
        MaxRewardedAd ad = MaxRewardedAd.getInstance(adUnitId);
        // Every lookup sets a new RewardListener; it reads the callback from rewardCallbacks, so
        // replacing the listener loses no callback.
        ad.setListener(new RewardListener(adUnitId));
        return ad;
    }

    /** Hands the SDK's rewarded-ad events to the unit's current callback. */
    private class RewardListener implements MaxRewardedAdListener {
        private final String adUnitId;

        RewardListener(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        private AdCallback callback() {
            AdCallback callback = rewardCallbacks.get(adUnitId);
            // With no callback registered, events go to an AdCallback that does nothing, so no
            // null checks are needed.
            return callback != null ? callback : new AdCallback();
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            adEventListener.sendFillEvent(adUnitId, AdUnitFormat.Rewarded);
            callback().onLoaded();
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            LogUtil.i(TAG, "reward load failed " + adUnitId + " " + error);
            callback().onFailed(true);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            callback().onShow();
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            LogUtil.i(TAG, "reward show failed " + adUnitId + " " + error);
            callback().onFailed(false);
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            adEventListener.sendClickEvent(adUnitId, AdUnitFormat.Rewarded);
            callback().onClick();
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            // Removed on hide, so onClosed is told only once and later events of the unit reach no
            // caller.
            AdCallback callback = rewardCallbacks.remove(adUnitId);
            if (callback != null) {
                callback.onClosed();
            }
            if (preloadAfterClose.remove(adUnitId)) {
                // The preload's empty callback stays in rewardCallbacks until the next cache or
                // show of the unit replaces it.
                cacheRewardAd(adUnitId, new AdCallback());
            }
        }
    }
}
