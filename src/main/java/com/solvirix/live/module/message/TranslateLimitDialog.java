package com.solvirix.live.module.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.common.architecture.base.BaseDialogFragment;
import com.solvirix.live.R;

/**
 * Tells that today's free translations are used up; the VIP button confirms.
 */
public class TranslateLimitDialog extends BaseDialogFragment {

    public TranslateLimitDialog(String pageNode) {
        super(pageNode);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_translate_limit, container, false);
        root.findViewById(R.id.tv_confirm).setOnClickListener(v -> confirm());
        root.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        return root;
    }
}
