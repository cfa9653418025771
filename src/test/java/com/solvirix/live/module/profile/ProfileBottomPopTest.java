/*
 * Robolectric tests of the me page, TransparentPopActivity opened as from the message page,
 * against a local BackendServer that setUp seeds with user uid 7, a birthday, gender 0, an
 * introduction and 120 diamonds. open first waits for both user info and config, then starts the
 * pop from MainActivity's recorded intent and waits until the name is drawn. Tests change server
 * or local data and call open again to see the page built anew. click lets looper time pass before
 * each tap, and nextStarted reports the class of the next activity started, or null if none.
 */
package com.solvirix.live.module.profile;

import static com.solvirix.live.MainLooperWaits.answered;
import static com.solvirix.live.MainLooperWaits.await;
import static com.solvirix.live.MainLooperWaits.idle;
import static com.solvirix.live.MainLooperWaits.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.applovin.sdk.AppLovinSdk;
import com.android.billingclient.api.BillingClient;
import com.solvirix.live.R;
import com.solvirix.live.app.VideoChatApp;
import com.solvirix.live.data.DataRepository;
import com.solvirix.live.data.ShopPayViewModel;
import com.solvirix.live.data.source.http.response.ShopProductInfo;
import com.solvirix.live.data.source.local.LocalDataSourceImpl;
import com.solvirix.live.module.common.CommonContainerActivity;
import com.solvirix.live.module.common.mvvm.pop.TransparentPopActivity;
import com.solvirix.live.module.login.email.EmailLoginActivity;
import com.solvirix.live.module.main.MainActivity;
import com.solvirix.live.module.member.MemberActivity;
import com.solvirix.live.module.moments.MomentsListFragment;
import com.solvirix.live.module.profile.edit.EditProfileActivity;
import com.solvirix.live.module.settings.SettingsActivity;
import com.solvirix.live.module.shop.ShopActivity;
import com.solvirix.live.module.task.MissionRuleActivity;
import com.solvirix.live.ui.widget.AvatarFrameView;
import com.youth.banner.Banner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import unnamed.AgeUtil;
import unnamed.BannerManager;
import unnamed.CountDownManager;

