/*
 * Holds the close icon and the five reason TextViews of dialog_user_report, each found once by id
 * in the constructor. inflate builds the layout and passes it to bind.
 */
package com.solvirix.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvirix.live.R;

/**
 * Binding over dialog_user_report: the close icon and the five reasons.
 */
public final class DialogUserReportBinding {
    private final View root;
    public final ImageView ivClose;
    /**
     * Each reason is its own field, one per id from tv_porn to tv_other, so a click handler has to
     * be set on each of the five separately.
     */
    public final TextView tvPorn;
    public final TextView tvFalseSex;
    public final TextView tvSpam;
    public final TextView tvExposure;
    public final TextView tvOther;

    private DialogUserReportBinding(View root) {
        this.root = root;
        ivClose = root.findViewById(R.id.iv_close);
        tvPorn = root.findViewById(R.id.tv_porn);
        tvFalseSex = root.findViewById(R.id.tv_false_sex);
        tvSpam = root.findViewById(R.id.tv_spam);
        tvExposure = root.findViewById(R.id.tv_exposure);
        tvOther = root.findViewById(R.id.tv_other);
    }

    public View getRoot() {
        return root;
    }

    /**
     * attachToParent true makes LayoutInflater return parent, which bind then wraps in place of
     * the layout's root.
     */
    public static DialogUserReportBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.dialog_user_report, parent, attachToParent));
    }

    public static DialogUserReportBinding bind(View root) {
        return new DialogUserReportBinding(root);
    }
}
