package com.solvirix.live.module.main;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.solvirix.live.R;

import unnamed.BannerManager;

/**
 * The launcher: the message page. The extra "first_page" names the page to show
 * ("message_page"). It fetches the operations banners that the screens show.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BannerManager.getInstance().refresh();
    }
}
