/*
 * A JUnit test doubles as a program. main runs it under the Robolectric runner, and the test seeds
 * the BackendServer with a signed-in user and one incoming text. It then starts MainActivity with
 * the launcher intent, waits until the screen is populated and prints the visible texts through
 * print, which the other launchers reuse.
 */
package com.solvirix.live;

import static com.solvirix.live.MainLooperWaits.idleFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.im.model.newmsg.IMMessage;
import com.solvirix.live.data.source.local.LocalDataSourceImpl;
import com.solvirix.live.module.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import backend.BackendServer;

/**
 * The start command: launches the app's launcher activity in Robolectric through the manifest's
 * launcher intent, with the backend stand-in running, and prints the texts its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static void main(String[] args) {
        // Exit status 0 when the test passed and 1 otherwise, so scripts can check the run.
        System.exit(JUnitCore.runClasses(AppLauncher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start(0);
        // Set before the activity is built, so every request the app makes at start goes to this
        // server.
        LocalDataSourceImpl.getInstance().setServerBaseUrl(backend.baseUrl());
        System.out.println("Backend stand-in at " + backend.baseUrl());
        // The stand-in holds a message for the user, which the IM layer syncs into a conversation.
        backend.me.put("uid", 1).put("name", "Me");
        backend.queueIncoming(42, 1, IMMessage.TYPE_TEXT, "Hi! Are you free for a video call?",
                new JSONObject().put("user", new JSONObject().put("uid", 42).put("nickname", "Amy").put("country", "BR")));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Runs up to 20 rounds until a view with id tv_name exists. Each round advances the main
        // looper, sleeps 100 ms so worker threads can finish, then runs what they posted back to
        // the main looper.
        for (int i = 0; i < 20 && activity.findViewById(R.id.tv_name) == null; i++) {
            idleFor(1000);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Started " + launch.getComponent().getClassName() + ":");
        print(activity.getWindow().getDecorView());
        backend.stop();
    }

    static void print(View view) {
        // A view that is not VISIBLE hides its whole subtree, even children that are themselves
        // visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
