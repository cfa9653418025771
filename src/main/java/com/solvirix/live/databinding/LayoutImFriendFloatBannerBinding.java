/*
 * Inflates layout_im_friend_float_banner and keeps typed references to the peer's tag views, the
 * request date and the action views, each found once by id.
 */
package com.solvirix.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvirix.live.R;

/**
 * Binding over layout_im_friend_float_banner: the friend banner above a chat's messages, with the
 * peer's tags and the add or accept / decline actions.
 */
public final class LayoutImFriendFloatBannerBinding {
    private final View root;
    public final ImageView ivGender;
    public final TextView tvAge;
    public final ImageView ivCountry;
    public final TextView tvCountry;
    public final ImageView ivZodiac;
    public final TextView tvZodiac;
    public final TextView tvRequestDate;
    public final View tvAddFriendAction;
    /**
     * actionAgree, ivAccept and ivDeny are separate plain Views alongside tvAddFriendAction.
     * Nothing here ties their visibility together, so callers switch between the add state and the
     * accept / decline state one field at a time.
     */
    public final View actionAgree;
    public final View ivAccept;
    public final View ivDeny;

    private LayoutImFriendFloatBannerBinding(View root) {
        this.root = root;
        ivGender = root.findViewById(R.id.iv_gender);
        tvAge = root.findViewById(R.id.tv_age);
        ivCountry = root.findViewById(R.id.iv_country);
        tvCountry = root.findViewById(R.id.tv_country);
        ivZodiac = root.findViewById(R.id.iv_zodiac);
        tvZodiac = root.findViewById(R.id.tv_zodiac);
        tvRequestDate = root.findViewById(R.id.tv_request_date);
        tvAddFriendAction = root.findViewById(R.id.tv_add_friend_action);
        actionAgree = root.findViewById(R.id.action_agree);
        ivAccept = root.findViewById(R.id.iv_accept);
        ivDeny = root.findViewById(R.id.iv_deny);
    }

    public View getRoot() {
        return root;
    }

    public static LayoutImFriendFloatBannerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // This binding can only be created through inflate. With attachToParent true and a parent
        // given, LayoutInflater returns parent, which becomes the root that is searched and
        // returned by getRoot.
        return new LayoutImFriendFloatBannerBinding(
                inflater.inflate(R.layout.layout_im_friend_float_banner, parent, attachToParent));
    }
}
