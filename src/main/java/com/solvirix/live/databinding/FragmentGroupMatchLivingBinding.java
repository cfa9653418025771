/*
 * Holds typed references to the views of fragment_group_match_living, each found once by id under
 * a root the caller has already inflated; bind is the only entry point. Four tiles share the
 * GroupMatchUserView type and are held as group1 to group3 plus groupMe. The message list is typed
 * as a GroupMatchMessageView.
 */
package com.solvirix.live.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvirix.live.R;
import com.solvirix.live.module.live.groupmatch.GroupMatchMessageView;
import com.solvirix.live.module.live.groupmatch.GroupMatchUserView;

/**
 * Binding over fragment_group_match_living: the four tiles, the top and bottom bars, the message
 * list, the gift effects' layer and the add-friend guide.
 */
public final class FragmentGroupMatchLivingBinding {
    /**
     * The root passed to bind, cast to ConstraintLayout; getRoot returns it.
     */
    public final ConstraintLayout rootView;
    public final View statusBarView;
    public final View blockView;
    /**
     * group1 to group3 and groupMe are four separate fields rather than an array, so code that
     * walks over the tiles has to list each one.
     */
    public final GroupMatchUserView group1;
    public final GroupMatchUserView group2;
    public final GroupMatchUserView group3;
    public final GroupMatchUserView groupMe;
    public final FrameLayout commonGift;
    public final View clTop;
    public final View imgBack;
    public final TextView tvPcTimerBack;
    public final View llMatch;
    public final TextView tvTime;
    public final ImageView imgShop;
    public final View ivSwitchCamera;
    public final View imgReport;
    public final View clBottom;
    public final GroupMatchMessageView videoList;
    public final TextView tvInput;
    public final View imgGift;
    public final View llFriendGuide;
    public final LinearLayout llFriendGuideAvatars;
    public final View tvFriendGuideAddAll;

    private FragmentGroupMatchLivingBinding(View root) {
        // Throws ClassCastException unless the view given to bind is a ConstraintLayout.
        rootView = (ConstraintLayout) root;
        // Every later lookup searches the root's subtree. An id that is not found leaves its field
        // null instead of failing here.
        statusBarView = root.findViewById(R.id.status_bar_view);
        blockView = root.findViewById(R.id.block_view);
        group1 = root.findViewById(R.id.group1);
        group2 = root.findViewById(R.id.group2);
        group3 = root.findViewById(R.id.group3);
        groupMe = root.findViewById(R.id.group_me);
        commonGift = root.findViewById(R.id.common_gift);
        clTop = root.findViewById(R.id.cl_top);
        imgBack = root.findViewById(R.id.img_back);
        tvPcTimerBack = root.findViewById(R.id.tv_pc_timer_back);
        llMatch = root.findViewById(R.id.ll_match);
        tvTime = root.findViewById(R.id.tv_time);
        imgShop = root.findViewById(R.id.img_shop);
        ivSwitchCamera = root.findViewById(R.id.iv_switch_camera);
        imgReport = root.findViewById(R.id.img_report);
        clBottom = root.findViewById(R.id.cl_bottom);
        // videoList is bound to id video_list and typed GroupMatchMessageView; a view of any other
        // class under that id throws ClassCastException at this assignment.
        videoList = root.findViewById(R.id.video_list);
        tvInput = root.findViewById(R.id.tv_input);
        imgGift = root.findViewById(R.id.img_gift);
        llFriendGuide = root.findViewById(R.id.ll_friend_guide);
        // llFriendGuideAvatars is a LinearLayout, so callers can add child views to it directly.
        // llFriendGuide and tvFriendGuideAddAll stay plain View.
        llFriendGuideAvatars = root.findViewById(R.id.ll_friend_guide_avatars);
        tvFriendGuideAddAll = root.findViewById(R.id.tv_friend_guide_add_all);
    }

    public View getRoot() {
        return rootView;
    }

    public static FragmentGroupMatchLivingBinding bind(View root) {
        return new FragmentGroupMatchLivingBinding(root);
    }
}
