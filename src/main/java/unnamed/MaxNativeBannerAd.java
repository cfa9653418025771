/*
 * Loads one AppLovin MAX native ad through a MaxNativeAdLoader, binds it into a custom layout and
 * adds it to a container supplied by the caller. loadAd and cacheAd both call realLoadAds, which
 * fetches a loader from AdLoaderProvider and sets loadState to LOADING. The inner AdLoadListener
 * then stores the ad and its view, sets SUCCESS, shows the ad at once when auto-show is on, and
 * reports fill and click events to AdManager's event listener. A failed load clears the state and
 * starts a new load, and onAdRevenuePaid turns the ad's revenue data into a map for the impression
 * listener.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinSdk;
import com.common.ads.R;
import com.common.ads.constant.AdUnitFormat;
import com.common.ads.core.AdType;
import com.common.ads.core.LoadState;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理 max 原生广告的加载和显示
 */
public class MaxNativeBannerAd extends BaseAd implements MaxAdRevenueListener {

  /**
   * Filled by the loader on success, and recycled and cleared by destroyAd.
   */
  public MaxNativeAdView adView;
  public Activity activity;
  public ViewGroup container;

  /**
   * The ad returned by the load. It is released through adLoader.destroy(ad) before being replaced
   * or dropped, in onNativeAdLoaded, destroy and destroyAd.
   */
  public MaxAd loadedAd;
  public MaxNativeAdLoader adLoader;

  public int style;

  /**
   * Starts with no container, so a loaded ad appears only after showAd(listener, container)
   * supplies one.
   */
  public MaxNativeBannerAd(Activity activity, String adUnitId, int style) {
    super(adUnitId);
    this.adType = AdType.COMMON_NATIVE;
    this.loadState = LoadState.IDLE;
    this.activity = activity;
    this.style = style;
  }

  /**
   * Takes the container up front, so auto-show after a load can place the ad straight away.
   */
  public MaxNativeBannerAd(Activity activity, String adUnitId, int style,
      boolean enableAutoShow, ViewGroup container
  ) {
    super(adUnitId, enableAutoShow);
    adType = AdType.COMMON_NATIVE;
    loadState = LoadState.IDLE;
    this.activity = activity;
    this.container = container;
    this.style = style;
  }

  public void setActivity(Activity activity) {
    this.activity = activity;
  }

  /**
   * Does nothing without an ad unit id or a running activity. If an ad is already held it reports
   * onLoaded at once; otherwise it starts a load and sends a request event.
   */
  @Override
  public void cacheAd(AdListener listener) {
    if (TextUtils.isEmpty(adUnitId) || !AdUtils.isActivityRunning(activity)) {
      return;
    }

    adListener = listener;
    if (hasAd()) {
      if (adListener != null) {
        adListener.onLoaded();
      }
      return;
    }
    realLoadAds();

    AdManager.getInstance().getAdEventListener().sendRequestEvent(adUnitId, AdUnitFormat.Native);
    // Resets the retry budget for this request, which onNativeAdLoadFailed counts against.
    retryCount = 0;
  }

  /**
   * Clears the listeners and the activity, then releases the held ad before the loader, since
   * adLoader.destroy(loadedAd) needs the loader.
   */
  @Override public void destroy() {
    super.destroy();
    adListener = null;
    impressionListener = null;
    activity = null;
    if (adLoader != null) {
      if (loadedAd != null) {
        adLoader.destroy(loadedAd);
        loadedAd = null;
      }
      adLoader.destroy();
      adLoader = null;
    }
  }

  /**
   * Releases the current ad and view and empties the container, but keeps adLoader and leaves
   * loadState as it is.
   */
  @Override public void destroyAd() {
    LogUtil.i("MopubNativeBannerAd destroy");
    if (adView != null) {
      adView.recycle();
      adView = null;
    }
    if (adLoader != null) {
      if (loadedAd != null) {
        adLoader.destroy(loadedAd);
        loadedAd = null;
      }
    }
    if (container != null) {
      container.removeAllViews();
      container = null;
    }
  }

  @Override
  public boolean hasAd() {
    // showAd resets loadState to IDLE, so an ad already shown counts as absent and the next loadAd
    // starts a fresh load.
    return loadedAd != null && loadState == LoadState.SUCCESS && adView != null;
  }

  @Override
  public void loadAd(AdListener listener) {
    if (TextUtils.isEmpty(adUnitId) || !AdUtils.isActivityRunning(activity)) {
      return;
    }

    adListener = listener;
    if (hasAd()) {
      if (adListener != null) {
        adListener.onLoaded();
      }
      return;
    }
    realLoadAds();

    AdManager.getInstance().getAdEventListener().sendRequestEvent(adUnitId, AdUnitFormat.Native);
    retryCount = 0;
  }

  private void realLoadAds() {
    // Skips while a load is in progress. A failed load leaves loadState at FAIL, so its retry can
    // proceed.
    if (loadState == LoadState.LOADING) {
      return;
    }

    // A new loader is fetched on every call and replaces the field. If the provider returns null,
    // loadState stays unchanged and no load is started.
    adLoader = AdLoaderProvider.getInstance().getAdLoader(adUnitId, activity);
    if (null != adLoader) {
      // The revenue listener and a fresh AdLoadListener are attached before loadAd, so the load's
      // callbacks reach them.
      adLoader.setRevenueListener(this);
      adLoader.setNativeAdListener(new AdLoadListener());
      adLoader.loadAd(createNativeAdView());
      loadState = LoadState.LOADING;
    }
  }

