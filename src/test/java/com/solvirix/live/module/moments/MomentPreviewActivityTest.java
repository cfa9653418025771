/*
 * Robolectric tests that drive MomentPreviewActivity through its static start method from a real
 * MainActivity, with moments served by a local BackendServer. setUp seeds that server with the
 * signed-in user, the author with uid 7 and online status 1, and the diamond and gold balances,
 * and registers a fake 4000 ms video with ShadowMediaPlayer. Each test calls open, which stores
 * the moment on the server, loads config and user info, builds the preview from the intent
 * MainActivity recorded, and waits until the like count is drawn or the activity finishes. Waits
 * mix idling the paused main looper with real sleeps, because the fragment's coroutines delay in
 * real time and only resume on the looper. tearDown stops the server so the next test starts a new
 * one.
 */
package com.solvirix.live.module.moments;

import static com.solvirix.live.MainLooperWaits.await;
import static com.solvirix.live.MainLooperWaits.awaitStarted;
import static com.solvirix.live.MainLooperWaits.fetch;
import static com.solvirix.live.MainLooperWaits.idle;
import static com.solvirix.live.MainLooperWaits.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.common.architecture.base.mvvm.viewmodel.BaseViewModel;
import com.module.common.analytics.tga.VideoCallTrackerInfo;
import com.opensource.svgaplayer.SVGAImageView;
import com.solvirix.live.R;
import com.solvirix.live.data.DataRepository;
import com.solvirix.live.data.source.http.response.MomentsListResponse;
import com.solvirix.live.data.source.local.LocalDataSourceImpl;
import com.solvirix.live.module.chat.IMChatActivity;
import com.solvirix.live.module.lrpush.dialog.PriceConfirmDialog;
import com.solvirix.live.module.main.MainActivity;
import com.solvirix.live.module.match.connect.CallFragment;
import com.solvirix.live.module.profile.detail.OnlineProfileFragment;
import com.solvirix.live.module.report.UserReportDialog;
import com.solvirix.live.module.shop.ShopDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import unnamed.ImOnlineStatusManager;
import unnamed.MessageBus;
import unnamed.MomentFriendChangeEvent;
import unnamed.MomentPreviewCloseEvent;

/**
 * The moment preview's features, each from MomentPreviewActivity.start as a moments list opens it, with
 * made-up moments the backend stand-in holds (author Lina, uid 7).
 */
@RunWith(RobolectricTestRunner.class)
public class MomentPreviewActivityTest {
    /**
     * The host is unreachable on purpose; ShadowMediaPlayer answers for this data source with the
     * media info registered in setUp.
     */
    private static final String VIDEO = "http://127.0.0.1:1/moment.mp4";

    private BackendServer server;
    private MainActivity main;
    private ActivityController<MomentPreviewActivity> controller;
    private MomentPreviewActivity preview;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, so moments, reports and friend requests from one test never
        // show in another; its address is read back through baseUrl.
        server = BackendServer.start(0);
        LocalDataSourceImpl.getInstance().setServerBaseUrl(server.baseUrl());
        server.me.put("uid", 1).put("name", "Me");
        server.users.put(7L, new JSONObject().put("uid", 7).put("name", "Lina").put("vip", true));
        server.onlineStatus.put(7L, 1);
        // The balances that the price checks compare against: 100 diamonds less a 20-diamond
        // add-friend price leaves 80, and 200 gold covers a 50-gold call.
        server.diamonds = 100;
        server.gold = 200;
        // Duration 4000 ms and preparation delay 1000 ms, which is why the video test still sees
        // the spinner after 600 ms and sees playback end after a further 4000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(4000, 1000));
        // MainActivity only launches the preview; its shadow records the started intent, which
        // open reads back.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every moment is by uid 7 with five likes; with no image arguments "images" is null, so a
     * moment with a null video as well is empty and the preview closes.
     */
    private static JSONObject moment(long id, String video, String... images) throws Exception {
        return new JSONObject().put("id", id).put("uid", 7).put("name", "Lina").put("country", "BR")
                .put("content", new JSONObject().put("text", "Sunset at the beach")).put("video", video)
                .put("images", images.length == 0 ? null : new JSONArray(images)).put("likeCount", 5);
    }

