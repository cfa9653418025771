package com.solvirix.live.module.friend;

import android.app.Activity;
import android.content.Intent;

import com.solvirix.live.R;
import com.solvirix.live.module.common.PlainPageActivity;

/**
 * The close friends list, a plain screen here: it shows its title.
 */
public class CloseFriendsActivity extends PlainPageActivity {

    /**
     * The system creates activities through this public no-argument constructor; it fixes the
     * title.
     */
    public CloseFriendsActivity() {
        super(R.string.message_close_friends);
    }

    public static void create(Activity activity, int from) {
        activity.startActivity(new Intent(activity, CloseFriendsActivity.class).putExtra("from", from));
    }
}
