/*
 * Drives RandomMatchHistoryFragment inside CommonContainerActivity under Robolectric, seeding the
 * Room video_call_history table and a local BackendServer, then checking the two-column list,
 * online badges, and the call, delete, report and profile taps. setUp starts a new BackendServer
 * for each test and points LocalDataSourceImpl at its URL before the screen can send any request;
 * tearDown stops it. The helpers run in order: put writes rows on the database executor and blocks
 * until they are stored, and open launches the activity and waits until the adapter holds the
 * expected count with position 0 bound. row, text and tap then read or click views by adapter
 * position. Every wait goes through await, which alternates main-looper idling with short real
 * sleeps until a condition holds.
 */
package com.solvirix.live.module.match.history;

import static com.solvirix.live.MainLooperWaits.answered;
import static com.solvirix.live.MainLooperWaits.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.im.model.IMUser;
import com.common.architecture.base.mvvm.viewmodel.BaseViewModel;
import com.solvirix.live.R;
import com.solvirix.live.data.DataRepository;
import com.solvirix.live.data.db.database.AppRoomDatabase;
import com.solvirix.live.data.db.entity.VideoCallHistory;
import com.solvirix.live.data.im.IMLiveUserWrapper;
import com.solvirix.live.data.source.local.LocalDataSourceImpl;
import com.solvirix.live.module.common.CommonContainerActivity;
import com.solvirix.live.module.match.connect.CallFragment;
import com.solvirix.live.module.pay.OtherSceneCallConfirmDialog;
import com.solvirix.live.module.profile.detail.OnlineProfileFragment;
import com.solvirix.live.module.report.UserReportDialog;
import com.solvirix.live.module.shop.ShopDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.GregorianCalendar;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import unnamed.ScreenUtil;

