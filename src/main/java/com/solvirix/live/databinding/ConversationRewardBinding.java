/*
 * Inflates conversation_reward detached and exposes only the root. No child view is looked up by
 * id, so callers reach inner views through getRoot.
 */
package com.solvirix.live.databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.solvirix.live.R;

/**
 * Binding over conversation_reward: the message page's rewarded-ad header.
 */
public final class ConversationRewardBinding {
    private final View root;

    private ConversationRewardBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    public static ConversationRewardBinding inflate(LayoutInflater inflater) {
        return new ConversationRewardBinding(inflater.inflate(R.layout.conversation_reward, null, false));
    }
}
