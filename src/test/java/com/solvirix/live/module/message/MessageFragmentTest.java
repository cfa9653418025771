/*
 * Launches MainActivity from the package's launch intent under Robolectric on a tall screen and
 * checks the message page: stored and synced conversations, row taps, calls, edit mode, friend
 * actions, headers and ads. Each test first seeds the BackendServer and the on-device IM stores
 * through store() and config(), and then calls launch(). launch() waits until the
 * token_get_fyber_config_end bus message has set configured and the user info is cached. Every
 * activity opened through open() is kept in controllers, so tearDown can pause, stop and destroy
 * it, unregister from MessageBus, unpause the Choreographer and stop the server. Starts are read
 * from the application's shadow, so a start from any opened activity is seen.
 */
package com.solvirix.live.module.message;

import static com.solvirix.live.MainLooperWaits.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.im.model.IMUser;
import com.android.im.model.newmsg.IMMessage;
import com.applovin.sdk.AppLovinSdk;
import com.common.architecture.base.mvvm.viewmodel.BaseViewModel;
import com.solvirix.live.R;
import com.solvirix.live.data.source.http.response.UserConfigResponse;
import com.solvirix.live.data.source.local.LocalDataSourceImpl;
import com.solvirix.live.module.chat.IMChatActivity;
import com.solvirix.live.module.common.CommonContainerActivity;
import com.solvirix.live.module.common.mvvm.pop.TransparentPopActivity;
import com.solvirix.live.module.fairyboard.im.FairyBoardIMListFragment;
import com.solvirix.live.module.friend.CloseFriendsActivity;
import com.solvirix.live.module.friend.FriendsFragment;
import com.solvirix.live.module.main.MainActivity;
import com.solvirix.live.module.match.connect.CallFragment;
import com.solvirix.live.module.profile.detail.OnlineProfileFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import unnamed.ConvType;
import unnamed.ConversationDao;
import unnamed.ConversationPO;
import unnamed.ConversationItem;
import unnamed.IMCore;
import unnamed.IMStore;
import unnamed.IMUserDao;
import unnamed.MessageBus;

