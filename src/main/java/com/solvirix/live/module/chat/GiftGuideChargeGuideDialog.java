package com.solvirix.live.module.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.common.architecture.base.BaseDialogFragment;
import com.solvirix.live.R;

/**
 * Tells that the guided gift costs more than the balance; the recharge button confirms.
 */
public class GiftGuideChargeGuideDialog extends BaseDialogFragment {

    public GiftGuideChargeGuideDialog(String pageNode) {
        super(pageNode);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_gift_guide_charge, container, false);
        root.findViewById(R.id.tv_confirm).setOnClickListener(v -> confirm());
        root.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        return root;
    }
}
