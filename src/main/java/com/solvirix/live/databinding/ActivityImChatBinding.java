/*
 * Holds typed references to the chat screen's views, each looked up once by id when the binding is
 * built. Either inflate builds activity_im_chat and passes the result to bind, or bind wraps a
 * view the caller has already inflated. Both paths end in the private constructor, which fills
 * every field in one pass. The nested empty card gets its own LayoutImChatEmptyBinding, built from
 * the view with id empty.
 */
package com.solvirix.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvirix.live.R;
import com.solvirix.live.module.im.widget.input.InputView;
import com.solvirix.live.module.im.widget.input.RecorderView;
import com.solvirix.live.module.im.widget.message.MessageList;
import com.solvirix.live.ui.widget.AvatarFrameView;
import com.solvirix.live.ui.widget.TightnessView;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

/**
 * Binding over activity_im_chat: the chat screen's header, banner, message list, empty card and
 * input bar.
 */
public final class ActivityImChatBinding {
    /**
     * The root view passed to bind, cast to ConstraintLayout; getRoot returns this same instance.
     */
    public final ConstraintLayout rootView;
    public final View statusBarView;
    public final View back;
    public final TextView tvName;
    public final AvatarFrameView ivAvatar;
    public final TextView tvDate;
    public final View onlineStatus;
    public final TightnessView vTightness;
    public final View ivMore;
    public final TextView tvIntimacyUpdateNum;
    public final ConstraintLayout clBanner;
    public final Banner banner;
    public final CircleIndicator circleIndicator;
    public final View ivBannerClose;
    public final MessageList msgList;
    public final LayoutImChatEmptyBinding empty;
    public final FrameLayout friendRequestLayout;
    public final FrameLayout questionWrapper;
    public final InputView inputView;
    public final RecorderView recorderView;
    public final FrameLayout commonGift;
    public final ProgressBar deleteProgress;

    private ActivityImChatBinding(View root) {
        // This cast throws ClassCastException unless the view given to bind is a ConstraintLayout.
        rootView = (ConstraintLayout) root;
        // Each lookup searches root and its descendants. An id that is not found leaves the field
        // null, and a view whose class does not match the field throws ClassCastException at the
        // assignment.
        statusBarView = root.findViewById(R.id.status_bar_view);
        back = root.findViewById(R.id.back);
        tvName = root.findViewById(R.id.tv_name);
        ivAvatar = root.findViewById(R.id.iv_avatar);
        tvDate = root.findViewById(R.id.tv_date);
        onlineStatus = root.findViewById(R.id.online_status);
        vTightness = root.findViewById(R.id.v_tightness);
        ivMore = root.findViewById(R.id.iv_more);
        tvIntimacyUpdateNum = root.findViewById(R.id.tv_intimacy_update_num);
        clBanner = root.findViewById(R.id.cl_banner);
        banner = root.findViewById(R.id.banner);
        circleIndicator = root.findViewById(R.id.circle_indicator);
        ivBannerClose = root.findViewById(R.id.iv_banner_close);
        msgList = root.findViewById(R.id.msg_list);
        // If no view has id empty, the nested bind receives null and fails with
        // NullPointerException on its first lookup, so the layout must contain that view.
        empty = LayoutImChatEmptyBinding.bind(root.findViewById(R.id.empty));
        friendRequestLayout = root.findViewById(R.id.friend_request_layout);
        questionWrapper = root.findViewById(R.id.question_wrapper);
        inputView = root.findViewById(R.id.input_view);
        recorderView = root.findViewById(R.id.recorder_view);
        commonGift = root.findViewById(R.id.common_gift);
        deleteProgress = root.findViewById(R.id.delete_progress);
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * When attachToParent is true and parent is non-null, LayoutInflater returns parent instead of
     * the inflated view, and bind then wraps parent.
     */
    public static ActivityImChatBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_im_chat, parent, attachToParent));
    }

    public static ActivityImChatBinding bind(View root) {
        return new ActivityImChatBinding(root);
    }
}
