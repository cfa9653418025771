/*
 * Robolectric tests that drive the group match room through its hosting activity. Each test sets
 * up the local backend server's user, config, gifts and queues, then opens the room with open().
 * It then advances the main looper with idle, idleFor or await and checks views, the fields the
 * Zego helper records, and what the server received. setUp runs before any room opens: it resets
 * the Zego singleton, starts a fresh server, points the local data source at it and loads the
 * user, and tearDown undoes the time zone and server. Incoming messages are queued on the server
 * and delivered by an explicit IM sync.
 */
package com.solvirix.live.module.live.groupmatch;

import static com.solvirix.live.MainLooperWaits.await;
import static com.solvirix.live.MainLooperWaits.fetch;
import static com.solvirix.live.MainLooperWaits.idle;
import static com.solvirix.live.MainLooperWaits.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.im.model.IMUser;
import com.android.im.model.newmsg.IMMessage;
import com.common.architecture.base.mvvm.viewmodel.BaseViewModel;
import com.solvirix.live.R;
import com.solvirix.live.data.DataRepository;
import com.solvirix.live.data.source.http.response.RandomMatchChildEntity;
import com.solvirix.live.data.source.http.response.RandomMatchEntity;
import com.solvirix.live.data.source.http.response.UserConfigResponse;
import com.solvirix.live.data.source.local.LocalDataSourceImpl;
import com.solvirix.live.module.common.CommonContainerActivity;
import com.solvirix.live.module.member.MemberActivity;
import com.solvirix.live.module.message.TranslateLimitDialog;
import com.solvirix.live.module.report.UserReportDialog;
import com.solvirix.live.module.shop.ShopDialog;
import com.zego.helper.ZGBaseHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

import backend.BackendServer;
import unnamed.IMCore;

