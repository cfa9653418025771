package com.solvirix.live.module.shop.charge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.common.architecture.base.BaseDialogFragment;
import com.solvirix.live.R;

/**
 * Tells that gifts can be sent only after a first purchase; the shop button confirms.
 */
public class GiftSendPurchaseLimitDialog extends BaseDialogFragment {

    public GiftSendPurchaseLimitDialog(String pageNode) {
        super(pageNode);
    }

    public static GiftSendPurchaseLimitDialog create(String pageNode) {
        return new GiftSendPurchaseLimitDialog(pageNode);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_gift_send_purchase_limit, container, false);
        root.findViewById(R.id.tv_confirm).setOnClickListener(v -> confirm());
        root.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        return root;
    }
}
