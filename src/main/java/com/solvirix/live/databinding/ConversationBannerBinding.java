/*
 * Inflates conversation_banner detached and exposes the view with id ad_banner_parent as a
 * BannerAdLimitViewGroup.
 */
package com.solvirix.live.databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.solvirix.live.R;
import com.solvirix.live.module.message.BannerAdLimitViewGroup;

/**
 * Binding over conversation_banner: the message page's native ad header.
 */
public final class ConversationBannerBinding {
    private final View root;
    public final BannerAdLimitViewGroup adBannerParent;

    private ConversationBannerBinding(View root) {
        this.root = root;
        adBannerParent = root.findViewById(R.id.ad_banner_parent);
    }

    public View getRoot() {
        return root;
    }

    public static ConversationBannerBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the returned root is unattached and lacks its XML layout params
        // until the caller adds it to a container.
        return new ConversationBannerBinding(inflater.inflate(R.layout.conversation_banner, null, false));
    }
}
