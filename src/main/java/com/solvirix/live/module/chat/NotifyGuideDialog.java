/*
 * Shows a notice asking for notifications, reusing the generic confirm layout with its own title
 * and button text. The open button sends the user to the notification setting through
 * NotificationUtil and then calls confirm(); cancel dismisses without doing either.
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

import unnamed.NotificationUtil;

/**
 * Asks the user to turn on notifications; its button opens the system setting and confirms.
 */
public class NotifyGuideDialog extends BaseDialogFragment {

    public NotifyGuideDialog(String pageNode) {
        super(pageNode);
    }

    /**
     * Same as calling the constructor; no setup beyond the page node.
     */
    public static NotifyGuideDialog create(String pageNode) {
        return new NotifyGuideDialog(pageNode);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_message_confirm, container, false);
        ((TextView) root.findViewById(R.id.tv_title)).setText(R.string.message_notify);
        TextView open = root.findViewById(R.id.tv_confirm);
        open.setText(R.string.message_notify_open);
        // The setting is opened before confirm(), and requireActivity throws if the dialog has no
        // activity at that moment.
        open.setOnClickListener(v -> {
            NotificationUtil.openPush(requireActivity());
            confirm();
        });
        // Closes even after the host saved its state, without opening the setting.
        root.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        return root;
    }
}
