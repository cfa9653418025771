/*
 * Holds typed references to the views of dialog_pay_diamond, each found once by id under the root.
 * inflate builds the layout and hands it to bind, while bind on its own wraps a view inflated
 * elsewhere.
 */
package com.solvirix.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvirix.live.R;

/**
 * Binding over dialog_pay_diamond: the turning glow, the amount, the watch button with its text and
 * spinner, and the close icon.
 */
public final class DialogPayDiamondBinding {
    private final View root;
    public final ImageView animIv;
    public final TextView diamondsAbNumTv;
    public final FrameLayout btnAbContainer;
    public final TextView confirmAbTv;
    /**
     * progressBar and confirmAbTv are independent fields, and nothing here ties their visibility
     * together, so callers must toggle each one themselves.
     */
    public final ProgressBar progressBar;
    public final ImageView closeAbIv;

    private DialogPayDiamondBinding(View root) {
        this.root = root;
        animIv = root.findViewById(R.id.anim_iv);
        diamondsAbNumTv = root.findViewById(R.id.diamonds_ab_num_tv);
        btnAbContainer = root.findViewById(R.id.btn_ab_container);
        confirmAbTv = root.findViewById(R.id.confirm_ab_tv);
        progressBar = root.findViewById(R.id.progress_bar);
        closeAbIv = root.findViewById(R.id.close_ab_iv);
    }

    public View getRoot() {
        return root;
    }

    /**
     * When attachToParent is true and parent is non-null, LayoutInflater returns parent, so bind
     * wraps parent and its lookups search the whole parent tree.
     */
    public static DialogPayDiamondBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.dialog_pay_diamond, parent, attachToParent));
    }

    public static DialogPayDiamondBinding bind(View root) {
        return new DialogPayDiamondBinding(root);
    }
}
