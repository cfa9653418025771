/*
 * Drives IMChatActivity through its features against a BackendServer started on a free port for
 * each test. setUp points the app at the server, gives the signed-in user uid 1 with 100 diamonds
 * and 200 gold, and sets up MainActivity, from which open starts the chat with user 42 as the
 * message page does. Tests change server state (config, gifts, prices, intimacy, banners) before
 * open or before a fresh user config fetch, then click views, tap dialog fragments and wait on
 * server records, IMStore rows or toasts. Waits mix clock moves on the main looper with real
 * sleeps, since HTTP answers arrive on other threads.
 */
package com.solvirix.live.module.chat;

import static com.solvirix.live.MainLooperWaits.await;
import static com.solvirix.live.MainLooperWaits.awaitStarted;
import static com.solvirix.live.MainLooperWaits.fetch;
import static com.solvirix.live.MainLooperWaits.idle;
import static com.solvirix.live.MainLooperWaits.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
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
import com.solvirix.live.data.source.local.LocalDataSourceImpl;
import com.solvirix.live.module.common.CommonContainerActivity;
import com.solvirix.live.module.main.MainActivity;
import com.solvirix.live.module.match.connect.CallFragment;
import com.solvirix.live.module.member.MemberActivity;
import com.solvirix.live.module.pay.ChargeActiveAddFriendDialog;
import com.solvirix.live.module.pay.VideoCallConfirmDialog;
import com.solvirix.live.module.profile.ProfileMenuDialog;
import com.solvirix.live.module.profile.detail.IMOnlineProfileFragment;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import unnamed.ConversationDao;
import unnamed.GuideManager;
import unnamed.IMStore;

