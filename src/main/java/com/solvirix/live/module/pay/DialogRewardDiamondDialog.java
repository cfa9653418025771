/*
 * Builds a dialog fragment that shows how many diamonds a rewarded ad gave, read from the
 * AdRewardResponse kept in its arguments under "reward", and closes when its text is tapped.
 */
package com.solvirix.live.module.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.common.architecture.base.BaseDialogFragment;
import com.solvirix.live.R;
import com.solvirix.live.data.source.http.response.AdRewardResponse;

/**
 * Shows the diamonds a rewarded ad won; a tap closes it.
 */
public class DialogRewardDiamondDialog extends BaseDialogFragment {

    public DialogRewardDiamondDialog(String pageNode) {
        super(pageNode);
    }

    public static DialogRewardDiamondDialog create(AdRewardResponse response, String pageNode) {
        DialogRewardDiamondDialog dialog = new DialogRewardDiamondDialog(pageNode);
        Bundle bundle = new Bundle();
        bundle.putSerializable("reward", response);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AdRewardResponse response = (AdRewardResponse) requireArguments().getSerializable("reward");
        // The plain page layout's root is cast to TextView, so that layout must stay a single
        // TextView.
        TextView view = (TextView) inflater.inflate(R.layout.layout_plain_page, container, false);
        view.setText(getString(R.string.message_reward_diamonds, response.getReward()));
        // dismissAllowingStateLoss lets the tap close the dialog even after the activity has saved
        // its state.
        view.setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }
}
