/*
 * Inflates conversation_fiery detached and exposes its inner root view, three avatar ImageViews
 * and a red-dot view, each found by id.
 */
package com.solvirix.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.solvirix.live.R;

/**
 * Binding over conversation_fiery: the message page's fiery videos entry: its avatars and red dot.
 */
public final class ConversationFieryBinding {
    private final View root;
    public final View rootLayout;
    /**
     * The three avatars are separate fields matching ids fiery_avatar_iv_1 to fiery_avatar_iv_3,
     * not an array, so code that fills them by position has to address each field by name.
     */
    public final ImageView fieryAvatarIv1;
    public final ImageView fieryAvatarIv2;
    public final ImageView fieryAvatarIv3;
    public final View dotRedIv;

    private ConversationFieryBinding(View root) {
        this.root = root;
        rootLayout = root.findViewById(R.id.root_layout);
        fieryAvatarIv1 = root.findViewById(R.id.fiery_avatar_iv_1);
        fieryAvatarIv2 = root.findViewById(R.id.fiery_avatar_iv_2);
        fieryAvatarIv3 = root.findViewById(R.id.fiery_avatar_iv_3);
        dotRedIv = root.findViewById(R.id.dot_red_iv);
    }

    public View getRoot() {
        return root;
    }

    public static ConversationFieryBinding inflate(LayoutInflater inflater) {
        // A null parent with no attach leaves the root unattached and without its XML layout
        // params until the caller places it in a container.
        return new ConversationFieryBinding(inflater.inflate(R.layout.conversation_fiery, null, false));
    }
}