/**
 * The group match room's features, each from CommonContainerActivity with GroupMatchLivingFragment and
 * GroupMatchLivingFragment.create(entity), as the random match opens it, against the backend and
 * Zego stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMatchLivingFragmentTest {
    /**
     * A new server is started for every test, so its recorded requests, reports and messages begin
     * empty.
     */
    private BackendServer server;
    private ZGBaseHelper zego;
    private CommonContainerActivity activity;
    private GroupMatchLivingFragment fragment;
    /**
     * Captured when the test instance is built, before setUp changes the default zone, so tearDown
     * can put the original back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // A half-hour zone: the countdown reads the same in any zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // Cleared before sharedInstance() so the helper the assertions inspect is not one left
        // over from an earlier test.
        ZGBaseHelper.instance = null;
        zego = ZGBaseHelper.sharedInstance();
        // Port 0 lets the system choose a free port, and baseUrl() then reports the address that
        // was actually bound.
        server = BackendServer.start(0);
        LocalDataSourceImpl.getInstance().setServerBaseUrl(server.baseUrl());
        server.me.put("uid", 1).put("name", "Me");
        server.diamonds = 100;
        // These are defaults that tests override before opening, because open() copies
        // server.config to the device at that moment. With allow-end time 1, the back countdown in
        // the timer test starts at "1s".
        server.config.put("multipleMatchLimitTime", 600).put("multipleMatchAllowEndTime", 1);
        // The user is loaded before any room opens. The published stream id "1" and the "Me: "
        // prefix on the first chat row both come from this uid and name.
        fetch(DataRepository.getInstance()::fetchUserInfo);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        server.stop();
    }

    /**
     * Builds a match user who has a room id. The last two arguments stay fixed at 0 and -1 here,
     * while the clip test builds its users directly with other values.
     */
    private static RandomMatchChildEntity user(int uid, String name, String roomId) {
        return new RandomMatchChildEntity(uid, name, "", roomId, 0, -1);
    }

    /** Opens the room as the random match does, with the config it keeps on the device. */
    private void open(String roomId, RandomMatchChildEntity... users) {
        // The config is saved here rather than in setUp, so any change to server.config made
        // before open() reaches the room. The second openThree() in the timer test relies on this
        // to reopen with 600.
        LocalDataSourceImpl.getInstance().saveUserConfig(new UserConfigResponse(server.config));
        RandomMatchEntity entity = new RandomMatchEntity(roomId, new ArrayList<>(Arrays.asList(users)));
        // The container activity gets the fragment's class name and the bundle from
        // create(entity), just as the random match would pass them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonContainerActivity.class)
                .putExtra(BaseViewModel.ParameterField.CLASS, GroupMatchLivingFragment.class.getName())
                .putExtra(BaseViewModel.ParameterField.PAGE_NODE, "test")
                .putExtra(BaseViewModel.ParameterField.BUNDLE, GroupMatchLivingFragment.create(entity));
        // setup() takes the activity through create, start, resume and visible, so the fragment is
        // attached and its views exist before the lookup below.
        activity = Robolectric.buildActivity(CommonContainerActivity.class, intent).setup().get();
        // The cast fails if some other fragment occupies the content container.
        fragment = (GroupMatchLivingFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Runs the tasks the fragment posted while starting, such as joining the room and binding
        // tiles, so assertions see a settled screen.
        idle();
    }

    private void openThree() {
        open("g1", user(11, "Ann", "r11"), user(12, "Bob", "r12"), user(13, "Cat", "r13"));
    }

    /**
     * Tiles are group_me for the local user and group1 to group3 for the matched users in the
     * order given, so Cat lands in group3 in the three-user room.
     */
    private GroupMatchUserView tile(int id) {
        return activity.findViewById(id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Looks in the fragment's child manager first, then in the activity's manager, and returns the
     * first fragment of that type. It returns null when none is attached, which lets tests assert
     * that a dialog has closed.
     */
    private <T extends Fragment> T dialog(Class<T> type) {
        for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Taps the chip of that name in a users dialog. */
    private static void pick(Fragment dialog, String name) {
        // Every chip whose text equals the name is clicked, so two users with the same name would
        // both be picked; when no chip matches, nothing is clicked, but the looper still idles.
        ViewGroup chips = dialog.requireView().findViewById(R.id.ll_group_users);
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (((TextView) chips.getChildAt(i)).getText().toString().equals(name)) {
                chips.getChildAt(i).performClick();
            }
        }
        idle();
    }

    /** A user's message to the room's group, handed over by the next IM sync. */
    private void receive(long from, String name, int type, String content, JSONObject extra) throws Exception {
        // Adds groupId and the sender's IMUser JSON to the caller's object in place. Only then
        // does the message count as sent to this room's group.
        server.queueIncoming(from, 1, type, content, extra.put("groupId", "g1")
                .put("user", new IMUser(from, name).toJson()));
        IMCore.getInstance().sync();
    }

    private View row(int position) {
        RecyclerView list = activity.findViewById(R.id.video_list);
        // The list is measured and laid out by hand at 1080 by 1920 so view holders get bound.
        // Without this, findViewHolderForAdapterPosition would find no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Returns null for a position that has no bound holder, for example one beyond the item
        // count.
        return holder == null ? null : holder.itemView;
    }

    private int rows() {
        // Counts adapter items rather than child views, so rows that are not laid out still count.
        return ((RecyclerView) activity.findViewById(R.id.video_list)).getAdapter().getItemCount();
    }

    @Test
    public void joinPlaysArrivingStreamsAndClosesWhenAllLeft() throws Exception {
        // The stream exists before the room opens, so the test checks that an already-present
        // stream plays right away with view mode 1 and hides the tile's avatar.
        zego.addRoomStream("11");
        openThree();
        assertSame(tile(R.id.group_me).getTextureView(), zego.previewView);
        assertEquals("g1", zego.roomId);
        assertEquals("1", zego.publishingStreamId);
        assertEquals("Cat", text(tile(R.id.group3), R.id.tv_tile_name));
        assertTrue(zego.playingStreams.contains("11"));
        assertEquals(View.GONE, tile(R.id.group1).findViewById(R.id.iv_tile_avatar).getVisibility());
        assertEquals(Integer.valueOf(1), zego.playViewModes.get("11"));

        zego.addRoomStream("12");
        idle();
        assertTrue(zego.playingStreams.contains("12"));
        // When one user's stream goes, that tile is marked as left and shows its state label, but
        // the room stays open while other users remain.
        zego.removeRoomStream("11");
        idle();
        assertTrue(tile(R.id.group1).isExit());
        assertFalse(zego.playingStreams.contains("11"));
        assertEquals(View.VISIBLE, tile(R.id.group1).findViewById(R.id.tv_tile_state).getVisibility());
        assertFalse(activity.isFinishing());

        zego.removeRoomStream("12");
        zego.removeRoomStream("13");
        idle();
        // The room closes itself only after all three matched streams have been removed.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void timersCountDownLockBackAndCloseTheRoom() throws Exception {
        // With a 4-second limit the clock reads "00:04" and drops a second per tick. The back
        // button stays hidden until the 1-second allow-end countdown runs out, which takes two
        // ticks here.
        server.config.put("multipleMatchLimitTime", 4);
        openThree();
        assertEquals("00:04", text(activity.getWindow().getDecorView(), R.id.tv_time));
        assertEquals("1s", text(activity.getWindow().getDecorView(), R.id.tv_pc_timer_back));
        assertEquals(View.GONE, activity.findViewById(R.id.img_back).getVisibility());
        idleFor(1000);
        assertEquals("00:03", text(activity.getWindow().getDecorView(), R.id.tv_time));
        assertEquals("0s", text(activity.getWindow().getDecorView(), R.id.tv_pc_timer_back));
        idleFor(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_back).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_pc_timer_back).getVisibility());

        // The system back press is ignored while the room runs, so the activity does not finish.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(activity.isFinishing());
        click(R.id.img_back);
        GroupMatchExitDialog exit = dialog(GroupMatchExitDialog.class);
        exit.requireView().findViewById(R.id.tv_exit_cancel).performClick();
        idle();
        assertNull(dialog(GroupMatchExitDialog.class));
        assertFalse(activity.isFinishing());
        // Cancelling the exit dialog leaves the clock running, and 2000 more ms reach the 4-second
        // limit, so the room ends itself.
        idleFor(2000);
        assertTrue(activity.isFinishing());

        server.config.put("multipleMatchLimitTime", 600);
        // Reopening replaces the activity and fragment fields with a new room that runs on the
        // 600-second limit.
        openThree();
        idleFor(3000);
        click(R.id.img_back);
        dialog(GroupMatchExitDialog.class).requireView().findViewById(R.id.tv_exit_leave).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void friendsAreAskedOneByOneOrAllAndTilesFollowAnswers() throws Exception {
        // The friend guide is set to appear after 5 seconds, which the idleFor(5000) below
        // reaches.
        server.config.put("multipleMatchFriendGuideTime", 5);
        openThree();
        tile(R.id.group1).findViewById(R.id.tv_tile_add_friend).performClick();
        // The request goes out only after a short delay, so the test waits 300 ms before polling
        // the server.
        idleFor(300);
        await(() -> server.friendRequests.size() == 1);
        assertEquals(11, server.friendRequests.get(0).toUid);
        assertEquals("13", server.friendRequests.get(0).source);
        assertEquals("Requested", text(tile(R.id.group1), R.id.tv_tile_add_friend));

        // When Cat sends a friend request, Cat's tile button changes to "Accept" instead of
        // "Requested".
        server.queueIncoming(13, 1, IMMessage.TYPE_FRIEND_REQUEST, "", null);
        IMCore.getInstance().sync();
        await(() -> text(tile(R.id.group3), R.id.tv_tile_add_friend).equals("Accept"));

        idleFor(5000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_friend_guide).getVisibility());
        // Ann was already asked, so the guide shows two avatars, matching the two users who were
        // not.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.ll_friend_guide_avatars)).getChildCount());
        click(R.id.tv_friend_guide_add_all);
        idleFor(300);
        await(() -> server.friendRequests.size() == 3);
        // "Add all" sends two kinds of request: a plain one (agree 0) to Bob, and an acceptance
        // (agree 1) to Cat, who had asked first. That is why Cat's tile reads "Friends" while
        // Bob's reads "Requested".
        assertEquals(0, server.friendRequests.stream().filter(r -> r.toUid == 12).findFirst().get().agree);
        assertEquals(1, server.friendRequests.stream().filter(r -> r.toUid == 13).findFirst().get().agree);
        assertEquals("Requested", text(tile(R.id.group2), R.id.tv_tile_add_friend));
        assertEquals("Friends", text(tile(R.id.group3), R.id.tv_tile_add_friend));

        // A friend-status message with content "1" from Ann turns her tile to "Friends".
        server.queueIncoming(11, 1, IMMessage.TYPE_FRIEND_STATUS, "1", null);
        IMCore.getInstance().sync();
        await(() -> text(tile(R.id.group1), R.id.tv_tile_add_friend).equals("Friends"));
    }

    @Test
    public void messagesGoToTheGroupAndTheTranslateLimitAsksOnce() throws Exception {
        // With a translation limit of 1, only Ann's message is translated automatically; Bob's
        // reaches the limit.
        server.config.put("translateLimit", 1);
        server.translations.put("Oi", "Hi");
        openThree();
        click(R.id.tv_input);
        GroupMatchInputDialog input = dialog(GroupMatchInputDialog.class);
        ((EditText) input.requireView().findViewById(R.id.et_group_input)).setText("Hello all");
        input.requireView().findViewById(R.id.tv_group_send).performClick();
        await(() -> server.sentMessages.size() == 1);
        assertEquals("Hello all", server.sentMessages.get(0).content);
        assertEquals("g1", server.sentMessages.get(0).extra.getString("groupId"));
        assertEquals("Me: Hello all", text(row(0), R.id.tv_msg));

        receive(11, "Ann", IMMessage.TYPE_TEXT, "Oi", new JSONObject());
        await(() -> rows() == 2 && row(1).findViewById(R.id.tv_msg_translate).getVisibility() == View.VISIBLE);
        assertEquals("Hi", text(row(1), R.id.tv_msg_translate));

        // The expected toast text is read from the app's own string resource, so the check does
        // not depend on the locale's wording.
        String limit = activity.getString(R.string.translate_limit_reached);
        receive(12, "Bob", IMMessage.TYPE_TEXT, "Tudo bem?", new JSONObject());
        await(() -> dialog(TranslateLimitDialog.class) != null);
        assertEquals(limit, ShadowToast.getTextOfLatestToast());
        dialog(TranslateLimitDialog.class).dismissAllowingStateLoss();
        idle();
        // The toast count is captured so the test can show that Cat's message neither toasts nor
        // reopens the limit dialog; the limit asks only once.
        int toasts = ShadowToast.shownToastCount();
        receive(13, "Cat", IMMessage.TYPE_TEXT, "Olá", new JSONObject());
        await(() -> rows() == 4);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertNull(dialog(TranslateLimitDialog.class));

        // Tapping a message row asks for a translation by hand, which does toast again and brings
        // back the limit dialog. Its confirm button opens MemberActivity.
        row(3).findViewById(R.id.tv_msg).performClick();
        idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        dialog(TranslateLimitDialog.class).requireView().findViewById(R.id.tv_confirm).performClick();
        Intent member = shadowOf(activity).getNextStartedActivity();
        assertEquals(MemberActivity.class.getName(), member.getComponent().getClassName());
    }

    @Test
    public void reportPicksAmongSeveralOrOpensDirectlyForOne() throws Exception {
        // With two users, the report button first opens a chooser. Picking Bob closes the chooser
        // and opens the report dialog for uid 12.
        open("g1", user(11, "Ann", "r11"), user(12, "Bob", "r12"));
        click(R.id.img_report);
        pick(dialog(GroupMatchReportDialog.class), "Bob");
        UserReportDialog report = dialog(UserReportDialog.class);
        assertNull(dialog(GroupMatchReportDialog.class));
        report.requireView().findViewById(R.id.tv_spam).performClick();
        await(() -> server.reports.size() == 1);
        assertEquals(12, server.reports.get(0).toUid);

        // Once Ann has left, Bob is the only user who remains, so the report button skips the
        // chooser and opens the report dialog directly.
        zego.removeRoomStream("11");
        idle();
        click(R.id.img_report);
        assertNull(dialog(GroupMatchReportDialog.class));
        dialog(UserReportDialog.class).requireView().findViewById(R.id.tv_spam).performClick();
        await(() -> server.reports.size() == 2);
        assertEquals(12, server.reports.get(1).toUid);
    }

    @Test
    public void giftsAreSentWhenAffordableWithGuideAndShop() throws Exception {
        // With 100 diamonds, the Rose at 10 is affordable while the Castle at 500 is not; the
        // Castle case exercises the shortage path.
        server.gifts.put(new JSONObject().put("id", 7).put("name", "Rose").put("image", "").put("value", 10))
                .put(new JSONObject().put("id", 8).put("name", "Castle").put("image", "").put("value", 500));
        // The recharge switch is what makes the shop icon visible during the room, as checked at
        // the end of the test.
        server.config.put("giftGuideLimit", 1).put("rechargeSwitchDuringCall", true)
                .put("rechargeDuringCall", server.baseUrl() + "shop.png");
        server.guides.put("0", new JSONObject().put("content", "Send them a rose").put("url", "").put("time", 0));
        openThree();
        await(() -> activity.findViewById(R.id.tv_guide) != null);
        assertEquals("Send them a rose", text(activity.getWindow().getDecorView(), R.id.tv_guide));
        activity.findViewById(R.id.v_guide_bg).performClick();

        click(R.id.img_gift);
        GroupMatchGiftDialog gifts = dialog(GroupMatchGiftDialog.class);
        pick(gifts, "Bob");
        ViewGroup grid = gifts.requireView().findViewById(R.id.gl_gift_page_gifts);
        await(() -> grid.getChildCount() == 2);
        grid.getChildAt(0).performClick();
        // Sending the Rose to Bob takes the server's balance from 100 to 90 and records one gift
        // message to uid 12.
        await(() -> server.diamonds == 90 && server.sentMessages.size() == 1);
        assertEquals(12, server.sentMessages.get(0).toUid);
        idleFor(2000);
        // The fragment's own balance reaches 90 only after the 2000 ms wait, so it lags the
        // server's figure.
        await(() -> fragment.balance == 90);
        gifts.dismissAllowingStateLoss();
        idle();

        receive(11, "Ann", IMMessage.TYPE_GIFT_REQUEST, "Rose",
                new JSONObject().put("giftId", 7).put("name", "Rose").put("value", 10));
        await(() -> rows() == 1);
        row(0).findViewById(R.id.tv_msg_send).performClick();
        // Answering Ann's request for a Rose pays another 10, from 90 to 80, and the gift effect
        // shows the gift's name.
        await(() -> server.diamonds == 80);
        assertEquals(11, server.sentMessages.get(1).toUid);
        await(() -> activity.findViewById(R.id.tv_gift_effect_name) != null);
        assertEquals("Rose", text(activity.getWindow().getDecorView(), R.id.tv_gift_effect_name));

        receive(12, "Bob", IMMessage.TYPE_GIFT_REQUEST, "Castle",
                new JSONObject().put("giftId", 8).put("name", "Castle").put("value", 500));
        await(() -> rows() == 2);
        row(1).findViewById(R.id.tv_msg_send).performClick();
        idle();
        // The Castle costs 500, more than the 80 left, so the room toasts the shortage and opens
        // the gift dialog. No third message is sent.
        assertEquals(activity.getString(R.string.diamonds_not_enough), ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog(GroupMatchGiftDialog.class));
        assertEquals(2, server.sentMessages.size());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_shop).getVisibility());
        click(R.id.img_shop);
        assertNotNull(dialog(ShopDialog.class));
    }

    @Test
    public void switchCameraFlipsAndATapHidesAndShowsTheControls() throws Exception {
        openThree();
        click(R.id.iv_switch_camera);
        // The first tap turns the front camera off and the second turns it back on.
        assertFalse(zego.frontCam);
        idleFor(600);
        click(R.id.iv_switch_camera);
        assertTrue(zego.frontCam);

        // Tapping the block view hides the top and bottom bars with INVISIBLE, so they keep their
        // space in the layout, and a second tap shows them again.
        click(R.id.block_view);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.cl_top).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.cl_bottom).getVisibility());
        click(R.id.block_view);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_top).getVisibility());
    }

    @Test
    public void withoutARoomRecordedUsersLeaveWhenTheirClipEnds() throws Exception {
        // An empty room id means no Zego room is joined, yet the local preview is still bound.
        // With two users, the third tile stays invisible.
        open("", new RandomMatchChildEntity(11, "Ann", "", "", 3, -1),
                new RandomMatchChildEntity(12, "Bob", "", "", 5, -1));
        assertNull(zego.roomId);
        assertSame(tile(R.id.group_me).getTextureView(), zego.previewView);
        assertEquals(View.INVISIBLE, tile(R.id.group3).getVisibility());
        idleFor(3000);
        // Ann is marked as left at 3000 ms while Bob remains, and the room finishes once Bob
        // leaves as well at 5000 ms in total.
        assertTrue(tile(R.id.group1).isExit());
        assertFalse(activity.isFinishing());
        idleFor(2000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void usersWithARoomWhoNeverPublishAreMarkedLeftAfterFifteenSeconds() throws Exception {
        zego.addRoomStream("11");
        open("g1", user(11, "Ann", "r11"), user(12, "Bob", "r12"));
        // Ann's stream is present from the start, so after 15 seconds only Bob, who never
        // published, is marked as left.
        idleFor(15000);
        assertFalse(tile(R.id.group1).isExit());
        assertTrue(tile(R.id.group2).isExit());
    }
}