/**
 * The me page's features, each from TransparentPopActivity.start as the message page calls it, against
 * the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileBottomPopTest {
    /**
     * Passed to AgeUtil.getAge in the test as well, so the expected age text is computed, not
     * fixed.
     */
    private static final long BIRTHDAY = 631152000000L;

    private BackendServer server;
    private MainActivity main;
    private TransparentPopActivity pop;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        LocalDataSourceImpl.getInstance().setServerBaseUrl(server.baseUrl());
        server.me.put("uid", 7).put("name", "Amy").put("birthday", BIRTHDAY).put("gender", 0)
                .put("introduce", "Hi there");
        server.diamonds = 120;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Fetches the user info and config as the app does at launch. */
    private void fetchUserAndConfig() throws InterruptedException {
        // Both requests are sent before any waiting, so they run together and the wait ends only
        // when both have answered.
        BooleanSupplier info = answered(DataRepository.getInstance()::fetchUserInfo);
        BooleanSupplier config = answered(DataRepository.getInstance()::fetchUserConfig);
        await(() -> info.getAsBoolean() && config.getAsBoolean());
    }

    /** Opens the me page as the message page's avatar does, once its user info has arrived. */
    private void open() throws InterruptedException {
        fetchUserAndConfig();
        // start only records the intent; the pop is built from it below.
        TransparentPopActivity.start(main, 0, "message_page");
        pop = Robolectric.buildActivity(TransparentPopActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        // User info arrives asynchronously, so the page is not ready until the name is drawn.
        await(() -> text(R.id.tv_name).equals("Amy"));
    }

    private View view(int id) {
        return pop.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        // Successive clicks within a test are at least 600 ms apart on the looper clock.
        idleFor(600);
        view(id).performClick();
        idle();
    }

    private Class<?> nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Returns null when nothing was started, as checked after tapping an already bound email
        // row.
        return intent == null ? null : shadowOf(intent).getIntentClass();
    }

    @Test
    public void openShowsMeAndCloseFinishes() throws Exception {
        // The VIP label's expected date is formatted from this value as yyyy-MM-dd in an English
        // locale.
        long expire = 1893499200000L;
        server.me.put("vip", true).put("vipExpireTime", expire);
        open();
        assertEquals("7", text(R.id.tv_user_id));
        assertEquals(AgeUtil.getAge(BIRTHDAY), text(R.id.tv_age_gender));
        // Gender 0 gives the female icon, and gender 1 later gives the male one.
        assertEquals(R.drawable.icon_female, shadowOf(((TextView) view(R.id.tv_age_gender))
                .getCompoundDrawablesRelative()[0]).getCreatedFromResId());
        assertNotNull(((AvatarFrameView) view(R.id.item_account)).getAvatarView().getDrawable());
        assertEquals("Hi there", text(R.id.tv_desc));
        assertEquals(View.VISIBLE, view(R.id.tv_desc).getVisibility());
        assertEquals("120", text(R.id.profile_coin));
        // The VIP label appears only after loading, so it is awaited rather than asserted at once.
        await(() -> view(R.id.plus_btn_progressbar).getVisibility() == View.VISIBLE);
        assertEquals("VIP until " + new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(expire)),
                text(R.id.plus_btn_progressbar));

        // Closing finishes the pop, and its name view is no longer found.
        click(R.id.iv_close);
        assertTrue(pop.isFinishing());
        assertNull(view(R.id.tv_name));

        // A whitespace-only introduction hides the description, and a non-VIP user gets no VIP
        // label.
        server.me.put("vip", false).put("introduce", "  ").put("gender", 1);
        open();
        assertEquals(View.GONE, view(R.id.tv_desc).getVisibility());
        assertEquals(View.GONE, view(R.id.plus_btn_progressbar).getVisibility());
        assertEquals(R.drawable.icon_male, shadowOf(((TextView) view(R.id.tv_age_gender))
                .getCompoundDrawablesRelative()[0]).getCreatedFromResId());
    }

    @Test
    public void copyIdPutsItOnTheClipboard() throws Exception {
        open();
        click(R.id.clip_id);
        ClipboardManager clipboard = (ClipboardManager) pop.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the uid, 7.
        assertEquals("7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("ID copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        // Turns on the VIP, moments, daily task, rate and email binding rows, with a 50 gold
        // reward for binding an email.
        server.config.put("vipSwitch", "1").put("vipConfiguration", "2").put("momentsOpen", true)
                .put("dailyTaskOpen", true).put("rateOpen", true).put("showBindingEmail", true)
                .put("bingingEmailGoldAward", 50);
        // Three unread rewards produce the text "3 rewards to claim".
        server.dailyTaskUnread = 3;
        open();
        click(R.id.tv_name);
        assertEquals(EditProfileActivity.class, nextStarted(pop));
        click(R.id.item_account);
        assertEquals(EditProfileActivity.class, nextStarted(pop));
        click(R.id.profile_coin_card);
        assertEquals(ShopActivity.class, nextStarted(pop));
        click(R.id.cl_vip);
        assertEquals(MemberActivity.class, nextStarted(pop));

        // Moments opens the common container with the list fragment's class name as an extra.
        click(R.id.cl_moments);
        Intent container = shadowOf(pop).getNextStartedActivity();
        assertEquals(CommonContainerActivity.class, shadowOf(container).getIntentClass());
        assertEquals(MomentsListFragment.class.getCanonicalName(), container.getStringExtra("fragment"));

        await(() -> view(R.id.tv_unread_count).getVisibility() == View.VISIBLE);
        assertEquals("3 rewards to claim", text(R.id.tv_unread_count));
        click(R.id.cl_task);
        assertEquals(MissionRuleActivity.class, nextStarted(pop));

        click(R.id.profile_share_tv);
        // Share goes through a chooser wrapping a text intent with the invitation message.
        Intent chooser = shadowOf(pop).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Come and video chat with me on Solvirix Live!",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        assertEquals("50", text(R.id.receive_tv));
        click(R.id.profile_email_cl);
        assertEquals(EmailLoginActivity.class, nextStarted(pop));

        click(R.id.profile_setting_tv);
        Intent settings = shadowOf(pop).getNextStartedActivity();
        assertEquals(SettingsActivity.class, shadowOf(settings).getIntentClass());
        // A RESULT_OK returned from settings makes the pop show the rate dialog.
        shadowOf(pop).receiveResult(settings, Activity.RESULT_OK, null);
        idle();
        assertNotNull(pop.getSupportFragmentManager().findFragmentByTag("RateDialog"));

        // With an email already bound, the row shows the address and tapping it starts nothing.
        server.me.put("bindEmail", "amy@example.com");
        server.config.put("vipSwitch", "0");
        open();
        assertEquals("amy@example.com", text(R.id.account_email_tv));
        click(R.id.profile_email_cl);
        assertNull(shadowOf(pop).getNextStartedActivity());
        // vipSwitch "0" makes the VIP row invisible, keeping its space in the layout.
        assertEquals(View.INVISIBLE, view(R.id.cl_vip).getVisibility());
    }

    @Test
    public void bannersOfTheMePageShowRouteAndClose() throws Exception {
        // Two banners at location 3 and one at location 1; only location 3 belongs to this page,
        // so two are expected.
        server.banners.put(new JSONObject().put("id", 1).put("location", 3).put("title", "Sale").put("jumpLink", "chatapp://sale"))
                .put(new JSONObject().put("id", 2).put("location", 3).put("title", "Party").put("jumpLink", "chatapp://party"))
                .put(new JSONObject().put("id", 3).put("location", 1).put("title", "Other").put("jumpLink", "chatapp://other"));
        // The banner manager loads its data before the pop opens, so the page has banners to show
        // when built.
        BannerManager.getInstance().refresh();
        await(() -> BannerManager.getInstance().getBannerData(3).size() == 2);
        open();
        assertEquals(View.VISIBLE, view(R.id.cl_banner).getVisibility());
        Banner<?, ?> banner = pop.findViewById(R.id.banner);
        assertEquals(2, banner.getRealCount());
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        idleFor(600);
        // Clicking the current banner page opens its jumpLink as an ACTION_VIEW intent.
        pages.getLayoutManager().findViewByPosition(banner.getCurrentItem()).performClick();
        Intent link = shadowOf(pop).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("chatapp://sale"), link.getData());

        click(R.id.iv_banner_close);
        assertEquals(View.GONE, view(R.id.cl_banner).getVisibility());
        // Closing stores a closed flag for location 3, so the banner stays hidden when the page
        // opens again.
        assertTrue(LocalDataSourceImpl.getInstance().getBannerCloseStatus("3"));
        open();
        assertEquals(View.GONE, view(R.id.cl_banner).getVisibility());
    }

    @Test
    public void rewardVideoRaisesTheCoinsAndVipPurchaseHidesIt() throws Exception {
        // Icon type 1001 shows the reward video tile, with at most two videos and 30 diamonds
        // each.
        server.config.put("fyberIconType", 1001).put("fyberMaxRvCount", 2).put("rewardVideoDiamonds", 30);
        server.products.put(new JSONObject().put("packageId", 9).put("price", 4.99).put("vip", true).put("subTime", 30)
                .put("channels", new JSONArray().put(new JSONObject().put("channel", "google").put("productId", "vip_month"))));
        open();
        await(() -> view(R.id.fyber_rv).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view(R.id.fyber_container).getVisibility());

        click(R.id.fyber_container);
        // One watched video: 120 plus 30 gives 150 diamonds, and the local watch count becomes 1.
        await(() -> text(R.id.profile_coin).equals("150"));
        assertEquals(150, server.diamonds);
        assertEquals(1, LocalDataSourceImpl.getInstance().getFyberAdConfigRVCount());

        await(() -> view(R.id.fyber_rv).getVisibility() == View.VISIBLE);
        // The next ad show fails, so a toast appears and the balance stays at 150.
        AppLovinSdk.setFailNextShows(1);
        click(R.id.fyber_container);
        await(() -> "The video is not ready, please try again later".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(150, server.diamonds);

        // One video out of two watched, so the tile is still shown.
        assertEquals(View.VISIBLE, view(R.id.fyber_rv).getVisibility());
        BillingClient.setNextPurchaseSucceeds(true);
        VideoChatApp.get().getAppViewModelProvider().get(ShopPayViewModel.class)
                .pay(pop, new ShopProductInfo.ProductChannel("google", "vip_month"), false, 3, 1, "", "me");
        await(() -> view(R.id.fyber_rv).getVisibility() == View.GONE);
        await(() -> text(R.id.plus_btn_progressbar).equals("VIP until " + new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis() + 30 * 86_400_000L))));
    }

    @Test
    public void rewardTileStaysHiddenOnceTheMaximumIsWatched() throws Exception {
        server.config.put("fyberIconType", 1001).put("fyberMaxRvCount", 2);
        // The stored watch count already equals the maximum of 2, so the tile is never shown.
        LocalDataSourceImpl.getInstance().putInt(LocalDataSourceImpl.KEY_FYBER_RV_COUNT, 2);
        open();
        idleFor(1000);
        assertEquals(View.GONE, view(R.id.fyber_container).getVisibility());
        assertEquals(View.GONE, view(R.id.fyber_rv).getVisibility());
    }

    @Test
    public void offerWallTileOpensTheWallAndVipUsersGetNoTile() throws Exception {
        // Icon type 1000 shows the offer wall tile, which opens the wall in a dialog.
        server.config.put("fyberIconType", 1000);
        open();
        assertEquals(View.VISIBLE, view(R.id.iv_fairy_board).getVisibility());
        click(R.id.fyber_container);
        ViewGroup wall = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("Offer wall: offer_wall", ((TextView) wall.getChildAt(0)).getText().toString());

        // A VIP user gets neither tile.
        server.me.put("vip", true);
        open();
        assertEquals(View.GONE, view(R.id.fyber_container).getVisibility());
        assertEquals(View.GONE, view(R.id.iv_fairy_board).getVisibility());
    }

    @Test
    public void runningDiscountTicksItsCountdown() throws Exception {
        // A discounted package with a 5000 ms countdown.
        server.products.put(new JSONObject().put("packageId", 1).put("diamonds", 100).put("price", 0.99)
                .put("originalPrice", 1.99).put("countDown", 5000));
        ShopPayViewModel shop = VideoChatApp.get().getAppViewModelProvider().get(ShopPayViewModel.class);
        // Requesting discounts loads the package and starts the shared countdown before the page
        // opens, so the page joins a running countdown.
        shop.requestDiscountDiamond("3");
        await(() -> shop.discountProductList.getValue() != null);
        assertTrue(CountDownManager.get().isStart());
        open();
        assertEquals(View.VISIBLE, view(R.id.count_down_tv_container).getVisibility());
        idleFor(1000);
        String first = text(R.id.count_down_tv);
        // After one second of looper time the shown time is between one and four seconds.
        assertTrue(first, first.matches("00:00:0[1-4]"));
        idleFor(1000);
        assertFalse(first.equals(text(R.id.count_down_tv)));
        // 5000 ms more is past the countdown's end, so its container is hidden.
        idleFor(5000);
        assertEquals(View.GONE, view(R.id.count_down_tv_container).getVisibility());
    }
}
