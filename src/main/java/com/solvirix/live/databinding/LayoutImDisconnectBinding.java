/*
 * Inflates layout_im_disconnect detached and exposes only its root; no child views are looked up.
 */
package com.solvirix.live.databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.solvirix.live.R;

/**
 * Binding over layout_im_disconnect: the message page's connection-lost header.
 */
public final class LayoutImDisconnectBinding {
    private final View root;

    private LayoutImDisconnectBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    public static LayoutImDisconnectBinding inflate(LayoutInflater inflater) {
        // With a null parent and no attach, the caller must add getRoot to a container, which then
        // supplies its layout params.
        return new LayoutImDisconnectBinding(inflater.inflate(R.layout.layout_im_disconnect, null, false));
    }
}
