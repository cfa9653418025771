package com.solvirix.live.module.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solvirix.live.R;

/**
 * The close friends list, a plain screen here: it shows its title.
 */
public class CloseFriendsActivity extends FragmentActivity {

    public static void create(Activity activity, int from) {
        activity.startActivity(new Intent(activity, CloseFriendsActivity.class).putExtra("from", from));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_plain_page);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.message_close_friends);
    }
}
