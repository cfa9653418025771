package com.solvirix.live;

import static com.solvirix.live.MainLooperWaits.idleFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.im.model.IMUser;
import com.android.im.model.newmsg.IMMessage;
import com.solvirix.live.data.source.local.LocalDataSourceImpl;
import com.solvirix.live.module.chat.IMChatActivity;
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
 * The README's chat example: with the backend stand-in knowing a peer (Amy, uid 42) who has sent a
 * message, the launcher opens, the chat with Amy is opened as the message page opens it, the IM
 * layer syncs, and the texts the chat shows are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatLauncher {

    /**
     * Exits 0 only when the test passed, so a script running the launcher can check the exit
     * status.
     */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(ChatLauncher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Port 0 takes any free port. The base URL must be set before any activity is built, so
        // every request from the app goes to this server.
        BackendServer backend = BackendServer.start(0);
        LocalDataSourceImpl.getInstance().setServerBaseUrl(backend.baseUrl());
        backend.me.put("uid", 1).put("name", "Me");
        backend.diamonds = 120;
        backend.users.put(42L, new JSONObject().put("uid", 42).put("nickname", "Amy").put("gender", 2)
                .put("country", "BR").put("age", 820454400000L));
        // Queued before the launcher opens, so the first sync already finds Amy's message.
        backend.queueIncoming(42, 1, IMMessage.TYPE_TEXT, "Hi! Nice to meet you", null);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Under Robolectric this only records the intent. The next line builds the chat from that
        // intent, so it gets exactly the extras the app passes.
        IMChatActivity.start(main, 42, IMUser.fromJson(backend.users.get(42L)), 3, "readme");
        Activity chat = Robolectric.buildActivity(IMChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Twenty rounds move the main-looper clock by 10 s in all. The real 50 ms pauses, about 1
        // s in total, let HTTP answers arrive between rounds.
        for (int i = 0; i < 20; i++) {
            idleFor(500);
            Thread.sleep(50);
        }
        System.out.println("Opened the chat with Amy:");
        AppLauncher.print(chat.getWindow().getDecorView());
        backend.stop();
    }
}