    /** The stand-in holds the moment; the list's copy of it opens the preview, as the config and balance are known. */
    private void open(JSONObject moment, int pageIndex) throws Exception {
        // The server must hold the moment before the preview opens, since likes and comments are
        // sent for this id and checked on the server afterwards.
        server.moments.put(moment.getLong("id"), moment);
        // Config and balance are loaded before start because the follow button's mode and the
        // price checks read them when the page is built.
        fetch(DataRepository.getInstance()::fetchUserConfig);
        fetch(DataRepository.getInstance()::fetchUserInfo);
        MomentPreviewActivity.start(main, MomentsListResponse.Moment.fromJson(moment), pageIndex, 1, "test");
        // start only records the intent; Robolectric builds the activity from it and setup takes
        // it to the resumed state.
        controller = Robolectric.buildActivity(MomentPreviewActivity.class, shadowOf(main).getNextStartedActivity())
                .setup();
        preview = controller.get();
        // Both ends are needed: an empty moment finishes without ever drawing a like count, so
        // waiting for the text alone would never return.
        await(() -> preview.isFinishing() || text(R.id.tv_like).length() > 0);
    }

    private MomentUserDynamicItemFragment fragment() {
        // The moment page is the first fragment of the activity's manager; after a recreate this
        // returns the new instance.
        return (MomentUserDynamicItemFragment) preview.getSupportFragmentManager().getFragments().get(0);
    }

