/*
 * Inflates layout_im_nofity_guide and exposes its conversation nickname text and its close button
 * by id.
 */
package com.solvirix.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvirix.live.R;

/**
 * Binding over layout_im_nofity_guide: the banner that asks to turn on notifications for a chat.
 */
public final class LayoutImNofityGuideBinding {
    private final View root;
    public final TextView imConversationNick;
    public final View ivClose;

    private LayoutImNofityGuideBinding(View root) {
        this.root = root;
        // imConversationNick must be a TextView under id im_conversation_nick, or this assignment
        // throws ClassCastException.
        imConversationNick = root.findViewById(R.id.im_conversation_nick);
        ivClose = root.findViewById(R.id.iv_close);
    }

    public View getRoot() {
        return root;
    }

    public static LayoutImNofityGuideBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, LayoutInflater returns parent, so root and both lookups
        // refer to parent's whole tree rather than only the guide.
        return new LayoutImNofityGuideBinding(inflater.inflate(R.layout.layout_im_nofity_guide, parent, attachToParent));
    }
}
