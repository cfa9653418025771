/*
 * Builds a two-button notice from resource ids the subclass gives: the message text and the
 * confirm label. Confirm calls the inherited confirm(); cancel only dismisses.
 */
package com.solvirix.live.module.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.common.architecture.base.BaseDialogFragment;
import com.solvirix.live.R;

/**
 * A notice with a confirm button and a cancel button; each subclass names its message and its
 * confirm button's text.
 */
public abstract class NoticeConfirmDialog extends BaseDialogFragment {
    private final int messageRes;
    private final int confirmRes;

    /**
     * Both ids must be string resources; they are only read when the view is made.
     */
    protected NoticeConfirmDialog(String pageNode, int messageRes, int confirmRes) {
        super(pageNode);
        this.messageRes = messageRes;
        this.confirmRes = confirmRes;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_notice_confirm, container, false);
        ((TextView) root.findViewById(R.id.tv_message)).setText(messageRes);
        TextView confirm = root.findViewById(R.id.tv_confirm);
        confirm.setText(confirmRes);
        confirm.setOnClickListener(v -> confirm());
        // dismissAllowingStateLoss closes the dialog even after the host has saved its state, and
        // confirm() is not called.
        root.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        return root;
    }
}
