/*
 * Shows a bottom confirm sheet titled for deletion, with a delete button and a cancel button. Each
 * button calls the matching method of the dialog action listener when one is set, then closes the
 * sheet.
 */
package com.solvirix.live.module.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.common.architecture.base.BaseBottomDialogFragment;
import com.solvirix.live.R;

/**
 * Asks before the selected conversations are deleted; the answer goes to the DialogActionListener.
 */
public class MessageDeleteDialog extends BaseBottomDialogFragment {

    public MessageDeleteDialog(String pageNode) {
        super(pageNode);
    }

    public static MessageDeleteDialog create(String pageNode) {
        return new MessageDeleteDialog(pageNode);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_message_confirm, container, false);
        ((TextView) root.findViewById(R.id.tv_title)).setText(R.string.message_delete_title);
        TextView confirm = root.findViewById(R.id.tv_confirm);
        confirm.setText(R.string.message_delete);
        // The listener hears the answer before the sheet closes, and dismissAllowingStateLoss
        // closes it even after the host's state has been saved.
        confirm.setOnClickListener(v -> {
            if (dialogActionListener != null) {
                dialogActionListener.confirm();
            }
            dismissAllowingStateLoss();
        });
        // Cancel takes the same path, calling cancel instead of confirm.
        root.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if (dialogActionListener != null) {
                dialogActionListener.cancel();
            }
            dismissAllowingStateLoss();
        });
        return root;
    }
}