/**
 * The match history's features, each from CommonContainerActivity with the extra "fragment" naming
 * RandomMatchHistoryFragment, over rows put on the device first, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RandomMatchHistoryFragmentTest {
    /** Ben called in (newest), a random match with Amy, then a call out to Cy (unknown country). */
    private static final VideoCallHistory BEN = row(2, 43, "Ben", "30", 1, "US", 1, true, 7, 9);
    /**
     * Type 0 with callIn false is the random match that gets the match flag; day 6 at hour 21
     * sorts Amy between Ben (day 7) and Cy (day 5).
     */
    private static final VideoCallHistory AMY = row(1, 42, "Amy", "23", 2, "BR", 0, false, 6, 21);
    /**
     * Country "ZZ" shows no country name, so Cy's tv_country is hidden and text() returns null for
     * it in the first test.
     */
    private static final VideoCallHistory CY = row(3, 44, "Cy", "27", 2, "ZZ", 1, false, 5, 8);

    /**
     * A new server per test, so prices, gold, statuses and reports never carry over between tests.
     */
    private BackendServer server;
    /**
     * Set by open(); the row and tap helpers and shown() read this activity.
     */
    private FragmentActivity activity;
    /**
     * The fragment's R.id.recycler_view, looked up once in open() and used by every position
     * helper.
     */
    private RecyclerView list;

    /**
     * Builds an entity; row(int) below is a different overload that returns a row's view.
     * GregorianCalendar months are zero-based, so month index 4 shows as "05", and day 7 at hour 9
     * is rendered as "05-07 09:30" in tv_date.
     */
    private static VideoCallHistory row(long matchId, long uid, String name, String age, int gender, String country,
                                        int type, boolean callIn, int day, int hour) {
        return new VideoCallHistory(matchId, uid, name, null, age, gender, country, 0, type, callIn,
                new GregorianCalendar(2024, 4, day, hour, 30).getTimeInMillis());
    }

    @Before
    public void setUp() throws Exception {
        // The server must be running before its base URL is handed to LocalDataSourceImpl on the
        // next line.
        server = BackendServer.start(0);
        LocalDataSourceImpl.getInstance().setServerBaseUrl(server.baseUrl());
        // server.me holds the profile the server returns for the signed-in user, uid 1.
        server.me.put("uid", 1).put("name", "Me");
        // Drops logs from earlier tests so that logged() only sees this test's StatisticsManager
        // events.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void put(VideoCallHistory... rows) throws Exception {
        // Runs the insert on the database write executor and blocks on get(), so the rows exist
        // before the fragment queries them; a failed insert rethrows here as an
        // ExecutionException.
        AppRoomDatabase.databaseWriteExecutor.submit(() -> AppRoomDatabase.getDatabase().videoCallHistoryDao().insert(rows)).get();
    }

    /**
     * Polls up to 250 rounds, then fails the test; a condition that is already true still costs
     * one round.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            // Lets queued main-thread work run before each check, so posted adapter updates and
            // callbacks land first.
            idleFor(50);
            if (condition.getAsBoolean()) {
                return;
            }
            // The real sleep gives worker threads, such as network and database work, time between
            // rounds.
            Thread.sleep(20);
        }
        fail("condition not met");
    }

    /** The user info and config as the app fetched them at its start. */
    private void fetch(boolean config) throws InterruptedException {
        DataRepository repository = DataRepository.getInstance();
        // answered(...) turns the chosen repository fetch into a condition, so the cached user
        // info (gold) or config matches the server values set just before the call.
        await(answered(config ? repository::fetchUserConfig : repository::fetchUserInfo));
    }

    private void open(int rows) throws Exception {
        // The CLASS extra names the fragment that the container hosts, and PAGE_NODE is passed as
        // "test".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonContainerActivity.class)
                .putExtra(BaseViewModel.ParameterField.CLASS, RandomMatchHistoryFragment.class.getName())
                .putExtra(BaseViewModel.ParameterField.PAGE_NODE, "test");
        // setup() takes the activity through create, start and resume, so the fragment is attached
        // and laid out.
        activity = Robolectric.buildActivity(CommonContainerActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.recycler_view);
        // Unless the list is empty, waits for position 0 to have a bound holder as well as the
        // right count, so row(0) is not null right after open; with rows 0 only the count is
        // checked.
        await(() -> list.getAdapter().getItemCount() == rows && (rows == 0 || list.findViewHolderForAdapterPosition(0) != null));
    }

    private View row(int position) {
        // Only laid-out positions have a holder; an off-screen position returns null and throws a
        // NullPointerException here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        TextView view = row(position).findViewById(id);
        // A view that is not VISIBLE reads as null, which is how hidden fields are asserted.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private void tap(int position, int id) throws InterruptedException {
        // A second of main-looper time passes before the click, and the idle afterwards runs the
        // work the click handler posts before the caller checks anything.
        idleFor(1000);
        row(position).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown(String tag) {
        // Returns null when no fragment has the tag, so the instanceof checks that call it simply
        // fail until the dialog shows.
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private Intent started() throws InterruptedException {
        // A one-element array lets the lambda hand back the intent, because a lambda can only read
        // effectively final locals.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each start can be read only
        // once.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(CommonContainerActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static boolean logged(String action) {
        // Matches only history_item_click events with the given action code; in these tests a
        // report logs "1", a delete "2", a call tap "3" and a row tap "4".
        return ShadowLog.getLogsForTag("StatisticsManager").stream()
                .anyMatch(log -> log.msg.startsWith("history_item_click ") && log.msg.contains("action=" + action));
    }

    private static int storedRows() throws Exception {
        // Counts the rows with raw SQL on the database executor and blocks on the result.
        return AppRoomDatabase.databaseWriteExecutor.submit(() -> {
            try (Cursor cursor = AppRoomDatabase.getDatabase().query("SELECT COUNT(*) FROM video_call_history", null)) {
                // COUNT(*) yields exactly one row, so moving to it always succeeds.
                cursor.moveToFirst();
                return cursor.getInt(0);
            }
        }).get();
    }

    @Test
    public void listShowsRowsNewestFirstInTwoColumns() throws Exception {
        // The insertion order differs from the time order, so the expected Ben, Amy, Cy order
        // shows that the list sorts by time.
        put(AMY, CY, BEN);
        open(3);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
        String[] names = {"Ben", "Amy", "Cy"};
        // Ben (callIn true) gets the call-in flag, Amy (type 0) the match flag, and Cy (type 1,
        // callIn false) the call-out flag.
        int[] flags = {R.drawable.ic_history_call_in, R.drawable.ic_history_match, R.drawable.ic_history_call_out};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], text(i, R.id.tv_name));
            ImageView flag = row(i).findViewById(R.id.iv_flag);
            assertEquals(flags[i], shadowOf(flag.getDrawable()).getCreatedFromResId());
        }
        assertEquals("05-07 09:30", text(0, R.id.tv_date));
        assertEquals("30", text(0, R.id.tv_age));
        assertEquals("United States", text(0, R.id.tv_country));
        assertEquals("Brazil", text(1, R.id.tv_country));
        assertEquals("05-06 21:30", text(1, R.id.tv_date));
        // Cy's unknown country hides tv_country, yet her age at position 2 still shows.
        assertEquals(null, text(2, R.id.tv_country));
        assertEquals("27", text(2, R.id.tv_age));
        // Cy's row recycled for Ben shows the country, its flag and the age's margin again.
        list.getAdapter().onBindViewHolder(list.findViewHolderForAdapterPosition(2), 0);
        // Position 2's holder now carries Ben's data after being bound with position 0.
        assertEquals("United States", text(2, R.id.tv_country));
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.iv_country).getVisibility());
        // ScreenUtil.dp2px(6) is the left margin expected on tv_age when a country is shown.
        assertEquals(ScreenUtil.dp2px(6), ((ViewGroup.MarginLayoutParams) row(2).findViewById(R.id.tv_age).getLayoutParams()).leftMargin);
    }

    @Test
    public void noRowsShowsTheEmptyView() throws Exception {
        // With 0 rows, open() waits only for the count, so the empty view is awaited separately.
        open(0);
        await(() -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void onlineBadgesComeFromTheStandInAfterScrollSettles() throws Exception {
        put(AMY, CY, BEN, row(4, 45, "Di", "22", 2, "IN", 0, false, 4, 8),
                row(5, 46, "Ed", "24", 1, "IN", 0, false, 3, 8), row(6, 47, "Flo", "25", 2, "IN", 0, false, 2, 8),
                row(7, 48, "Gus", "26", 1, "IN", 0, false, 1, 8));
        // In these statuses 1 reads "Online" and 2 reads "Busy": Amy (42) is at position 1, Ben
        // (43) at 0, and Gus (48) at 6.
        server.onlineStatus.put(42L, 1);
        server.onlineStatus.put(43L, 2);
        server.onlineStatus.put(48L, 1);
        open(7);
        await(() -> "Busy".equals(text(0, R.id.tv_state)) && "Online".equals(text(1, R.id.tv_state)));
        // Cy (uid 44) has no status entry, so her online_status view stays GONE.
        assertEquals(View.GONE, row(2).findViewById(R.id.online_status).getVisibility());
        assertFalse(row(0).findViewById(R.id.iv_status).isActivated());
        GridLayoutManager layout = (GridLayoutManager) list.getLayoutManager();
        assertTrue(layout.findLastVisibleItemPosition() < 6);

        list.smoothScrollToPosition(6);
        // Gus's Online label appears only after the scroll brings position 6 into view and stops.
        await(() -> list.findViewHolderForAdapterPosition(6) != null && "Online".equals(text(6, R.id.tv_state)));
        assertTrue(row(6).findViewById(R.id.iv_status).isActivated());
    }

    @Test
    public void callOpensTheShopWhenShortTheCallWhenPaidAndConfirmsWhenAsked() throws Exception {
        // Amy's price of 50 is more than the 10 gold, so the first tap cannot afford the call.
        server.callPrices.put(42L, 50);
        server.gold = 10;
        // Caches the user info so that the 10 gold is what the call check reads.
        fetch(false);
        put(AMY, BEN);
        open(2);
        // Position 1 is Amy, because Ben is newer and sits at position 0.
        tap(1, R.id.iv_video_call);
        await(() -> shown("ShopDialog") instanceof ShopDialog);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.coins_not_enough_for_call)));
        // The call tap logs action "3" even when it ends at the shop.
        assertTrue(logged("3"));

        // 200 gold covers the price of 50; the refetch updates the cached gold before the second
        // tap.
        server.gold = 200;
        fetch(false);
        tap(1, R.id.iv_video_call);
        Intent call = started();
        assertEquals(CallFragment.class.getCanonicalName(), call.getStringExtra(BaseViewModel.ParameterField.CLASS));
        Bundle args = call.getBundleExtra(BaseViewModel.ParameterField.BUNDLE);
        // The "user" argument wraps the IM user with uid 42, which is Amy.
        assertEquals(42, ((IMLiveUserWrapper) args.getSerializable("user")).getImUser().getUid());

        // With videoCallConfirmPrice on, a confirm dialog comes before the call, and nothing is
        // started until it is confirmed.
        server.config.put("videoCallConfirmPrice", true);
        fetch(true);
        tap(1, R.id.iv_video_call);
        await(() -> shown("VideoCallNotEnoughDialog") instanceof OtherSceneCallConfirmDialog);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        shown("VideoCallNotEnoughDialog").requireView().findViewById(R.id.tv_confirm).performClick();
        assertEquals(CallFragment.class.getCanonicalName(), started().getStringExtra(BaseViewModel.ParameterField.CLASS));
    }

    @Test
    public void deleteRemovesTheRowFromTableAndList() throws Exception {
        put(AMY, CY, BEN);
        open(3);
        // Deletes Ben at position 0, so Amy moves up to position 0.
        tap(0, R.id.iv_delete);
        await(() -> list.getAdapter().getItemCount() == 2 && "Amy".equals(text(0, R.id.tv_name)));
        // The table goes from 3 rows to 2, so the delete reaches the database as well as the
        // adapter.
        assertEquals(2, storedRows());
        assertTrue(logged("2"));
    }

    @Test
    public void reportReachesTheStandIn() throws Exception {
        put(AMY, BEN);
        open(2);
        // Position 1 is Amy (uid 42), whose id must appear as the report's toUid.
        tap(1, R.id.iv_report);
        await(() -> shown("UserReportDialog") instanceof UserReportDialog);
        shown("UserReportDialog").requireView().findViewById(R.id.tv_spam).performClick();
        await(() -> server.reports.size() == 1);
        assertEquals(42, server.reports.get(0).toUid);
        assertTrue(logged("1"));
    }

    @Test
    public void rowTapOpensTheOnlineProfile() throws Exception {
        put(AMY, BEN);
        open(2);
        // Same one-second pause as tap() before clicking the whole row at position 0, which is
        // Ben.
        idleFor(1000);
        row(0).performClick();
        Intent profile = started();
        assertEquals(OnlineProfileFragment.class.getCanonicalName(), profile.getStringExtra(BaseViewModel.ParameterField.CLASS));
        IMUser user = (IMUser) profile.getBundleExtra(BaseViewModel.ParameterField.BUNDLE).getSerializable("user");
        assertEquals("Ben", user.getNickname());
        assertTrue(logged("4"));
    }
}
