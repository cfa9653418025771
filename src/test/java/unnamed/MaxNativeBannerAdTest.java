/*
 * Robolectric tests for MaxNativeBannerAd, steered by the static load-fail counter of AppLovinSdk.
 * They check the callbacks the ad reports, the "ad_" statistics lines it logs, the impression data
 * it gives a listener, and how it fills or clears a container. idle and adEvents are static so
 * other tests in the package can reuse them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdk;
import com.common.ads.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MaxNativeBannerAdTest {
    private final List<String> events = new ArrayList<>();
    /**
     * Records "failed" without the loadFail flag, and also records clicks.
     */
    private final AdListener recorder = new AdCallback() {
        @Override public void onLoaded() { events.add("loaded"); }
        @Override public void onFailed(boolean loadFail) { events.add("failed"); }
        @Override public void onShow() { events.add("show"); }
        @Override public void onClick() { events.add("click"); }
    };
    private Activity activity;

    @Before
    public void setUp() {
        AppLovinSdk.setFailNextLoads(0);
        idle();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Cleared after setup so adEvents sees only the lines this test produces.
        ShadowLog.clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keeps ad_ lines under the StatisticsManager tag and rewrites their map part. For example,
     * "ad_request {adunit_format=Native, adunit_id=native-1}" becomes "ad_request Native
     * native-1".
     */
    static List<String> adEvents() {
        return ShadowLog.getLogsForTag(StatisticsManager.TAG).stream().map(l -> l.msg)
                .filter(m -> m.startsWith("ad_"))
                .map(m -> m.replaceAll("\\{adunit_format=(\\w+), adunit_id=(.*)}", "$1 $2")).collect(Collectors.toList());
    }

    @Test
    public void loadsShowsOnceAndReportsClickAndRevenue() {
        MaxNativeBannerAd ad = new MaxNativeBannerAd(activity, "native-1", 0);
        List<Map<String, Object>> impressions = new ArrayList<>();
        // The listener receives one map per impression, holding the unit, the format, revenue
        // under two keys and the device country.
        ad.registerImpressionListener(impressions::add);
        ad.cacheAd(recorder);
        idle();
        assertEquals(Arrays.asList("loaded"), events);
        assertTrue(ad.hasAd());
        assertEquals(Arrays.asList("ad_request Native native-1", "ad_fill Native native-1"), adEvents());
        Map<String, Object> impression = impressions.get(0);
        assertEquals("native-1", impression.get("adunit_id"));
        assertEquals(MaxAdFormat.NATIVE, impression.get("adunit_format"));
        assertEquals(MaxAd.PLACEHOLDER_REVENUE, impression.get("publisher_revenue"));
        assertEquals(MaxAd.PLACEHOLDER_REVENUE, impression.get("Ad_Impression_Revenue"));
        assertEquals(Locale.getDefault().getCountry(), impression.get("country"));

        // A ready ad answers a second load at once, without a new request.
        ad.loadAd(recorder);
        // The second loaded arrives with no idle, and there are still two ad_ lines, so no request
        // went out.
        assertEquals(Arrays.asList("loaded", "loaded"), events);
        assertEquals(2, adEvents().size());

        FrameLayout container = new FrameLayout(activity);
        ad.showAd(recorder, container);
        // The shown view is the ad's own adView, added as the container's first child; showing
        // empties the ad, so hasAd turns false.
        assertSame(ad.adView, container.getChildAt(0));
        assertEquals("show", events.get(2));
        assertFalse(ad.hasAd());

        // The call-to-action button reports onClick and logs ad_click as the third ad_ line.
        ad.adView.findViewById(R.id.cta_button).performClick();
        assertEquals("click", events.get(3));
        assertEquals("ad_click Native native-1", adEvents().get(2));

        // A failed next load releases the shown ad: its view is recycled.
        TextView title = ad.adView.findViewById(R.id.advertiser_textView);
        // Four failures cover the first try and the three retries counted in the next test, so
        // this load ends in failure.
        AppLovinSdk.setFailNextLoads(4);
        ad.loadAd(recorder);
        idle();
        // The title view was read before the load, and its text has since been reset to empty.
        assertEquals("", title.getText().toString());
    }

    @Test
    public void failedLoadClearsContainerAndRetriesThreeTimes() {
        FrameLayout container = new FrameLayout(activity);
        container.addView(new View(activity));
        // Ten is more than the four tries a load makes, so every try fails.
        AppLovinSdk.setFailNextLoads(10);
        MaxNativeBannerAd ad = new MaxNativeBannerAd(activity, "native-2", 0, true, container);
        ad.cacheAd(recorder);
        idle();
        // One failed callback per try: the first try and three retries.
        assertEquals(Arrays.asList("failed", "failed", "failed", "failed"), events);
        // The failure also removes the view the container already held.
        assertEquals(0, container.getChildCount());
        assertFalse(ad.hasAd());

        // Auto-show shows before onLoaded; after a failed first try the retried ad waits for a
        // container.
        events.clear();
        AppLovinSdk.setFailNextLoads(0);
        MaxNativeBannerAd auto = new MaxNativeBannerAd(activity, "native-3", 0, true, container);
        auto.cacheAd(recorder);
        idle();
        // The ad goes into the container before onLoaded is reported.
        assertEquals(Arrays.asList("show", "loaded"), events);
        assertSame(auto.adView, container.getChildAt(0));

        events.clear();
        AppLovinSdk.setFailNextLoads(1);
        MaxNativeBannerAd retried = new MaxNativeBannerAd(activity, "native-4", 0, true, container);
        retried.cacheAd(recorder);
        idle();
        // The first try fails and clears the container. The retry loads but only holds the ad, so
        // hasAd is true and the container stays empty.
        assertEquals(Arrays.asList("failed", "loaded"), events);
        assertTrue(retried.hasAd());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void emptyUnitFinishedActivityAndDestroyLoadNothing() {
        // An empty unit id sends no request at all.
        new MaxNativeBannerAd(activity, "", 0).cacheAd(recorder);
        Activity finished = Robolectric.buildActivity(Activity.class).setup().get();
        finished.finish();
        // A finished activity sends no request either.
        new MaxNativeBannerAd(finished, "native-5", 0).loadAd(recorder);

        MaxNativeBannerAd destroyed = new MaxNativeBannerAd(activity, "native-6", 0);
        destroyed.cacheAd(recorder);
        // Destroying before the main looper runs stops the pending load. Its request was logged,
        // but no callback follows and the loader is cleared.
        destroyed.destroy();
        idle();
        assertTrue(events.isEmpty());
        assertEquals(Arrays.asList("ad_request Native native-6"), adEvents());
        assertNull(destroyed.adLoader);
        assertFalse(destroyed.hasAd());
    }
}
