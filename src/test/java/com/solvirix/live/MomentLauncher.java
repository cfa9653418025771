/*
 * Runs as a JUnit test or from main and prints the texts a moment preview shows. A local
 * BackendServer on a free port is filled with the signed-in user, a second user (uid 7) marked
 * online, one picture moment with two image urls and one comment, and the app is pointed at it.
 * MainActivity is set up from the launcher intent, MomentPreviewActivity.start is called on it
 * with the moment parsed from the same JSON the server holds, and the intent that call queues is
 * built into the preview. After a fixed wait the preview's view tree is printed through
 * AppLauncher.print and the server is stopped.
 */
package com.solvirix.live;

import static com.solvirix.live.MainLooperWaits.idleFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solvirix.live.data.source.http.response.MomentsListResponse;
import com.solvirix.live.data.source.local.LocalDataSourceImpl;
import com.solvirix.live.module.main.MainActivity;
import com.solvirix.live.module.moments.MomentPreviewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import backend.BackendServer;

/**
 * The README's moment example: the backend stand-in holds a picture moment by Lina (uid 7, online),
 * with a comment; after the launcher, MomentPreviewActivity.start opens it as a moments list does,
 * the preview loads it from the stand-in, and the texts it shows are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentLauncher {

    /**
     * Exit code 0 only when every test in the class passed, so a script can tell a failed run from
     * a good one.
     */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(MomentLauncher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start(0);
        // Set before any activity is built, so the screens' requests go to the server just started
        // on a free port (0) instead of the stored base url.
        LocalDataSourceImpl.getInstance().setServerBaseUrl(backend.baseUrl());
        backend.me.put("uid", 1).put("name", "Me");
        backend.users.put(7L, new JSONObject().put("uid", 7).put("name", "Lina"));
        backend.onlineStatus.put(7L, 1);
        JSONObject moment = new JSONObject().put("id", 21).put("uid", 7).put("name", "Lina").put("country", "BR")
                .put("content", new JSONObject().put("text", "Sunset at the beach")).put("likeCount", 12)
                .put("images", new JSONArray().put(backend.baseUrl() + "a.jpg").put(backend.baseUrl() + "b.jpg"));
        backend.moments.put(21L, moment);
        backend.momentComments.put(21L, new JSONArray().put(new JSONObject().put("name", "Ana").put("content", "Wow")));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        MomentPreviewActivity.start(main, MomentsListResponse.Moment.fromJson(moment), 0, 0, "readme");
        // Robolectric does not start activities by itself: the intent MomentPreviewActivity.start
        // handed to main is taken back and built here.
        Activity preview = Robolectric.buildActivity(MomentPreviewActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        // Twenty rounds of 100 ms of clock plus 50 ms of real sleep give about 2 s of clock and 1
        // s of wall time, for HTTP answers to arrive and timed work to run before the texts are
        // printed.
        for (int i = 0; i < 20; i++) {
            idleFor(100);
            Thread.sleep(50);
        }
        System.out.println("Opened Lina's moment:");
        AppLauncher.print(preview.getWindow().getDecorView());
        backend.stop();
    }
}