/**
 * The chat screen's features, each from IMChatActivity.start as the message page opens it, against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class IMChatActivityTest {
    /**
     * The peer is uid 42, which matches the conversation id, fromId and server keys the tests use;
     * BR is its country, shown as Brazil.
     */
    private static final IMUser AMY = new IMUser(42, "Amy", null, 820454400000L, 2, "BR", 0, false, "pt");

    private BackendServer server;
    private MainActivity main;
    private ActivityController<IMChatActivity> controller;
    private IMChatActivity chat;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        LocalDataSourceImpl.getInstance().setServerBaseUrl(server.baseUrl());
        // uid 1 is the signed-in user; stored messages go to toId 1 and incoming ones are queued
        // for 1.
        server.me.put("uid", 1).put("name", "Me");
        // Starting balance: the gift test goes 100 to 90, and the add-friend test 100 to 80 to 60.
        server.diamonds = 100;
        server.gold = 200;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cleared after MainActivity's setup so the im_chat_show count below sees only the chat's
        // own log lines.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the chat with Amy as the message page does, with the user's config fetched as at launch. */
    private void open(int chatFrom) throws Exception {
        // Fetched first, so any server.config change a test made before calling open is in effect
        // when the chat reads the config.
        fetch(DataRepository.getInstance()::fetchUserConfig);
        IMChatActivity.start(main, AMY.getUid(), AMY, chatFrom, "test");
        // Robolectric does not launch the started intent, so the one queued on main is built and
        // set up here, keeping its controller for newIntent and destroy.
        controller = Robolectric.buildActivity(IMChatActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        chat = controller.get();
        // Waits until user info is loaded, the adapter is attached and the message list reports a
        // non-negative empty-data status, so assertions don't run against a half-loaded screen.
        await(() -> LocalDataSourceImpl.getInstance().getUserInfo() != null && messageList().getAdapter() != null
                && ((com.solvirix.live.module.im.widget.message.MessageList) chat.findViewById(R.id.msg_list))
                .getEmptyDataStatus() >= 0);
    }

    /**
     * 2 s of clock runs timed work such as polling for incoming messages, 200 ms of real sleep
     * lets HTTP answers arrive, and a last idle hands them to the main looper.
     */
    private void sync() throws InterruptedException {
        idleFor(2000);
        Thread.sleep(200);
        idle();
    }

    private RecyclerView messageList() {
        return chat.findViewById(R.id.rv_msg_list);
    }

    private int rows() {
        return messageList().getAdapter().getItemCount();
    }

    private View row(int position) {
        RecyclerView list = messageList();
        // An unattached RecyclerView has no laid-out children, so it is measured and laid out at
        // 1080 by 1920; without this findViewHolderForAdapterPosition gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void click(int id) {
        chat.findViewById(id).performClick();
        idle();
    }

    /**
     * The first fragment of the given type among the chat's fragments, or null when none is shown.
     */
    private <T extends Fragment> T dialog(Class<T> type) {
        for (Fragment fragment : chat.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private void tapIn(Fragment dialog, int id) {
        dialog.requireView().findViewById(id).performClick();
        idle();
    }

    /**
     * Inserted straight into IMStore before the chat opens, as a received message from 42 to 1, so
     * the chat loads it as history.
     */
    private static IMMessage stored(int type, String content) {
        IMMessage message = new IMMessage();
        message.conversationId = 42;
        message.fromId = 42;
        message.toId = 1;
        message.msgType = type;
        message.content = content;
        message.timestamp = System.currentTimeMillis();
        message.status = IMMessage.STATUS_RECEIVED;
        return IMStore.messages.insert(message);
    }

    /**
     * The last message the server received, in arrival order.
     */
    private BackendServer.ImMessage lastSent() {
        return server.sentMessages.get(server.sentMessages.size() - 1);
    }

    /**
     * Fails the test when nothing was started, instead of handing back null.
     */
    private Intent nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private String string(int id, Object... args) {
        return chat.getString(id, args);
    }

    @Test
    public void openingShowsThePeerAndTheStoredMessages() throws Exception {
        stored(IMMessage.TYPE_TEXT, "Hello from Amy");
        // Status 1 for uid 42 makes the online indicator visible.
        server.onlineStatus.put(42L, 1);
        open(3);
        await(() -> chat.findViewById(R.id.online_status).getVisibility() == View.VISIBLE);
        assertEquals("Amy", ((TextView) chat.findViewById(R.id.tv_name)).getText().toString());
        // The date label must be a 12-hour time with seconds and a lowercase am or pm.
        assertTrue(((TextView) chat.findViewById(R.id.tv_date)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d (am|pm)"));
        assertEquals(1, rows());
        assertEquals("Hello from Amy", ((TextView) row(0).findViewById(R.id.tv_content)).getText().toString());
        View banner = chat.findViewById(R.id.friend_request_layout);
        assertEquals("Brazil", ((TextView) banner.findViewById(R.id.tv_country)).getText().toString());
        assertEquals(string(R.string.add_friend_to_chat), ((TextView) banner.findViewById(R.id.tv_request_date)).getText().toString());
        // Counts the statistics log lines for the chat show event: it must be logged exactly once
        // for one open.
        long shows = ShadowLog.getLogsForTag("StatisticsManager").stream().filter(l -> l.msg.startsWith("im_chat_show ")).count();
        assertEquals(1, shows);
    }

    @Test
    public void textIsSentUnlessEmptyOrOverTheSendLimit() throws Exception {
        // A send limit of 1: the first text goes out, the second is refused.
        server.config.put("sendMessageLimit", 1);
        open(3);
        EditText input = chat.findViewById(R.id.et_input);
        // Whitespace only is not sent: after both clicks the list holds a single row for hello.
        input.setText("   ");
        click(R.id.btn_send);
        input.setText("hello");
        click(R.id.btn_send);
        await(() -> !server.sentMessages.isEmpty() && IMStore.messages.query(42).get(0).status == IMMessage.STATUS_SENT);
        assertEquals("hello", lastSent().content);
        assertEquals(1, rows());

        input.setText("again");
        click(R.id.btn_send);
        // Over the limit the message still gets a row, marked failed, and the server gets no
        // second message.
        assertTrue(ShadowToast.showedToast(string(R.string.im_send_limit)));
        await(() -> rows() == 2);
        assertEquals(1, server.sentMessages.size());
        assertEquals(IMMessage.STATUS_FAILED, IMStore.messages.query(42).get(1).status);
    }

    @Test
    public void emojiGoesToTheCursorAndGifIsSentAsPicture() throws Exception {
        open(3);
        EditText input = chat.findViewById(R.id.et_input);
        input.setText("ab");
        // The cursor sits between a and b, so the emoji is inserted there, not appended.
        input.setSelection(1);
        click(R.id.btn_emoji);
        TextView emoji = (TextView) ((ViewGroup) chat.findViewById(R.id.gl_input_emoji)).getChildAt(0);
        emoji.performClick();
        assertEquals("a" + emoji.getText() + "b", input.getText().toString());

        // Tapping the first gif sends it as a picture message.
        click(R.id.tv_input_tab_gif);
        ((ViewGroup) chat.findViewById(R.id.ll_input_gif)).getChildAt(0).performClick();
        await(() -> server.sentMessages.size() == 1);
        assertEquals(IMMessage.TYPE_PICTURE, lastSent().msgType);
    }

    /**
     * Holds the voice button by sending a down event, moving the clock by the given seconds, then
     * an up event at the new time, so the recorded length follows the clock: 3 s gives a duration
     * of 3.
     */
    private void record(int seconds) {
        View button = chat.findViewById(R.id.btn_voice_record);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idleFor(seconds * 1000L);
        button.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    @Test
    public void voiceIsSentWithItsLengthAndPlaysOnTap() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects each media player's shadow as it is created, so the last one is the player the
        // voice row started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        open(3);
        click(R.id.btn_voice);
        record(3);
        await(() -> server.sentMessages.size() == 1);
        assertEquals(IMMessage.TYPE_VOICE, lastSent().msgType);
        assertEquals(3, lastSent().extra.optInt("duration"));

        String path = lastSent().content;
        // Registers the recorded file with a 3000 ms length, without which ShadowMediaPlayer
        // cannot prepare that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(chat, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        await(() -> rows() == 1);
        row(0).findViewById(R.id.tv_voice_duration).performClick();
        idleFor(100);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
    }

    @Test
    public void limitedVoiceAndPictureAreRefusedWithTheirToasts() throws Exception {
        // With the limited types set to 1,2, both the voice recording and the album picture are
        // refused with their own toasts.
        server.config.put("limitMessageTypes", "1,2");
        open(3);
        click(R.id.btn_voice);
        record(2);
        assertTrue(ShadowToast.showedToast(string(R.string.im_voice_limited)));
        click(R.id.btn_picture);
        tapIn(dialog(SelectPictureDialog.class), R.id.tv_album);
        assertTrue(ShadowToast.showedToast(string(R.string.im_image_limited)));
        // Neither refused message reached the server.
        assertTrue(server.sentMessages.isEmpty());
    }

    @Test
    public void albumPictureIsSent() throws Exception {
        // Granted first, so the album choice starts the pick intent.
        shadowOf(main.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        open(3);
        click(R.id.btn_picture);
        tapIn(dialog(SelectPictureDialog.class), R.id.tv_album);
        Intent pick = nextStarted(chat);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = File.createTempFile("album", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // Answers the pick with a 3-byte temporary file; the message sent must name a file of that
        // length.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        await(() -> server.sentMessages.size() == 1);
        assertEquals(IMMessage.TYPE_PICTURE, lastSent().msgType);
        assertTrue(new File(lastSent().content).length() == 3);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
    }

    private static JSONObject gift(int id, String name, int value) throws Exception {
        return new JSONObject().put("id", id).put("name", name).put("image", "").put("animation", "effect.webp").put("value", value);
    }

    @Test
    public void giftWithinTheBalanceIsSentAndAShortBalanceOpensTheShop() throws Exception {
        // The 10-diamond gift fits the 100 balance and the 500-diamond one does not, even after
        // the first send leaves 90.
        server.gifts.put(gift(7, "Rose", 10)).put(gift(8, "Castle", 500));
        open(3);
        click(R.id.btn_gift);
        ViewGroup gifts = chat.findViewById(R.id.gl_gift_page_gifts);
        await(() -> gifts.getChildCount() == 2);
        gifts.getChildAt(0).performClick();
        // The server takes 10 diamonds, 100 to 90, and the stored message becomes sent.
        await(() -> server.diamonds == 90 && IMStore.messages.query(42).get(0).status == IMMessage.STATUS_SENT);
        assertEquals(7, lastSent().extra.optInt("giftId"));
        // The gift effect view gets a child once the send is done.
        await(() -> ((ViewGroup) chat.findViewById(R.id.common_gift)).getChildCount() > 0);
        assertTrue(((TextView) row(0).findViewById(R.id.tv_gift_name)).getText().toString().contains("Rose"));

        // 500 is more than the 90 left, so a toast is shown and nothing is sent.
        gifts.getChildAt(1).performClick();
        idle();
        assertTrue(ShadowToast.showedToast(string(R.string.diamonds_not_enough)));
        assertEquals(1, server.sentMessages.size());
    }

    @Test
    public void peersGiftRequestIsAnsweredAndShopPurchaseStaysUnpaid() throws Exception {
        server.products.put(new JSONObject().put("packageId", 3).put("diamonds", 100).put("price", 0.99)
                .put("channels", new JSONArray().put(new JSONObject().put("channel", "google").put("productId", "d100"))));
        open(3);
        // Queued on the server as a gift request from 42; sync lets the chat fetch it.
        server.queueIncoming(42, 1, IMMessage.TYPE_GIFT_REQUEST, "", new JSONObject().put("giftId", 7).put("name", "Rose").put("value", 10));
        sync();
        await(() -> rows() == 1);
        row(0).findViewById(R.id.tv_gift_request_send).performClick();
        await(() -> server.sentMessages.size() == 1);
        assertEquals(IMMessage.TYPE_GIFT, lastSent().msgType);
        assertEquals(7, lastSent().extra.optInt("giftId"));

        click(R.id.btn_gift);
        ViewGroup shop = chat.findViewById(R.id.ll_gift_page_shop);
        await(() -> shop.getChildCount() == 1);
        // The product costs money; tapping it starts no purchase that reaches the server, so the
        // balance stays at the 90 left after the 10-diamond gift.
        shop.getChildAt(0).performClick();
        sync();
        await(() -> server.diamonds == 90);
    }

    @Test
    public void videoCallAsksThePriceThenCallsOrOpensTheShop() throws Exception {
        // The call with 42 costs 50 gold and the user holds 10, so the shop opens with a toast.
        server.callPrices.put(42L, 50);
        server.gold = 10;
        open(3);
        click(R.id.btn_video_call);
        await(() -> dialog(ShopDialog.class) != null);
        assertTrue(ShadowToast.showedToast(string(R.string.coins_not_enough_for_call)));

        server.gold = 200;
        // The bus message makes the app fetch user info again, which picks up the 200 gold; the
        // call then goes ahead.
        unnamed.MessageBus.getDefault().sendNoMsg("token_get_user_info");
        await(() -> LocalDataSourceImpl.getInstance().getUserInfo().getGold() == 200);
        click(R.id.btn_video_call);
        Intent call = awaitStarted(chat);
        // The call runs as CallFragment inside CommonContainerActivity, named by class in the
        // intent extra.
        assertEquals(CommonContainerActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(CallFragment.class.getCanonicalName(), call.getStringExtra(BaseViewModel.ParameterField.CLASS));

        // With price confirmation on, the confirm dialog must be accepted before the call starts.
        server.config.put("videoCallConfirmPrice", true);
        fetch(DataRepository.getInstance()::fetchUserConfig);
        click(R.id.btn_video_call);
        await(() -> dialog(VideoCallConfirmDialog.class) != null);
        tapIn(dialog(VideoCallConfirmDialog.class), R.id.tv_confirm);
        assertEquals(CallFragment.class.getCanonicalName(), awaitStarted(chat).getStringExtra(BaseViewModel.ParameterField.CLASS));
    }

    private TextView emptyCardText() {
        return chat.findViewById(R.id.empty).findViewById(R.id.tv_content);
    }

    @Test
    public void addFriendChargesDirectlyOrThroughTheDialog() throws Exception {
        // Type 1 charges at once: one request with charge 1, and the 20 price takes diamonds from
        // 100 to 80.
        server.config.put("chargeActiveType", 1).put("chargeChatPrice", 20);
        open(3);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.action_add_friend).getVisibility());
        click(R.id.action_add_friend);
        await(() -> server.friendRequests.size() == 1);
        assertEquals(1, server.friendRequests.get(0).charge);
        assertEquals(80, server.diamonds);
        await(() -> emptyCardText().getText().toString().equals(string(R.string.friend_request_sent, "Amy")));

        server.config.put("chargeActiveType", 2);
        fetch(DataRepository.getInstance()::fetchUserConfig);
        // Clearing the friend state and sending the same intent again brings the add button back
        // for the dialog path.
        IMStore.friends.setFriendType(42, -1);
        controller.newIntent(new Intent(chat.getIntent()));
        await(() -> chat.findViewById(R.id.action_add_friend).getVisibility() == View.VISIBLE);
        click(R.id.action_add_friend);
        tapIn(dialog(ChargeActiveAddFriendDialog.class), R.id.tv_confirm);
        await(() -> server.friendRequests.size() == 2);
        // The confirmed request costs another 20: 80 to 60.
        assertEquals(60, server.diamonds);
    }

    @Test
    public void incomingRequestIsAcceptedOrDeclined() throws Exception {
        open(3);
        server.queueIncoming(42, 1, IMMessage.TYPE_FRIEND_REQUEST, "", null);
        sync();
        await(() -> chat.findViewById(R.id.iv_accept) != null);
        assertEquals(string(R.string.friend_request_received, "Amy"),
                ((TextView) chat.findViewById(R.id.tv_request_date)).getText().toString());
        assertEquals(string(R.string.friend_request_received, "Amy"), ((TextView) row(0).findViewById(R.id.tv_content)).getText().toString());
        click(R.id.iv_accept);
        await(() -> server.friendRequests.size() == 1 && IMStore.friends.getFriendType(42) == 1);
        // Accepting records agree 1 on the server, and the local friend type becomes 1.
        assertEquals(1, server.friendRequests.get(0).agree);
        // Re-delivered intent reloads the list, which then shows a second row saying they are
        // friends now.
        controller.newIntent(new Intent(chat.getIntent()));
        await(() -> rows() == 2);
        assertEquals(string(R.string.friend_now, "Amy"), ((TextView) row(1).findViewById(R.id.tv_content)).getText().toString());

        // A request from user 43 that is not yet in the chat, carrying the user's uid and nickname
        // in its extra.
        server.queueIncoming(43, 1, IMMessage.TYPE_FRIEND_REQUEST, "", new JSONObject()
                .put("user", new JSONObject().put("uid", 43).put("nickname", "Bo")));
        sync();
        IMUser bo = new IMUser(43, "Bo");
        IMChatActivity.start(main, 43, bo, 3, "test");
        chat = Robolectric.buildActivity(IMChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        await(() -> chat.findViewById(R.id.iv_deny) != null);
        idle();
        assertEquals(1, rows());
        click(R.id.iv_deny);
        // Declining deletes the conversation with 43 and sends no friend request record: the
        // server count stays 1.
        await(() -> ConversationDao.getInstance().queryConversationByConId(43) == null);
        assertEquals(1, server.friendRequests.size());
    }

    @Test
    public void profileAndMenuReportBlockAndDelete() throws Exception {
        open(3);
        click(R.id.tv_name);
        // Tapping the name opens the peer's profile as IMOnlineProfileFragment.
        assertEquals(IMOnlineProfileFragment.class.getCanonicalName(), nextStarted(chat).getStringExtra(BaseViewModel.ParameterField.CLASS));

        click(R.id.iv_more);
        tapIn(dialog(ProfileMenuDialog.class), R.id.tv_report);
        tapIn(dialog(UserReportDialog.class), R.id.tv_spam);
        await(() -> server.reports.size() == 1);
        assertEquals(42, server.reports.get(0).toUid);

        click(R.id.iv_more);
        tapIn(dialog(ProfileMenuDialog.class), R.id.tv_block);
        await(() -> server.blockedUids.contains(42L));

        click(R.id.iv_more);
        tapIn(dialog(ProfileMenuDialog.class), R.id.tv_delete);
        // Deleting the chat from the menu finishes the activity.
        await(() -> chat.isFinishing());
    }

    @Test
    public void translationShowsAndTheLimitOffersMembership() throws Exception {
        stored(IMMessage.TYPE_TEXT, "Olá");
        server.translations.put("Olá", "Hello");
        // A translation limit of 1: the first translate shows the server's text, the second opens
        // the limit dialog.
        server.config.put("translateLimit", 1);
        open(3);
        row(0).findViewById(R.id.btn_translate).performClick();
        await(() -> "Hello".equals(((TextView) row(0).findViewById(R.id.tv_translate)).getText().toString()));

        row(0).findViewById(R.id.btn_translate).performClick();
        idle();
        Fragment limit = dialog(com.solvirix.live.module.message.TranslateLimitDialog.class);
        tapIn(limit, R.id.tv_confirm);
        // Confirming the limit dialog opens MemberActivity.
        assertEquals(MemberActivity.class.getName(), nextStarted(chat).getComponent().getClassName());
    }

    @Test
    public void intimacyShowsItsValueGainAndPop() throws Exception {
        server.intimacy.put(42L, 150);
        // 150 is above the 100 threshold, so the unlock toast shows once the value is loaded.
        server.config.put("privilegeIdentification", 100);
        open(3);
        TextView tightness = chat.findViewById(R.id.v_tightness);
        await(() -> "150".equals(tightness.getText().toString()));
        assertTrue(ShadowToast.showedToast(string(R.string.im_intimacy_privilege_unlocked)));

        // The new value 165 is 15 more than 150, shown as +15 after the intent is delivered again.
        server.intimacy.put(42L, 165);
        controller.newIntent(new Intent(chat.getIntent()));
        await(() -> "+15".equals(((TextView) chat.findViewById(R.id.tv_intimacy_update_num)).getText().toString()));
        tightness.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog pop = ShadowDialog.getLatestDialog();
        assertTrue(pop.isShowing());
    }

    @Test
    public void bannerRoutesItsLinkAndStaysClosed() throws Exception {
        server.banners.put(new JSONObject().put("id", 5).put("location", 2).put("title", "Sale")
                .put("image", "").put("jumpLink", "https://example.com/sale"));
        // BannerManager is refreshed and waited on before the chat opens, so the banner for
        // location 2 is there when the screen is built.
        unnamed.BannerManager.getInstance().refresh();
        await(() -> !unnamed.BannerManager.getInstance().getBannerData(2).isEmpty());
        open(3);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.cl_banner).getVisibility());
        List<View> pages = new ArrayList<>();
        // Banner pages are found by the content description the title is set as.
        chat.findViewById(R.id.banner).findViewsWithText((ArrayList<View>) pages, "Sale", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        pages.get(0).performClick();
        Intent link = nextStarted(chat);
        assertEquals(Uri.parse("https://example.com/sale"), link.getData());

        click(R.id.iv_banner_close);
        assertEquals(View.GONE, chat.findViewById(R.id.cl_banner).getVisibility());
        // After closing, the banner stays hidden even when the chat is destroyed and opened again.
        controller.pause().stop().destroy();
        open(3);
        assertEquals(View.GONE, chat.findViewById(R.id.cl_banner).getVisibility());
    }

    @Test
    public void giftGuideAndNotifyGuideShow() throws Exception {
        // The friend type 1 and disabled notifications below lead to the gift guide text and the
        // notify prompt for scene 3.
        GuideManager.getInstance().setGuideDone(3, 3);
        server.config.put("giftGuideLimit", 1).put("notifyGuideScenes", new JSONArray().put(3));
        server.guides.put("2", new JSONObject().put("content", "Send Amy a rose").put("url", "").put("time", 100));
        IMStore.friends.setFriendType(42, 1);
        shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        open(3);
        // A short clock move lets the guide bubble be shown before it is read.
        idleFor(200);
        TextView bubble = chat.findViewById(R.id.tv_bubble_description);
        assertEquals("Send Amy a rose", bubble.getText().toString());
        assertEquals(string(R.string.im_notify_open, "Amy"),
                ((TextView) chat.findViewById(R.id.im_conversation_nick)).getText().toString());
        click(R.id.iv_close);
        assertEquals(View.GONE, chat.findViewById(R.id.friend_request_layout).getVisibility());
    }

    @Test
    public void leavingAChatOpenedFromSource13ReopensTheMessagePage() throws Exception {
        // Opened with chatFrom 13, finishing the chat starts MainActivity on the message page,
        // without a conversation id.
        open(13);
        chat.finish();
        idle();
        Intent intent = nextStarted(chat);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("message_page", intent.getStringExtra("first_page"));
        assertFalse(intent.hasExtra("conversionId"));
    }
}
