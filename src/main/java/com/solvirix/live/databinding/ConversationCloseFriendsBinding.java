/*
 * Inflates conversation_close_friends detached and keeps its inner root_layout view and the count
 * TextView.
 */
package com.solvirix.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvirix.live.R;

/**
 * Binding over conversation_close_friends: the message page's close-friends header and its count.
 */
public final class ConversationCloseFriendsBinding {
    private final View root;
    public final View rootLayout;
    public final TextView tvIntimacyNum;

    private ConversationCloseFriendsBinding(View root) {
        this.root = root;
        // rootLayout is found by id root_layout and may differ from root, which getRoot returns.
        // findViewById also matches the root itself, so both fields point to the same view when
        // the top view carries that id.
        rootLayout = root.findViewById(R.id.root_layout);
        tvIntimacyNum = root.findViewById(R.id.tv_intimacy_num);
    }

    public View getRoot() {
        return root;
    }

    public static ConversationCloseFriendsBinding inflate(LayoutInflater inflater) {
        return new ConversationCloseFriendsBinding(inflater.inflate(R.layout.conversation_close_friends, null, false));
    }
}
