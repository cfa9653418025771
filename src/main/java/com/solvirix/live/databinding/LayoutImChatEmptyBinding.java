/*
 * Wraps the empty-chat card view and finds its avatars, tags, text and action views by id under
 * it. ActivityImChatBinding creates it from the view with id empty. There is no inflate method, so
 * the card is always bound from a tree inflated elsewhere.
 */
package com.solvirix.live.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvirix.live.R;

/**
 * Binding over layout_im_chat_empty: the card shown in a chat with no messages, with both avatars,
 * the peer's tags and the friend actions.
 */
public final class LayoutImChatEmptyBinding {
    /**
     * emptyView is the root itself and getRoot returns it, so hiding emptyView hides the whole
     * card.
     */
    public final View emptyView;
    public final View content;
    public final View clMe;
    public final View clUser;
    public final ImageView ivAvatar;
    public final ImageView ivUserAvatar;
    public final ImageView ivHeart;
    public final ImageView ivGender;
    public final TextView tvAge;
    public final ImageView ivCountry;
    public final TextView tvCountry;
    public final ImageView ivZodiac;
    public final TextView tvZodiac;
    public final TextView tvContent;
    public final View action;
    public final View actionAddFriend;
    public final View actionAgree;
    public final View ivActionDeny;
    public final View ivActionAgree;

    private LayoutImChatEmptyBinding(View root) {
        // There is no null check: if bind receives null, as happens when the outer layout has no
        // empty view, the next line throws NullPointerException.
        emptyView = root;
        content = root.findViewById(R.id.content);
        clMe = root.findViewById(R.id.cl_me);
        clUser = root.findViewById(R.id.cl_user);
        // Lookups here start at the card, so they only match views inside it. ivAvatar and
        // ivUserAvatar are two distinct ImageViews under separate ids.
        ivAvatar = root.findViewById(R.id.iv_avatar);
        ivUserAvatar = root.findViewById(R.id.iv_user_avatar);
        ivHeart = root.findViewById(R.id.iv_heart);
        ivGender = root.findViewById(R.id.iv_gender);
        tvAge = root.findViewById(R.id.tv_age);
        ivCountry = root.findViewById(R.id.iv_country);
        tvCountry = root.findViewById(R.id.tv_country);
        ivZodiac = root.findViewById(R.id.iv_zodiac);
        tvZodiac = root.findViewById(R.id.tv_zodiac);
        tvContent = root.findViewById(R.id.tv_content);
        action = root.findViewById(R.id.action);
        actionAddFriend = root.findViewById(R.id.action_add_friend);
        // actionAgree is a plain View separate from ivActionAgree and ivActionDeny, so each of
        // them can be shown or hidden on its own.
        actionAgree = root.findViewById(R.id.action_agree);
        ivActionDeny = root.findViewById(R.id.iv_action_deny);
        ivActionAgree = root.findViewById(R.id.iv_action_agree);
    }

    public View getRoot() {
        return emptyView;
    }

    public static LayoutImChatEmptyBinding bind(View root) {
        return new LayoutImChatEmptyBinding(root);
    }
}
