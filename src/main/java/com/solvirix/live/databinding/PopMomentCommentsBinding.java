/*
 * Looks up the four views of one inflated comments layout by id, once, in the constructor, and
 * keeps them in public fields; getRoot returns the view they were found in.
 */
package com.solvirix.live.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvirix.live.R;

/**
 * Binding over pop_moment_comments: the title with the count, the comments, the field and send.
 */
public final class PopMomentCommentsBinding {
    private final View root;
    public final TextView tvTitle;
    public final LinearLayout llComments;
    public final EditText etInput;
    public final View tvSend;

    private PopMomentCommentsBinding(View root) {
        this.root = root;
        tvTitle = root.findViewById(R.id.tv_title);
        llComments = root.findViewById(R.id.ll_comments);
        etInput = root.findViewById(R.id.et_input);
        tvSend = root.findViewById(R.id.tv_send);
    }

    public View getRoot() {
        return root;
    }

    /**
     * Wraps a view already inflated from that layout; a view that lacks one of the ids leaves that
     * field null.
     */
    public static PopMomentCommentsBinding bind(View root) {
        return new PopMomentCommentsBinding(root);
    }
}