  private MaxNativeAdView createNativeAdView() {
    // Maps the SDK's ad fields to view ids in native_banner_custom_ad_view; the title goes to the
    // view named advertiser_textView.
    MaxNativeAdViewBinder adViewBinder = new MaxNativeAdViewBinder.Builder(R.layout.native_banner_custom_ad_view)
        .setTitleTextViewId(R.id.advertiser_textView)
        .setBodyTextViewId(R.id.body_text_view)
        .setIconImageViewId(R.id.icon_image_view)
        .setMediaContentViewGroupId(R.id.media_view_container)
        .setOptionsContentViewGroupId(R.id.options_view)
        .setCallToActionButtonId(R.id.cta_button)
        .build();
    return new MaxNativeAdView(adViewBinder, activity);
  }

  public class AdLoadListener extends MaxNativeAdListener {
    private AdLoadListener() {
    }

    @Override
    public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
      LogUtil.i("MopubNativeBannerAd onNativeLoad :" + adUnitId);
      // Results are accepted only while LOADING, and a callback that arrives in any other state is
      // ignored. Any ad held before is released before the new one is stored.
      if (getLoadState() == LoadState.LOADING) {
        if (loadedAd != null && adLoader != null) {
          adLoader.destroy(loadedAd);
        }
        loadedAd = ad;
        adView = nativeAdView;
        loadState = LoadState.SUCCESS;

        // Runs before onLoaded, so when a container is set the listener gets onShow first, and
        // loadState is already IDLE by then.
        if (isAutoShow()) {
          showAd(adListener);
        }

        if (adListener != null) {
          adListener.onLoaded();
        }
        AdManager.getInstance().getAdEventListener().sendFillEvent(ad.getAdUnitId(), AdUnitFormat.Native);
      }
    }

    @Override
    public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
      // onFailed fires on every failed attempt, including those that go on to be retried.
      LogUtil.i("MopubNativeBannerAd onNativeFail " + error.toString());
      // Releases the ad held before (a shown one too) and clears container; an ad from a
      // successful retry then waits until a container is supplied.
      destroyAd();
      loadedAd = null;
      adView = null;
      loadState = LoadState.FAIL;

      if (adListener != null) {
        adListener.onFailed(false);
      }
      // retry the load at most three times
      if (retryCount < 3) {
        realLoadAds();
      }
      retryCount++;
    }

    @Override
    public void onNativeAdClicked(MaxAd ad) {
      LogUtil.i("MopubNativeBannerAd onClick");
      if (adListener != null) {
        adListener.onClick();
      }
      // The event uses this object's adUnitId, not the id carried by the clicked ad.
      AdManager.getInstance().getAdEventListener().sendClickEvent(adUnitId, AdUnitFormat.Native);
    }
  }

  @Override public void registerImpressionListener(AdEvents.ImpressionListener listener) {
    impressionListener = listener;
  }

  @Override public void showAd(AdListener listener) {
    // The listener is replaced even when nothing ends up being shown.
    adListener = listener;
    LogUtil.i("MopubNativeBannerAd showMoPubNative");
    // Needs a loaded ad, a container, SUCCESS state and a running activity.
    if (loadedAd != null && container != null && loadState == LoadState.SUCCESS && AdUtils.isActivityRunning(activity)) {
      // Emptied first, so the container holds only this ad view.
      container.removeAllViews();
      container.setVisibility(View.VISIBLE);

      if (adView != null) {
        container.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Setting IDLE stops the same ad from being added again, and makes hasAd return false.
        loadState = LoadState.IDLE;

        if (adListener != null) {
          adListener.onShow();
        }
      }
    }
  }

  public void showAd(AdListener listener, ViewGroup container) {
    // Stored before delegating, so this container is also the one that destroyAd later empties.
    this.container = container;
    showAd(listener);
  }

  public void setStyle(int style) {
    this.style = style;
  }

  @Override
  public void onAdRevenuePaid(MaxAd ad) {
    try {
      // Builds the map only when an impression listener is registered; the one revenue value goes
      // under three keys.
      if (impressionListener != null && ad != null) {
        Map<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("adunit_id", ad.getAdUnitId());
        extraInfo.put("adunit_format", ad.getFormat());
        extraInfo.put("publisher_revenue", ad.getRevenue());
        extraInfo.put("af_revenue", ad.getRevenue());
        extraInfo.put("Ad_Impression_Revenue", ad.getRevenue());
        extraInfo.put("network_name", ad.getNetworkName());
        // The country code comes from the SDK configuration, reached through the current activity.
        extraInfo.put("country", AppLovinSdk.getInstance(activity).getConfiguration().getCountryCode());
        extraInfo.put("network_placement_id", ad.getPlacement());
        impressionListener.onImpression(extraInfo);
      }
    } catch (Exception e) {
    }
  }

}
