package com.solvirix.live;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.solvirix.live.app.VideoChatApp;
import com.solvirix.live.module.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherIntentOpensTheMessagePage() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.solvirix.live");
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(VideoChatApp.get(), activity.getApplication());
        assertEquals("Messages", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Friday", activity.getString(0x7f120116));
        assertEquals(0x7f010040, R.anim.slide_in_bottom);
        activity.getResources().getAnimation(0x7f010040);
    }
}