/**
 * The message page's features, each from MainActivity as the launcher opens it, against the backend
 * stand-in; conversations are stored on the device or synced from the stand-in. A tall screen
 * shows every header and row at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MessageFragmentTest {
    /**
     * Holds every controller made by open(), in opening order, so tearDown can close each one.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * JUnit makes a new instance for each test, so this starts false and is set only by the bus
     * callback registered in setUp.
     */
    private boolean configured;
    private BackendServer server;
    /**
     * Kept so the edit-mode test can pause and resume MainActivity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Frames run only as the tests move the clock: the fiery entry's bounce loops for ever.
        ShadowChoreographer.setPaused(true);
        server = BackendServer.start(0);
        LocalDataSourceImpl.getInstance().setServerBaseUrl(server.baseUrl());
        server.me.put("uid", 1).put("name", "Me");
        // Registered before launch, so the config-end message sent during startup cannot be
        // missed.
        MessageBus.getDefault().register(this, "token_get_fyber_config_end", () -> configured = true);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            // Runs on every opened activity, including the container activities opened partway
            // through a test.
            c.pause().stop().destroy();
        }
        MessageBus.getDefault().unregister(this);
        // Restores normal frame scheduling for later test classes.
        ShadowChoreographer.setPaused(false);
        server.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // 600 rounds with a 10 ms sleep each, more rounds than the history tests use because
        // startup here does more network and bus work.
        for (int i = 0; i < 600; i++) {
            idleFor(50);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met");
    }

    /** A conversation with a received message; a null name stores no user. */
    private static void store(long uid, String name, String text, ConvType type) {
        // Official and system conversations pass null, and their rows then show the page's own
        // titles such as "Official messages".
        if (name != null) {
            IMUserDao.getInstance().insertOrUpdate(new IMUser(uid, name));
        }
        IMMessage m = new IMMessage();
        // The conversation id equals the sender's uid, and toId 1 is the signed-in uid set in
        // setUp.
        m.conversationId = uid;
        m.fromId = uid;
        m.toId = 1;
        m.msgType = IMMessage.TYPE_TEXT;
        m.content = text;
        // A current timestamp makes tv_time read the just_now string.
        m.timestamp = System.currentTimeMillis();
        // Received messages count as unread; two store calls for Amy show "2" in the first test.
        m.status = IMMessage.STATUS_RECEIVED;
        IMStore.messages.insert(m);
        // Expects the insert above to have created the conversation; a null result would throw on
        // the next line.
        ConversationPO po = ConversationDao.getInstance().queryConversationByConId(uid);
        // The type is stored as the enum's position, so the stored values depend on ConvType's
        // declaration order.
        po.type = type.ordinal();
        ConversationDao.getInstance().insertOrUpdate(po);
    }

    private static void config(String key, Object value) throws Exception {
        LocalDataSourceImpl local = LocalDataSourceImpl.getInstance();
        // Changes only the local copy of the config; tests that also need the server to agree set
        // server.config separately.
        local.saveUserConfig(new UserConfigResponse(local.getUserConfig().toJson().put(key, value)));
    }

    /** Opens the launcher, once the page has the user's info and config. */
    private void launch() throws Exception {
        // Resolves the launcher activity as a device launch would, then opens it as MainActivity.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        controller = open(MainActivity.class, intent);
        main = controller.get();
        // Both must hold, because the page's rows, prices and ads read the cached config and user
        // info.
        await(() -> configured && LocalDataSourceImpl.getInstance().getUserInfo() != null);
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c;
    }

    /**
     * Scans only the list's attached children, so a row outside the screen is not found; the tall
     * screen qualifier keeps all rows attached.
     */
    private static View row(Activity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.conversation_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(R.id.tv_name);
            // contentEquals compares against the TextView's CharSequence without building a String
            // first.
            if (view != null && name.contentEquals(view.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private View row(String name) throws InterruptedException {
        // Waits for the row, then looks it up again, because rows can be rebound between polls.
        await(() -> row(main, name) != null);
        return row(main, name);
    }

    private static String text(View view, int id) {
        TextView text = view.findViewById(id);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    private Intent started() throws InterruptedException {
        Intent[] next = new Intent[1];
        // The application shadow records starts from every activity, including the container
        // activities opened later.
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private Intent startedContainer(Class<? extends Fragment> fragment) throws InterruptedException {
        Intent intent = started();
        assertEquals(CommonContainerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(fragment.getName(), intent.getStringExtra(BaseViewModel.ParameterField.CLASS));
        return intent;
    }

    private static DialogFragment dialog(FragmentActivity activity, String tag) throws InterruptedException {
        // Waits for the tag and then casts; a fragment under that tag that is not a DialogFragment
        // throws ClassCastException.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void later() {
        // 600 ms of main-looper time, given before taps on the banner, offers, video, party and
        // avatar views.
        idleFor(600);
    }

    private String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    @Test
    public void startShowsStoredAndSyncedConversationsThatFollowUsersAndDeletes() throws Exception {
        // Two messages in one conversation: the row shows the later text and an unread count of
        // "2".
        store(42, "Amy", "Hello", ConvType.SINGLE);
        store(42, "Amy", "Are you there?", ConvType.SINGLE);
        // An intimacy of 30 must appear through the message_intimacy format.
        server.intimacy.put(42L, 30);
        // Bob is never stored; his conversation and nickname come only from the server's incoming
        // message and its user JSON.
        server.queueIncoming(43, 1, IMMessage.TYPE_TEXT, "Hi from Bob",
                new JSONObject().put("user", new JSONObject().put("uid", 43).put("nickname", "Bob")));
        launch();
        View amy = row("Amy");
        assertEquals("Are you there?", text(amy, R.id.tv_message));
        assertEquals(string(R.string.just_now), text(amy, R.id.tv_time));
        assertEquals("2", text(amy, R.id.tv_unread));
        // Looks Amy's row up on every poll, because the intimacy arrives after the row is first
        // bound.
        await(() -> string(R.string.message_intimacy, 30).equals(text(row(main, "Amy"), R.id.tv_intimacy)));
        assertEquals("Hi from Bob", text(row("Bob"), R.id.tv_message));

        // An updated IMUser sent on the bus renames Amy's row to "Amy Lee".
        MessageBus.getDefault().send(new IMUser(42, "Amy Lee"), IMUser.class);
        row("Amy Lee");
        // The stored messages are removed before the delete event is dispatched; afterwards Amy's
        // row is gone while Bob's row stays.
        IMStore.messages.deleteConversation(42);
        ConversationItem deleted = new ConversationItem();
        deleted.id = 42;
        IMCore.getInstance().getMessageDispatcher().dispatchConversationDelete(deleted);
        await(() -> row(main, "Amy Lee") == null);
        assertNotNull(row(main, "Bob"));
    }

    @Test
    public void rowsOpenTheirChatOfficialPageGreetingsAndProfile() throws Exception {
        store(42, "Amy", "Hi", ConvType.SINGLE);
        // Official and system conversations have no stored user and show under the titles
        // "Official messages" and "System messages".
        store(10, null, "News", ConvType.OFFICIAL);
        store(11, null, "Notice", ConvType.SYSTEM);
        // Both greet conversations fold into one "Greetings" row, which shows Yan's later "Hello?"
        // and unread "2"; Zed gets no row of his own.
        store(50, "Zed", "Hey stranger", ConvType.GREET);
        store(51, "Yan", "Hello?", ConvType.GREET);
        launch();
        View greetings = row("Greetings");
        assertEquals("Hello?", text(greetings, R.id.tv_message));
        assertEquals("2", text(greetings, R.id.tv_unread));
        assertEquals(null, row(main, "Zed"));

        row("Amy").performClick();
        Intent chat = started();
        assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
        // The extra is spelled "conversionId"; the chat reads it under that key.
        assertEquals(42, chat.getLongExtra("conversionId", 0));
        assertEquals("Amy", ((IMUser) chat.getSerializableExtra("targetUser")).getNickname());
        assertEquals(3, chat.getIntExtra("chatFrom", 0));
        // Opening the chat clears the stored unread count of conversation 42.
        assertEquals(0, ConversationDao.getInstance().queryConversationByConId(42).unread);

        row("Official messages").performClick();
        assertEquals(OfficialMessageActivity.class.getName(), started().getComponent().getClassName());
        row("System messages").performClick();
        Intent system = started();
        assertEquals(OfficialMessageActivity.class.getName(), system.getComponent().getClassName());
        // Opens the started intent itself to check that the system entry gets the "System
        // messages" title.
        assertEquals("System messages", ((TextView) open(OfficialMessageActivity.class, system).get()
                .findViewById(R.id.tv_title)).getText().toString());

        row("Amy").findViewById(R.id.iv_avatar).performClick();
        Intent profile = startedContainer(OnlineProfileFragment.class);
        // Tapping the avatar passes the uid 42 in the bundle instead of a whole user.
        assertEquals(42, profile.getBundleExtra(BaseViewModel.ParameterField.BUNDLE).getLong("uid"));

        row("Greetings").performClick();
        Activity greet = open(CommonContainerActivity.class, startedContainer(GreetFragment.class)).get();
        await(() -> row(greet, "Zed") != null && row(greet, "Yan") != null);
        // The greetings page lists only greet conversations, so Amy's single chat is absent.
        assertEquals(null, row(greet, "Amy"));
        row(greet, "Zed").performClick();
        Intent greetChat = started();
        assertEquals(50, greetChat.getLongExtra("conversionId", 0));
        assertEquals(4, greetChat.getIntExtra("chatFrom", 0));
    }

    @Test
    public void callAsksThePriceThenCallsOrOpensTheShopOrConfirmsFirst() throws Exception {
        // 200 gold covers the 60 price, so the first tap starts CallFragment directly.
        server.gold = 200;
        server.callPrices.put(42L, 60);
        store(42, "Amy", "Hi", ConvType.SINGLE);
        launch();
        row("Amy").findViewById(R.id.tv_call).performClick();
        startedContainer(CallFragment.class);

        server.gold = 30;
        // Asks the page to refetch user info; the await makes sure the cached gold is 30 before
        // the next tap.
        MessageBus.getDefault().sendNoMsg("token_get_user_info");
        await(() -> LocalDataSourceImpl.getInstance().getUserInfo().getGold() == 30);
        // 30 gold is below the 60 price, so the tap opens the shop and shows the coins toast.
        row("Amy").findViewById(R.id.tv_call).performClick();
        dialog(main, "ShopDialog");
        assertTrue(ShadowToast.showedToast(string(R.string.coins_not_enough_for_call)));

        // With the confirm flag on, the call starts only after tv_confirm in the confirm dialog.
        config("videoCallConfirmPrice", true);
        row("Amy").findViewById(R.id.tv_call).performClick();
        dialog(main, "VideoCallNotEnoughDialog").requireView().findViewById(R.id.tv_confirm).performClick();
        startedContainer(CallFragment.class);
    }

    @Test
    public void editModeReadsSelectsAndDeletesAndEndsOnBackTapOrPause() throws Exception {
        store(42, "Amy", "Hi", ConvType.SINGLE);
        store(43, "Bob", "Yo", ConvType.SINGLE);
        launch();
        View title = main.findViewById(R.id.title_bar);
        View editTitle = main.findViewById(R.id.title_bar_edit);
        // Three ways to leave edit mode: back, a tap on the page's root view, and a pause followed
        // by a resume.
        Runnable[] enders = {() -> main.getOnBackPressedDispatcher().onBackPressed(),
                () -> main.getSupportFragmentManager().findFragmentByTag("message_page").requireView().performClick(),
                () -> controller.pause().resume()};
        for (Runnable end : enders) {
            row("Amy").performLongClick();
            // A long press enters edit mode: the edit title bar shows, along with the row's
            // checkbox.
            await(() -> editTitle.getVisibility() == View.VISIBLE && row(main, "Amy").findViewById(R.id.cb_select).isShown());
            end.run();
            await(() -> title.getVisibility() == View.VISIBLE && editTitle.getVisibility() != View.VISIBLE);
        }
        // Back ended edit mode instead of closing MainActivity.
        assertFalse(main.isFinishing());

        row("Amy").performLongClick();
        main.findViewById(R.id.iv_read).performClick();
        // The check covers Bob (43) as well as the long-pressed Amy.
        await(() -> text(row(main, "Amy"), R.id.tv_unread) == null
                && ConversationDao.getInstance().queryConversationByConId(43).unread == 0);
        main.findViewById(R.id.iv_delete).performClick();
        // Select all is tapped between two delete taps; only after the second does the test wait
        // for the dialog.
        main.findViewById(R.id.iv_select_all).performClick();
        assertTrue(main.findViewById(R.id.iv_select_all).isActivated());
        main.findViewById(R.id.iv_delete).performClick();
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("message_page");
        // The delete dialog lives in the page's child fragment manager, not the activity's.
        await(() -> page.getChildFragmentManager().findFragmentByTag("MessageDeleteDialog") != null);
        ((DialogFragment) page.getChildFragmentManager().findFragmentByTag("MessageDeleteDialog")).requireView()
                .findViewById(R.id.tv_confirm).performClick();
        // Both rows leave the list and the conversation table ends empty.
        await(() -> row(main, "Amy") == null && row(main, "Bob") == null
                && ConversationDao.getInstance().queryAll().isEmpty());
    }

    @Test
    public void friendsPagesAndAddFriendDirectlyThroughTheDialogOrByAccepting() throws Exception {
        // With these intimacy values, 150 for Amy and 20 for Bob, the close-friends count reads
        // "1".
        server.intimacy.put(142L, 150);
        server.intimacy.put(143L, 20);
        server.diamonds = 100;
        server.config.put("chargeChatPrice", 10);
        // Friend type 2 for Cara makes her button read the accept text, and tapping it sends a
        // request with agree 1.
        IMStore.friends.setFriendType(144, 2);
        store(142, "Amy", "Hi", ConvType.GREET);
        store(143, "Bob", "Hey", ConvType.GREET);
        store(144, "Cara", "Be my friend", ConvType.SINGLE);
        store(145, "Dan", "Hello", ConvType.SINGLE);
        launch();
        main.findViewById(R.id.iv_friend_action).performClick();
        startedContainer(FriendsFragment.class);
        await(() -> "1".contentEquals(((TextView) main.findViewById(R.id.tv_intimacy_num)).getText()));
        ((View) main.findViewById(R.id.tv_intimacy_num).getParent()).performClick();
        assertEquals(CloseFriendsActivity.class.getName(), started().getComponent().getClassName());

        View cara = row("Cara");
        assertEquals(string(R.string.message_accept), text(cara, R.id.tv_add_friend));
        cara.findViewById(R.id.tv_add_friend).performClick();
        await(() -> server.friendRequests.size() == 1);
        assertEquals(1, server.friendRequests.get(0).agree);
        row("Dan").findViewById(R.id.tv_add_friend).performClick();
        // Dan has no pending request, so his add button opens the charge dialog instead.
        dialog(main, "ChargeActiveAddFriendDialog");

        // Set on the server and in the local config, so the charged add path is taken right away.
        server.config.put("chargeActiveType", 1);
        config("chargeActiveType", 1);
        row("Greetings").performClick();
        FragmentActivity greet = open(CommonContainerActivity.class,
                startedContainer(GreetFragment.class)).get();
        await(() -> row(greet, "Amy") != null);
        row(greet, "Amy").findViewById(R.id.tv_add_friend).performClick();
        // The button passes through "adding" to "requested"; the second request carries charge 1.
        await(() -> string(R.string.message_adding).equals(text(row(greet, "Amy"), R.id.tv_add_friend)));
        await(() -> string(R.string.message_requested).equals(text(row(greet, "Amy"), R.id.tv_add_friend)));
        assertEquals(1, server.friendRequests.get(1).charge);
        assertEquals(90, server.diamonds);

        // With no diamonds, the add opens the shop, shows the toast and returns Bob's button to
        // the add text.
        server.diamonds = 0;
        row(greet, "Bob").findViewById(R.id.tv_add_friend).performClick();
        dialog(greet, "ShopDialog");
        assertTrue(ShadowToast.showedToast(string(R.string.diamonds_not_enough)));
        await(() -> string(R.string.message_add).equals(text(row(greet, "Bob"), R.id.tv_add_friend)));
    }

    @Test
    public void headersBannerNotifyFieryEmptyGuidePartyAndMyAvatar() throws Exception {
        server.banners.put(new JSONObject().put("id", 7).put("location", 1).put("title", "Party night")
                .put("image", "").put("jumpLink", "https://example.com/party"));
        server.config.put("fieryVideosStatusSwitch", "1").put("conversationEmptyGuideEnable", true)
                .put("privatePartyEnable", true).put("notifyGuideScenes", new JSONArray().put(1));
        // Saves the same config locally, so the headers are decided from the first launch.
        LocalDataSourceImpl.getInstance().saveUserConfig(new UserConfigResponse(server.config));
        Context app = RuntimeEnvironment.getApplication();
        // Disabled notifications make both the notify header and the notify dialog appear.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        launch();
        // The page is empty: its guide shows, and so does the notification dialog.
        await(() -> main.findViewById(R.id.empty_guide).isShown());
        main.findViewById(R.id.tv_empty_guide_action).performClick();
        // The empty guide's action opens the explore deep link.
        assertEquals("appscheme://app.example/explore?index=2", started().getDataString());
        dialog(main, "NotifyGuideDialog").requireView().findViewById(R.id.tv_confirm).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started().getAction());

        View banner = main.findViewById(R.id.cl_banner);
        // The banner image is found by its content description, which carries the banner title.
        await(() -> banner.isShown() && find(banner, "Party night") != null);
        later();
        find(banner, "Party night").performClick();
        assertEquals("https://example.com/party", started().getDataString());
        main.findViewById(R.id.iv_banner_close).performClick();
        assertFalse(banner.isShown());
        assertTrue(LocalDataSourceImpl.getInstance().getBannerCloseStatus("1"));

        // The notify header's close icon; its parent opens the notification settings, and the icon
        // itself removes the header, after which the lookup returns null.
        View notify = main.findViewById(R.id.iv_close);
        assertTrue(notify.isShown());
        ((View) notify.getParent()).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started().getAction());
        notify.performClick();
        await(() -> main.findViewById(R.id.iv_close) == null);

        // Tapping the red dot's parent opens the fairy board list, and the dot then goes GONE.
        View dot = main.findViewById(R.id.dot_red_iv);
        assertTrue(dot.isShown());
        ((View) dot.getParent()).performClick();
        startedContainer(FairyBoardIMListFragment.class);
        await(() -> dot.getVisibility() == View.GONE);

        later();
        main.findViewById(R.id.party_call).performClick();
        dialog(main, "PartyCallDialog");
        later();
        main.findViewById(R.id.avatar_layout).performClick();
        Intent me = started();
        assertEquals(TransparentPopActivity.class.getName(), me.getComponent().getClassName());
        // The avatar opens TransparentPopActivity with type 0; -1 is the default, so a missing
        // extra fails the check.
        assertEquals(0, me.getIntExtra("type", -1));
    }

    private static View find(View view, String description) {
        // Depth-first search; a null content description becomes the text "null" through the + "".
        if (view instanceof ImageView && description.contentEquals(view.getContentDescription() + "")) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), description);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void adsNativeBannerRewardHeaderOfferWallAndRewardedVideo() throws Exception {
        // Claiming the reward header adds 20 to the 5 diamonds, giving 25, and a maximum of 1
        // hides the header afterwards.
        server.diamonds = 5;
        server.config.put("rewardDiamond", 20).put("rewardDiamondMax", 1).put("rewardVideoDiamonds", 7);
        launch();
        ViewGroup slot = main.findViewById(R.id.ad_banner_parent);
        // The native ad is attached once the slot has a child.
        await(() -> slot.getChildCount() > 0);
        await(() -> rewardHeader() != null);
        rewardHeader().performClick();
        DialogFragment won = dialog(main, "DialogRewardDiamondDialog");
        assertEquals(string(R.string.message_reward_diamonds, 20), ((TextView) won.requireView()).getText().toString());
        assertEquals(25, server.diamonds);
        assertEquals(null, rewardHeader());

        // Icon type 1000 shows the offer-wall action; sending the bus message again makes the page
        // read the changed config.
        config("fyberIconType", 1000);
        MessageBus.getDefault().sendNoMsg("token_get_fyber_config_end");
        View offers = main.findViewById(R.id.iv_fyber_action);
        assertTrue(offers.isShown());
        later();
        offers.performClick();
        // The offer wall opens as a dialog whose content's first child states the wall's name.
        ViewGroup wall = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("Offer wall: offer_wall", ((TextView) wall.getChildAt(0)).getText().toString());

        // Icon type 1001 shows the rewarded-video action instead, with up to 2 videos.
        config("fyberIconType", 1001);
        config("fyberMaxRvCount", 2);
        MessageBus.getDefault().sendNoMsg("token_get_fyber_config_end");
        View video = main.findViewById(R.id.fyber_rv);
        await(video::isShown);
        later();
        video.performClick();
        // One finished video adds the 7 rewardVideoDiamonds: 25 + 7 = 32.
        await(() -> server.diamonds == 32);
        await(video::isShown);
        // The next show is made to fail, so the second tap ends with the ad_not_ready toast.
        AppLovinSdk.setFailNextShows(1);
        later();
        video.performClick();
        await(() -> ShadowToast.showedToast(string(R.string.ad_not_ready)));

        // A VIP user, after a user-info refresh, no longer sees the native ad slot or the video
        // action.
        server.me.put("vip", true);
        MessageBus.getDefault().sendNoMsg("token_get_user_info");
        await(() -> !slot.isShown() && !video.isShown());
    }

    private View rewardHeader() {
        RecyclerView list = main.findViewById(R.id.conversation_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Looks only at each list item's first child, where the reward header's TextView sits.
            View child = ((ViewGroup) list.getChildAt(i)).getChildCount() > 0 ? ((ViewGroup) list.getChildAt(i)).getChildAt(0) : null;
            if (child instanceof TextView && string(R.string.message_reward).contentEquals(((TextView) child).getText())
                    && child.isShown()) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void noRewardedDiamondsLeftToastsAdNotReady() throws Exception {
        // A maximum of 0 leaves no reward to claim, and the page shows the ad_not_ready toast at
        // launch.
        server.config.put("rewardDiamond", 20).put("rewardDiamondMax", 0);
        launch();
        await(() -> ShadowToast.showedToast(string(R.string.ad_not_ready)));
    }

    @Test
    public void everyLimitedTapOnTheNativeAdLoadsAFreshOne() throws Exception {
        // A click limit of 2, set on the server and locally, means the second tap replaces the ad.
        server.config.put("imAdBannerClickLimit", 2);
        config("imAdBannerClickLimit", 2);
        launch();
        ViewGroup slot = main.findViewById(R.id.ad_banner_parent);
        await(() -> slot.getChildCount() > 0);
        View first = slot.getChildAt(0);
        for (int i = 0; i < 2; i++) {
            long now = SystemClock.uptimeMillis();
            // A synthetic down and up at (1, 1) inside the slot stand for one tap on the ad.
            slot.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            slot.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
            if (i == 0) {
                idleFor(1000);
                // After one tap the same ad view is still in the slot.
                assertTrue(slot.getChildCount() > 0 && slot.getChildAt(0) == first);
            }
        }
        // After the second tap a different view replaces the first ad.
        await(() -> slot.getChildCount() > 0 && slot.getChildAt(0) != first);
    }
}
