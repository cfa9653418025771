/*
 * Inflates one item_random_match_history row and keeps typed references to its views, each found
 * once by id, so the row's views can be filled without repeated lookups.
 */
package com.solvirix.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.solvirix.live.R;

/**
 * Binding over item_random_match_history: one match-history row.
 */
public final class ItemRandomMatchHistoryBinding {
    private final View root;
    public final ImageView ivAvatar;
    public final ImageView ivFlag;
    public final View onlineStatus;
    public final View ivStatus;
    public final TextView tvState;
    public final TextView tvName;
    public final TextView tvDate;
    public final ImageView ivCountry;
    public final TextView tvCountry;
    public final TextView tvAge;
    /**
     * ivVideoCall is a LottieAnimationView despite its iv prefix, so the view under iv_video_call
     * must be one, or this assignment throws ClassCastException.
     */
    public final LottieAnimationView ivVideoCall;
    public final View ivReport;
    public final View ivDelete;

    private ItemRandomMatchHistoryBinding(View root) {
        // The root is stored exactly as returned by inflate; getRoot hands back that same view.
        this.root = root;
        ivAvatar = root.findViewById(R.id.iv_avatar);
        ivFlag = root.findViewById(R.id.iv_flag);
        onlineStatus = root.findViewById(R.id.online_status);
        ivStatus = root.findViewById(R.id.iv_status);
        tvState = root.findViewById(R.id.tv_state);
        tvName = root.findViewById(R.id.tv_name);
        tvDate = root.findViewById(R.id.tv_date);
        ivCountry = root.findViewById(R.id.iv_country);
        tvCountry = root.findViewById(R.id.tv_country);
        tvAge = root.findViewById(R.id.tv_age);
        ivVideoCall = root.findViewById(R.id.iv_video_call);
        ivReport = root.findViewById(R.id.iv_report);
        ivDelete = root.findViewById(R.id.iv_delete);
    }

    public View getRoot() {
        return root;
    }

    public static ItemRandomMatchHistoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // There is no separate bind, so a row can only be created by inflating here. With
        // attachToParent true, LayoutInflater returns parent, which then becomes this binding's
        // root.
        return new ItemRandomMatchHistoryBinding(inflater.inflate(R.layout.item_random_match_history, parent, attachToParent));
    }
}
