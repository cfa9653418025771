/*
 * Robolectric tests for AdManager, which caches and shows native banner and reward ads by unit id.
 * The recorder appends one string per callback to events, so each test checks callback order
 * against a list. setUp resets the SDK's static fail counters, registers a receiver for the SDK
 * init broadcast and builds a running activity. One test finishes that activity to see what
 * showing does without one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.MaxNativeBannerAdTest.idle;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final List<String> events = new ArrayList<>();
    private final AdCallback recorder = new RewardAdCallback() {
        @Override public void onLoaded() { events.add("loaded"); }
        // loadFail is true for a failed load and false when a show finds no ad or fails, as the
        // reward test's expected list shows.
        @Override public void onFailed(boolean loadFail) { events.add("failed " + loadFail); }
        @Override public void onShow() { events.add("show"); }
        @Override public void onClosed() { events.add("closed"); }
        @Override public void onError() { events.add("error"); }
    };
    private final AdManager ads = AdManager.getInstance();
    private final List<Intent> broadcasts = new ArrayList<>();
    private ActivityController<Activity> activity;

    @Before
    public void setUp() {
        AppLovinSdk.setFailNextLoads(0);
        AppLovinSdk.setFailNextShows(0);
        Application app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.common.ads.SDK_INIT"), Context.RECEIVER_NOT_EXPORTED);
        // Idling after the receiver is registered lets a pending init broadcast reach it; the
        // first test expects exactly one.
        idle();
        activity = Robolectric.buildActivity(Activity.class).setup();
    }

    @Test
    public void initBroadcastsAndAllowsPreloading() {
        assertEquals(1, broadcasts.size());
        assertTrue(AdSdkState.isSdkInitialized());
        assertTrue(AdManager.getInstance().isPrepareLoadAds(3));
    }

    @Test
    public void nativeBannerIsCachedShownAndRemovedPerUnitAndStyle() {
        ads.cacheNativeBannerAd("m-native", 0, recorder);
        idle();
        assertTrue(ads.hasNativeBannerAd("m-native"));
        FrameLayout container = new FrameLayout(activity.get());
        // The cache is keyed by unit and style: style 1 finds nothing and fails with false, then
        // style 0 shows and leaves the cache.
        ads.showNativeBannerAd("m-native", 1, container, recorder);
        ads.showNativeBannerAd("m-native", 0, container, recorder);
        assertEquals(Arrays.asList("loaded", "failed false", "show"), events);
        assertEquals(1, container.getChildCount());
        assertFalse(ads.hasNativeBannerAd("m-native"));

        // Removing the cache entry also takes the shown view out of its container.
        ads.removeNativeBannerAdCache("m-native", 0);
        assertEquals(0, container.getChildCount());
        // An ad cached in an activity that has gone is made again in the current one.
        ads.cacheNativeBannerAd("m-native", 0, recorder);
        idle();
        activity.destroy();
        Robolectric.buildActivity(Activity.class).setup();
        ads.cacheNativeBannerAd("m-native", 0, recorder);
        idle();
        assertTrue(ads.hasNativeBannerAd("m-native"));
        // Three events came before the activity was replaced, so the two loads sit at indexes 3
        // and 4.
        assertEquals(Arrays.asList("loaded", "loaded"), events.subList(3, 5));
    }

    @Test
    public void rewardAdLoadsShowsClosesAndFails() {
        assertFalse(ads.hasReadyRewardAd("m-reward"));
        ads.cacheRewardAd("m-reward", recorder);
        idle();
        assertTrue(ads.hasReadyRewardAd("m-reward"));
        // Caching while an ad is ready answers loaded again at once.
        ads.cacheRewardAd("m-reward", recorder);
        ads.showRewardAd("m-reward", recorder, false);
        idle();
        assertEquals(Arrays.asList("loaded", "loaded", "show", "closed"), events);
        assertFalse(ads.hasReadyRewardAd("m-reward"));

        events.clear();
        // With nothing cached the show fails with false. The next, forced load failure gives true,
        // the retry loads, and the forced show failure gives false again.
        ads.showRewardAd("m-reward", recorder, false);
        AppLovinSdk.setFailNextLoads(1);
        ads.cacheRewardAd("m-reward", recorder);
        idle();
        ads.cacheRewardAd("m-reward", recorder);
        idle();
        AppLovinSdk.setFailNextShows(1);
        ads.showRewardAd("m-reward", recorder, false);
        idle();
        assertEquals(Arrays.asList("failed false", "failed true", "loaded", "failed false"), events);

        // preloadNext loads the next ad once this one closes; with no running activity it is an error.
        ads.cacheRewardAd("m-reward", recorder);
        idle();
        // With preloadNext true a new ad is already ready after the close.
        ads.showRewardAd("m-reward", recorder, true);
        idle();
        assertTrue(ads.hasReadyRewardAd("m-reward"));
        activity.get().finish();
        // After the only activity finishes, showing reports onError instead of onFailed.
        ads.showRewardAd("m-reward", recorder, false);
        assertEquals("error", events.get(events.size() - 1));
    }
}
