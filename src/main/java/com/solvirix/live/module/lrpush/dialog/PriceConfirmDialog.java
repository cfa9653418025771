/*
 * Asks the user to confirm a paid friend request and shows the chargeChatPrice from the user
 * config. Confirm hands off to the inherited confirm(), and cancel just dismisses the dialog.
 */
package com.solvirix.live.module.lrpush.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.common.architecture.base.BaseDialogFragment;
import com.solvirix.live.R;
import com.solvirix.live.data.source.local.LocalDataSourceImpl;

/**
 * Confirms a friend request's price (the config's chargeChatPrice in diamonds) before it is sent.
 */
public class PriceConfirmDialog extends BaseDialogFragment {

    public PriceConfirmDialog(String pageNode) {
        super(pageNode);
    }

    public static PriceConfirmDialog create(String pageNode) {
        return new PriceConfirmDialog(pageNode);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the video call confirm layout and replaces its title and button text.
        View root = inflater.inflate(R.layout.dialog_video_call_confirm, container, false);
        ((TextView) root.findViewById(R.id.tv_title)).setText(R.string.charge_add_friend_confirm);
        ((TextView) root.findViewById(R.id.tv_price)).setText(getString(R.string.charge_add_friend_price,
                LocalDataSourceImpl.getInstance().getUserConfig().getChargeChatPrice()));
        TextView confirm = root.findViewById(R.id.tv_confirm);
        confirm.setText(R.string.moments_confirm);
        // confirm() comes from BaseDialogFragment; this dialog only wires the button to it.
        confirm.setOnClickListener(v -> confirm());
        // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss throws after
        // the host's state is saved.
        root.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        return root;
    }
}
