/*
 * Robolectric tests for the user report dialogs. Each test starts a BackendServer, points
 * LocalDataSourceImpl at it and opens a MainActivity. It then shows a dialog, taps one of its
 * views and checks four things: what the server recorded, which toasts appeared, how often confirm
 * ran and whether the dialog was dismissed. The confirmed counter and the server's report list are
 * shared by every dialog within one test, so later assertions also count earlier taps.
 */
package com.solvirix.live.module.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.android.im.model.IMUser;
import com.common.architecture.base.BaseBottomDialogFragment;
import com.solvirix.live.R;
import com.solvirix.live.data.source.http.request.ReportRequest;
import com.solvirix.live.data.source.local.LocalDataSourceImpl;
import com.solvirix.live.module.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UserReportDialogTest {
    /**
     * Order matters: a view's index here is the reason code the server is expected to receive, so
     * tv_porn sends 0 and tv_other sends 4.
     */
    private static final int[] REASON_VIEWS = {R.id.tv_porn, R.id.tv_false_sex, R.id.tv_spam, R.id.tv_exposure, R.id.tv_other};

    private BackendServer server;
    private MainActivity activity;
    /**
     * Incremented by every dialog shown through show; JUnit builds a new test instance per test,
     * so it starts at 0 in each test.
     */
    private int confirmed;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        // Runs before the activity is built so that requests from the activity or a dialog go to
        // this test's server.
        LocalDataSourceImpl.getInstance().setServerBaseUrl(server.baseUrl());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Counts confirm and ignores cancel, then idles the main looper so the fragment is attached
     * and its view exists before tap calls requireView.
     */
    private void show(BaseBottomDialogFragment dialog) {
        dialog.setDialogActionListener(new BaseBottomDialogFragment.DialogActionListener() {
            @Override
            public void confirm() {
                confirmed++;
            }

            @Override
            public void cancel() {
            }
        }).show(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(DialogFragment dialog, int viewId) {
        dialog.requireView().findViewById(viewId).performClick();
        // Idling runs what the click posted to the main thread, such as the dismiss and the
        // toasts, before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 250 times at 20 ms, about five seconds, sleeping rather than idling, since the
     * report is recorded by the server and not by a main-looper task. The final assertion also
     * fails if more reports than expected have arrived.
     */
    private void awaitReports(int count) throws InterruptedException {
        for (int i = 0; i < 250 && server.reports.size() < count; i++) {
            Thread.sleep(20);
        }
        assertEquals(count, server.reports.size());
    }

    @Test
    public void eachReasonReportsTheUserWithItsCode() throws Exception {
        for (int reason = 0; reason < REASON_VIEWS.length; reason++) {
            // Reset per pass so the count of 2 covers only this dialog: the "reported" toast and
            // then the thanks toast, which is the latest.
            ShadowToast.reset();
            UserReportDialog dialog = UserReportDialog.create(new IMUser(42, "Amy"), 3, "page");
            show(dialog);
            tap(dialog, REASON_VIEWS[reason]);
            // The list grows by one per pass, so in the pass for tv_spam (index 2) three reports
            // are expected and the newest is at index 2.
            awaitReports(reason + 1);
            assertEquals(42, server.reports.get(reason).toUid);
            assertEquals(reason, server.reports.get(reason).reason);
            assertNull(server.reports.get(reason).pictureName);
            assertEquals(2, ShadowToast.shownToastCount());
            assertTrue(ShadowToast.showedToast("You have reported Amy"));
            assertEquals("Thanks, we will review your report", ShadowToast.getTextOfLatestToast());
            assertEquals(reason + 1, confirmed);
            assertNull(dialog.getDialog());
        }
    }

    @Test
    public void quietReportShowsNoToast() throws Exception {
        // With the extra true argument the report is expected to be sent with no toast at all;
        // tv_other still arrives as reason 4.
        UserReportDialog dialog = UserReportDialog.create(new IMUser(7, "Bo"), 1, true, "page");
        show(dialog);
        tap(dialog, R.id.tv_other);
        awaitReports(1);
        assertEquals(4, server.reports.get(0).reason);
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(1, confirmed);
    }

    @Test
    public void liveRoomReportSendsItsRequestAndPicture() throws Exception {
        File picture = File.createTempFile("shot", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4, 5});
        UserReportInLiveDialog dialog = UserReportInLiveDialog.create(new IMUser(42, "Amy"), picture, 5, "page");
        // The request's user id 99 replaces the dialog user's id 42 in what the server receives.
        dialog.setReportRequest(new ReportRequest(99, 0));
        show(dialog);
        tap(dialog, R.id.tv_spam);
        awaitReports(1);
        assertEquals(99, server.reports.get(0).toUid);
        assertEquals(2, server.reports.get(0).reason);
        assertEquals(picture.getName(), server.reports.get(0).pictureName);
        // Five bytes were written to the temp file, so the server should record a size of 5.
        assertEquals(5, server.reports.get(0).pictureSize);
    }

    @Test
    public void closeIconAndMissingUserSendNothing() throws Exception {
        UserReportDialog closed = UserReportDialog.create(new IMUser(42, "Amy"), 3, "page");
        show(closed);
        // The close icon dismisses without calling confirm and without sending a report.
        tap(closed, R.id.iv_close);
        assertNull(closed.getDialog());
        assertEquals(0, confirmed);

        // With a null user the tap still confirms, toasts and dismisses, but sends nothing, as the
        // later check for exactly one report shows.
        UserReportDialog noUser = UserReportDialog.create(null, 3, "page");
        show(noUser);
        tap(noUser, R.id.tv_porn);
        assertNull(noUser.getDialog());
        assertEquals(1, confirmed);
        assertEquals("Thanks, we will review your report", ShadowToast.getTextOfLatestToast());

        UserReportDialog after = UserReportDialog.create(new IMUser(8, "Cy"), 3, true, "page");
        show(after);
        tap(after, R.id.tv_exposure);
        // Exactly one report means neither the closed dialog nor the user-less one sent anything;
        // this report is for user 8.
        awaitReports(1);
        assertEquals(8, server.reports.get(0).toUid);
        assertFalse(server.reports.size() > 1);
    }
}
