/*
 * Builds a dialog fragment that shows the callee's nickname and the gold price from its arguments,
 * with call and cancel buttons. create stores only the user and the gold in the bundle, and
 * onCreateView reads both back. The call button calls confirm(), while cancel only dismisses.
 * OtherSceneCallConfirmDialog copies these same arguments into its own instance, so both dialogs
 * show the same content.
 */
package com.solvirix.live.module.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.im.model.IMUser;
import com.common.architecture.base.BaseDialogFragment;
import com.solvirix.live.R;

/**
 * Confirms a video call's price (gold per minute) before the call; the call button confirms.
 */
public class VideoCallConfirmDialog extends BaseDialogFragment {
    private static final String KEY_USER = "user";
    private static final String KEY_GOLD = "gold";

    public VideoCallConfirmDialog(String pageNode) {
        super(pageNode);
    }

    public static VideoCallConfirmDialog create(String pageNode, int from, int liveVideoType, IMUser user, int gold) {
        VideoCallConfirmDialog dialog = new VideoCallConfirmDialog(pageNode);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_USER, user);
        bundle.putInt(KEY_GOLD, gold);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_video_call_confirm, container, false);
        // A missing user gives an empty name in the title instead of failing.
        IMUser user = (IMUser) requireArguments().getSerializable(KEY_USER);
        ((TextView) root.findViewById(R.id.tv_title)).setText(getString(R.string.video_call_confirm_title,
                user != null ? user.getNickname() : ""));
        ((TextView) root.findViewById(R.id.tv_price)).setText(getString(R.string.video_call_confirm_price,
                requireArguments().getInt(KEY_GOLD)));
        root.findViewById(R.id.tv_confirm).setOnClickListener(v -> confirm());
        // Cancel only dismisses, without calling confirm().
        root.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        return root;
    }
}
