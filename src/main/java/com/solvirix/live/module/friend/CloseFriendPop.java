/*
 * Builds and shows a plain dialog whose only content is a padded text view with the friend's
 * nickname and intimacy value. It returns the dialog so the caller can close it.
 */
package com.solvirix.live.module.friend;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.solvirix.live.R;

/**
 * The close-friend pop: the intimacy with a friend and its level.
 */
public class CloseFriendPop {

    public static Dialog show(Activity activity, String pageNode, CloseFriendDetailRespDto detail, CloseFriend friend,
                              boolean fromChat, boolean showChat, int from) {
        TextView text = new TextView(activity);
        // Converts 24 dp to pixels, e.g. 48 px at density 2, and truncates to an int.
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(activity.getString(R.string.im_intimacy_detail, friend.getNickname(), detail.getIntimacyValue()));
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(text);
        dialog.show();
        return dialog;
    }
}
