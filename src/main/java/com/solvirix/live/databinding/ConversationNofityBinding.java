/*
 * Inflates conversation_nofity detached and exposes only its close button, found by id iv_close.
 */
package com.solvirix.live.databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.solvirix.live.R;

/**
 * Binding over conversation_nofity: the message page's notification header: its close button.
 */
public final class ConversationNofityBinding {
    private final View root;
    public final View ivClose;

    private ConversationNofityBinding(View root) {
        this.root = root;
        ivClose = root.findViewById(R.id.iv_close);
    }

    public View getRoot() {
        return root;
    }

    /**
     * The root is returned unattached and without its XML layout params, so the caller must add
     * getRoot to a container.
     */
    public static ConversationNofityBinding inflate(LayoutInflater inflater) {
        return new ConversationNofityBinding(inflater.inflate(R.layout.conversation_nofity, null, false));
    }
}
