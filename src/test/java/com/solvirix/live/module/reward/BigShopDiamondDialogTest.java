/*
 * Robolectric tests for BigShopDiamondDialog, whose button shows a reward ad and then credits
 * diamonds. The backend is seeded with config 7 paying 30, and the ad SDK's fail counters are
 * cleared. Each test clicks the button, then checks the spinner and label, the statistics log
 * lines, whether the dialog dismissed, and the balance on the server and in IMViewModel. Reward
 * ads go through the shared AdManager, so whether an ad for UNIT is ready decides if a click shows
 * at once or loads first.
 */
package com.solvirix.live.module.reward;

import static com.solvirix.live.MainLooperWaits.idle;
import static com.solvirix.live.MainLooperWaits.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.applovin.sdk.AppLovinSdk;
import com.solvirix.live.R;
import com.solvirix.live.app.VideoChatApp;
import com.solvirix.live.data.IMViewModel;
import com.solvirix.live.data.source.http.response.BigShopAdResponse;
import com.solvirix.live.data.source.local.LocalDataSourceImpl;
import com.solvirix.live.module.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import unnamed.AdCallback;
import unnamed.AdManager;
import unnamed.StatisticsManager;

@RunWith(RobolectricTestRunner.class)
public class BigShopDiamondDialogTest {
    private static final String UNIT = "YOUR_AD_UNIT_ID";

    private BackendServer server;
    private MainActivity activity;
    private IMViewModel imViewModel;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        // Only config 7 is known to the backend, paying 30; the second test's config 8 relies on
        // being absent here.
        server.bigShopRewards.put(7, 30);
        LocalDataSourceImpl.getInstance().setServerBaseUrl(server.baseUrl());
        // The fail counters are static, so a count left by another test would make this test's
        // first loads or shows fail.
        AppLovinSdk.setFailNextLoads(0);
        AppLovinSdk.setFailNextShows(0);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taken from the application-wide provider, so it is the same instance the dialog updates.
        imViewModel = VideoChatApp.get().getAppViewModelProvider().get(IMViewModel.class);
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private BigShopDiamondDialog show(BigShopAdResponse config) {
        BigShopDiamondDialog dialog = BigShopDiamondDialog.getInstance("page", config);
        dialog.show(activity.getSupportFragmentManager());
        idle();
        return dialog;
    }

    private void cacheAd() {
        AdManager.getInstance().cacheRewardAd(UNIT, new AdCallback());
        idle();
    }

    /**
     * Polls up to 250 times at 20 ms until a balance is set, idling between sleeps so values
     * posted to the main thread after the server replies are delivered. It returns silently on
     * timeout, leaving the next assertions to fail.
     */
    private void awaitDiamonds() throws InterruptedException {
        for (int i = 0; i < 250 && imViewModel.diamonds.getValue() == null; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * Compares whole messages under the StatisticsManager tag, so "store_rv_click_status
     * {action=1}" does not match the action=2 line.
     */
    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag(StatisticsManager.TAG).stream().anyMatch(l -> l.msg.equals(message));
    }

    @Test
    public void readyAdIsShownAndItsCloseClaimsTheReward() throws Exception {
        cacheAd();
        BigShopDiamondDialog dialog = show(new BigShopAdResponse(7, 30));
        View root = dialog.requireView();
        assertEquals("+30", ((TextView) root.findViewById(R.id.diamonds_ab_num_tv)).getText().toString());
        // With an ad already cached the click shows it at once and the spinner stays hidden; this
        // path logs action=1, while the path that loads first logs action=2.
        root.findViewById(R.id.btn_ab_container).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.progress_bar).getVisibility());
        idle();
        assertTrue(logged("store_rv_click_status {action=1}"));
        assertTrue(logged("store_rv_finish {}"));
        assertNull(dialog.getDialog());
        awaitDiamonds();
        assertEquals(Integer.valueOf(30), imViewModel.diamonds.getValue());
        // Both balances go from 0 to 30, and showing uses up the cached ad.
        assertEquals(30, server.diamonds);
        assertFalse(AdManager.getInstance().hasReadyRewardAd(UNIT));
    }

    @Test
    public void withoutReadyAdTheButtonSpinsCachesThenShows() throws Exception {
        assertFalse(AdManager.getInstance().hasReadyRewardAd(UNIT));
        BigShopDiamondDialog dialog = show(new BigShopAdResponse(7, 30));
        View root = dialog.requireView();
        // A failed cache takes the spinner down, and the next tap tries again.
        AppLovinSdk.setFailNextLoads(1);
        // The one forced load failure happens on this first click, since no ad is cached.
        root.findViewById(R.id.btn_ab_container).performClick();
        idle();
        assertEquals(View.GONE, root.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.confirm_ab_tv).getVisibility());
        // Advances the main looper clock by a second before the retry.
        idleFor(1000);
        root.findViewById(R.id.btn_ab_container).performClick();
        // Checked before idling: while loading, the spinner shows and the label is hidden but
        // keeps its space.
        assertEquals(View.VISIBLE, root.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.confirm_ab_tv).getVisibility());
        assertTrue(logged("store_rv_click_status {action=2}"));
        idle();
        // Once idled, the load completes, the ad shows and closes, and the dialog dismisses with
        // the reward.
        assertNull(dialog.getDialog());
        awaitDiamonds();
        assertEquals(Integer.valueOf(30), imViewModel.diamonds.getValue());

        // A config the backend does not know is refused: the dialog closes, the balance stays.
        cacheAd();
        BigShopDiamondDialog unknown = show(new BigShopAdResponse(8, 50));
        unknown.requireView().findViewById(R.id.btn_ab_container).performClick();
        idle();
        assertNull(unknown.getDialog());
        // Sleeps and idles so a wrongly granted reward would have time to arrive before the
        // balances are checked.
        Thread.sleep(300);
        idle();
        assertEquals(30, server.diamonds);
        assertEquals(Integer.valueOf(30), imViewModel.diamonds.getValue());
    }

    @Test
    public void failedShowToastsAndCloseIconOrNoConfigClose() {
        cacheAd();
        AppLovinSdk.setFailNextShows(1);
        BigShopDiamondDialog dialog = show(new BigShopAdResponse(7, 30));
        dialog.requireView().findViewById(R.id.btn_ab_container).performClick();
        idle();
        // A failed show raises the ad_not_ready toast and leaves the dialog open.
        assertEquals(activity.getString(R.string.ad_not_ready), ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog.getDialog());

        dialog.requireView().findViewById(R.id.close_ab_iv).performClick();
        idle();
        assertNull(dialog.getDialog());
        // action=0 is the value the close icon logs.
        assertTrue(logged("store_rv_popup_click {action=0}"));

        // With no config the dialog dismisses as soon as it is shown, and nothing in this test
        // credited diamonds.
        assertNull(show(null).getDialog());
        assertEquals(0, server.diamonds);
    }
}
