package com.solvirix.live.module.main;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solvirix.live.R;
import com.solvirix.live.app.VideoChatApp;
import com.solvirix.live.data.IMViewModel;
import com.solvirix.live.module.message.MessageFragment;

import unnamed.BannerManager;

/**
 * The launcher: the message page. The extra "first_page" names the page to show
 * ("message_page"); reopened with it (single top), the page shows again. It fetches the operations
 * banners that the screens show.
 */
public class MainActivity extends FragmentActivity {
    private static final String MESSAGE_PAGE = "message_page";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Added only on a fresh start; after recreation the fragment manager brings back the
        // tagged page, and adding it again would make a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, MessageFragment.create("main"), MESSAGE_PAGE).commitNow();
        }
        // The banners refresh on every onCreate, recreation included.
        BannerManager.getInstance().refresh();
        // The app-wide IM view model lives from here on: it claims the rewards the pages' ads earn.
        VideoChatApp.get().getAppViewModelProvider().get(IMViewModel.class);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return this intent and not the launching one.
        setIntent(intent);
        Fragment page = getSupportFragmentManager().findFragmentByTag(MESSAGE_PAGE);
        // Only "message_page" brings the page back into view; any other value, or no page yet,
        // does nothing.
        if (MESSAGE_PAGE.equals(intent.getStringExtra("first_page")) && page != null) {
            getSupportFragmentManager().beginTransaction().show(page).commit();
        }
    }
}