    private View view(int id) {
        return preview.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    /** A tap at the middle of the screen, through the activity's window. */
    private void tap(long downTime) {
        View root = preview.getWindow().getDecorView();
        float x = root.getWidth() / 2f;
        float y = root.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0);
        // The up event follows 50 ms after the down at the same point, a plain tap with no
        // movement.
        MotionEvent up = MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_UP, x, y, 0);
        preview.dispatchTouchEvent(down);
        preview.dispatchTouchEvent(up);
        idle();
    }

    /**
     * Breadth-first search of the whole fragment tree, needed because dialogs may be children of
     * the moment page; returns null if no fragment of the type is found.
     */
    private <T extends Fragment> T shown(Class<T> type) {
        List<FragmentManager> managers = new ArrayList<>();
        managers.add(preview.getSupportFragmentManager());
        // An index loop rather than for-each, since child managers are appended to the list while
        // it is being walked.
        for (int i = 0; i < managers.size(); i++) {
            for (Fragment fragment : managers.get(i).getFragments()) {
                if (type.isInstance(fragment)) {
                    return type.cast(fragment);
                }
                managers.add(fragment.getChildFragmentManager());
            }
        }
        return null;
    }

    private boolean keepsScreenOn() {
        // The flag follows playback: set while the video plays, cleared while paused.
        return (preview.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /** The fragment's coroutines delay in real time; their resumption then runs on the main looper. */
    private static void waitReal(long ms) throws InterruptedException {
        // Sleeping alone would not help, since the resumed coroutine is queued on the paused
        // looper until idle runs it.
        Thread.sleep(ms);
        idle();
    }

    @Test
    public void videoPlaysPausesAndRestartsAndTheAuthorShows() throws Exception {
        open(moment(1, VIDEO), -1);
        // 600 ms of looper time is still short of the 1000 ms preparation delay, so loading is
        // still shown.
        idleFor(600);
        assertEquals(View.VISIBLE, view(R.id.loading_progress).getVisibility());
        // 600 plus 500 is 1100 ms, past preparation; the real wait then lets the coroutine hide
        // the spinner.
        idleFor(500);
        waitReal(700);
        assertEquals(View.GONE, view(R.id.loading_progress).getVisibility());
        assertTrue(keepsScreenOn());
        assertEquals("Lina", text(R.id.tv_name));
        assertEquals("Sunset at the beach", text(R.id.tv_momment_desc));
        // The country code "BR" is shown as its full name.
        assertEquals("Brazil", text(R.id.tv_country));
        assertEquals("5", text(R.id.tv_like));
        // The server holds no comments for this moment, so the count is zero.
        assertEquals("0", text(R.id.tv_comments));
        assertEquals(View.VISIBLE, view(R.id.online_status).getVisibility());

        // The first tap on the video pauses it and the second resumes it.
        click(R.id.video);
        waitReal(400);
        assertEquals(View.VISIBLE, view(R.id.iv_pause).getVisibility());
        assertFalse(keepsScreenOn());
        click(R.id.video);
        waitReal(400);
        assertEquals(View.GONE, view(R.id.iv_pause).getVisibility());
        // 4000 ms of looper time plays the 4000 ms clip to its end, which shows the pause icon
        // without any tap.
        idleFor(4000);
        assertEquals(View.VISIBLE, view(R.id.iv_pause).getVisibility());
        // A tap after the end restarts playback and sets the keep-screen-on flag again.
        click(R.id.video);
        waitReal(400);
        assertEquals(View.GONE, view(R.id.iv_pause).getVisibility());
        assertTrue(keepsScreenOn());
    }

    @Test
    public void picturesPageWithDotsUntilTouchedAndAnEmptyMomentCloses() throws Exception {
        // Three pictures and no video; page index 0 is passed, unlike the -1 used for the video
        // moments.
        open(moment(2, null, "http://127.0.0.1:1/a.jpg", "http://127.0.0.1:1/b.jpg", "http://127.0.0.1:1/c.jpg"), 0);
        ViewPager pager = (ViewPager) view(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, view(R.id.live_tab).getVisibility());
        // The tab strip holds one dot per picture.
        assertEquals(3, ((ViewGroup) ((ViewGroup) view(R.id.live_tab)).getChildAt(0)).getChildCount());
        // Left alone, the pager has moved from page 0 to page 1 after 3300 ms of real time.
        waitReal(3300);
        assertEquals(1, pager.getCurrentItem());
        // A touch on the pager stops the automatic paging, so another 3300 ms leaves it on page 1.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        waitReal(3300);
        assertEquals(1, pager.getCurrentItem());

        // Recreated (a rotation), the preview shows the moment again; the old page takes no statuses.
        MomentUserDynamicItemFragment before = fragment();
        preview = controller.recreate().get();
        idle();
        assertEquals(3, ((ViewPager) view(R.id.view_pager)).getAdapter().getCount());
        // The destroyed page must have unregistered from the online-status manager, or it would
        // keep taking updates.
        assertFalse(ImOnlineStatusManager.getInstance().hasHandler(before));
        long now = SystemClock.uptimeMillis();
        // Two taps 150 ms apart on the recreated page like the moment, so the count goes from 5 to
        // 6.
        tap(now);
        tap(now + 150);
        await(() -> text(R.id.tv_like).equals("6"));

        // A moment with no video and no pictures closes the preview straight away.
        open(moment(3, null), -1);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void heartLikesAndUnlikesAndADoubleTapLikesOnce() throws Exception {
        open(moment(4, VIDEO), -1);
        SVGAImageView heart = (SVGAImageView) view(R.id.like_anim);
        // Before any tap the heart holds the like animation, not yet playing.
        assertEquals("moments_like.svga", heart.getVideoItem().getName());
        assertFalse(heart.isAnimating());

        // Liking raises the count from 5 to 6 and sets isLike on the server copy.
        click(R.id.like_anim);
        await(() -> text(R.id.tv_like).equals("6"));
        assertTrue(server.moments.get(4L).getBoolean("isLike"));
        assertTrue(heart.isAnimating());
        // The real wait lets the like animation finish before the heart is tapped again.
        waitReal(1100);
        // The second tap unlikes, 6 back to 5, and swaps in the unlike animation.
        click(R.id.like_anim);
        await(() -> text(R.id.tv_like).equals("5"));
        assertEquals("moments_unlike.svga", heart.getVideoItem().getName());

        idleFor(1600);
        long now = SystemClock.uptimeMillis();
        // A double tap on an unliked moment likes it again, from 5 to 6.
        tap(now);
        tap(now + 150);
        await(() -> text(R.id.tv_like).equals("6"));
        waitReal(400);
        // The double tap must not also pause the video.
        assertEquals(View.GONE, view(R.id.iv_pause).getVisibility());
        idleFor(600);
        // A second double tap on an already liked moment sends no unlike, so the server count
        // stays at 6.
        tap(now + 1000);
        tap(now + 1150);
        waitReal(300);
        assertEquals(6, server.moments.get(4L).getInt("likeCount"));
    }

    @Test
    public void helloOpensTheChatWithTheAuthor() throws Exception {
        open(moment(5, null, "http://127.0.0.1:1/a.jpg"), 0);
        idleFor(600);
        click(R.id.iv_hello);
        Intent chat = awaitStarted(preview);
        assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens with chatFrom 0 and the author's uid 7 as the conversation id.
        assertEquals(0, chat.getIntExtra("chatFrom", -1));
        assertEquals(7, chat.getLongExtra("conversionId", 0));
    }

    @Test
    public void commentsListAndAPostedCommentRaisesTheCount() throws Exception {
        // One existing comment, so the page shows a count of 1 before the panel is opened.
        server.momentComments.put(6L, new JSONArray().put(new JSONObject().put("name", "Ana").put("content", "Wow")));
        open(moment(6, null, "http://127.0.0.1:1/a.jpg"), 0);
        assertEquals("1", text(R.id.tv_comments));
        click(R.id.iv_comments);
        await(() -> text(R.id.tv_title).equals("Comments (1)"));
        ViewGroup list = (ViewGroup) view(R.id.ll_comments);
        await(() -> list.getChildCount() > 0);
        // Each comment row reads as name, colon, content.
        assertEquals("Ana: Wow", ((TextView) list.getChildAt(0)).getText().toString());

        ((TextView) view(R.id.et_input)).setText("Beautiful");
        click(R.id.tv_send);
        // The posted comment is appended under the signed-in user's name and lifts the count from
        // 1 to 2.
        await(() -> text(R.id.tv_comments).equals("2") && list.getChildCount() == 2);
        assertEquals("Me: Beautiful", ((TextView) list.getChildAt(1)).getText().toString());
        // Back first closes the comment panel and leaves the preview open.
        preview.onBackPressed();
        idle();
        assertEquals(null, view(R.id.ll_comments));
        assertFalse(preview.isFinishing());
    }

    @Test
    public void reportReportsTheAuthorAndMarksTheMoment() throws Exception {
        open(moment(7, null, "http://127.0.0.1:1/a.jpg"), 0);
        MomentsListResponse.Moment[] updated = new MomentsListResponse.Moment[1];
        // The token ends with the page index 0 that open passed, so the update goes back to that
        // list page.
        MessageBus.getDefault().register(this, "token_moment_update_0", MomentsListResponse.Moment.class, m -> updated[0] = m);
        click(R.id.iv_report);
        // Choosing a reason in the report dialog sends the report without any further step.
        shown(UserReportDialog.class).requireView().findViewById(R.id.tv_porn).performClick();
        await(() -> server.reports.size() == 1);
        assertEquals(7, server.reports.get(0).toUid);
        // The moment sent back to the list is marked as reported.
        assertTrue(updated[0].isReported());
        assertTrue(ShadowToast.showedToast("举报成功"));
        // MessageBus.getDefault is shared, so the registration is removed before the next test.
        MessageBus.getDefault().unregister(this);
    }

    @Test
    public void mixedCallAsksThePriceThenCallsOrOpensTheShop() throws Exception {
        // momentsMultiOption 1 makes the follow button start a paid call.
        server.config.put("momentsMultiOption", 1);
        open(moment(8, null, "http://127.0.0.1:1/a.jpg"), 0);
        assertEquals(View.VISIBLE, view(R.id.iv_follow).getVisibility());
        // A price of 50 gold for calling uid 7, covered by the 200 gold from setUp; the call
        // intent carries it in its tracker info.
        server.callPrices.put(7L, 50);
        click(R.id.iv_follow);
        Intent call = awaitStarted(preview);
        assertEquals(CallFragment.class.getCanonicalName(), call.getStringExtra(BaseViewModel.ParameterField.CLASS));
        VideoCallTrackerInfo info = (VideoCallTrackerInfo) call.getBundleExtra(BaseViewModel.ParameterField.BUNDLE)
                .getSerializable("tracker_info");
        assertEquals(50, info.getGold());

        // 10 gold is below the 50 price; user info is fetched again so the app sees the new
        // balance, and the tap opens the shop instead.
        server.gold = 10;
        fetch(DataRepository.getInstance()::fetchUserInfo);
        click(R.id.iv_follow);
        await(() -> shown(ShopDialog.class) != null);
        assertEquals(preview.getString(R.string.tip_call_not_enough_diamonds), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void audioOptionAddsTheAuthorOnceConfirmedOrOpensTheShop() throws Exception {
        // Option 0 makes the button add a friend at a chat price of 20; the confirm flag puts a
        // price dialog before the request.
        server.config.put("momentsMultiOption", 0).put("chargeChatPrice", 20).put("pushAddFriendConfirmPrice", true);
        open(moment(9, null, "http://127.0.0.1:1/a.jpg"), 0);
        long[] friend = new long[1];
        MessageBus.getDefault().register(this, MomentFriendChangeEvent.class, MomentFriendChangeEvent.class, e -> friend[0] = e.getUid());
        assertEquals(View.VISIBLE, view(R.id.iv_follow).getVisibility());
        click(R.id.iv_follow);
        shown(PriceConfirmDialog.class).requireView().findViewById(R.id.tv_confirm).performClick();
        // After confirming, the button turns invisible and exactly one friend request is recorded.
        await(() -> server.friendRequests.size() == 1 && view(R.id.iv_follow).getVisibility() == View.INVISIBLE);
        assertEquals(1, server.friendRequests.get(0).charge);
        // 100 diamonds less the 20 price leaves 80.
        assertEquals(80, server.diamonds);
        assertEquals(7, friend[0]);

        // A price of 500 exceeds the 80 diamonds left, so once config is fetched again the tap
        // opens the shop.
        server.config.put("chargeChatPrice", 500);
        fetch(DataRepository.getInstance()::fetchUserConfig);
        click(R.id.iv_follow);
        await(() -> shown(ShopDialog.class) != null);
        assertEquals(preview.getString(R.string.not_enough_gold), ShadowToast.getTextOfLatestToast());
        MessageBus.getDefault().unregister(this);
    }

    @Test
    public void avatarOpensTheProfileAndBackClosesThePreview() throws Exception {
        open(moment(10, null, "http://127.0.0.1:1/a.jpg"), 0);
        click(R.id.iv_avatar);
        Intent profile = awaitStarted(preview);
        // The profile opens in a container naming the profile fragment, with the author's uid 7 in
        // its bundle.
        assertEquals(OnlineProfileFragment.class.getCanonicalName(), profile.getStringExtra(BaseViewModel.ParameterField.CLASS));
        assertEquals(7, profile.getBundleExtra(BaseViewModel.ParameterField.BUNDLE).getLong("uid"));

        MomentPreviewCloseEvent[] closed = new MomentPreviewCloseEvent[1];
        MessageBus.getDefault().register(this, MomentPreviewCloseEvent.class, MomentPreviewCloseEvent.class, e -> closed[0] = e);
        // With no panel open, back posts a close event carrying this moment, id 10, and finishes
        // the preview.
        preview.onBackPressed();
        idle();
        assertEquals(10, closed[0].getMoment().getId());
        assertTrue(preview.isFinishing());
        MessageBus.getDefault().unregister(this);
    }
}
