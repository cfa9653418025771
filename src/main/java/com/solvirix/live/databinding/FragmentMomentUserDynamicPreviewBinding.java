/*
 * Holds typed references to the views of fragment_moment_user_dynamic_preview, each found once by
 * id under a root that the caller passes to bind. The pager and the SmartTabLayout are separate
 * fields, and nothing here links them. The video container, the like-animation player and the
 * custom moment views are each bound to their own ids.
 */
package com.solvirix.live.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.opensource.svgaplayer.SVGAImageView;
import com.solvirix.live.R;
import com.solvirix.live.module.moments.MomentLoveView;
import com.solvirix.live.module.moments.MomentTextView;
import com.solvirix.live.ui.widget.AvatarFrameView;

/**
 * Binding over fragment_moment_user_dynamic_preview: the video or picture pager with its dots, the
 * author, the moment's text and counts, and the action buttons.
 */
public final class FragmentMomentUserDynamicPreviewBinding {
    private final View root;
    public final FrameLayout video;
    public final ViewPager viewPager;
    /**
     * liveTab is a SmartTabLayout looked up separately from viewPager; bind does not connect the
     * two, so a caller must.
     */
    public final SmartTabLayout liveTab;
    public final MomentLoveView loveViews;
    public final View loadingProgress;
    public final View ivPause;
    public final View back;
    public final AvatarFrameView ivAvatar;
    public final View onlineStatus;
    public final View ivLike;
    /**
     * likeAnim is an SVGAImageView that sits alongside the plain ivLike view and the tvLike count;
     * each is a separate field that has to be updated on its own.
     */
    public final SVGAImageView likeAnim;
    public final TextView tvLike;
    public final View ivComments;
    public final TextView tvComments;
    public final View ivHello;
    public final ImageView ivFollow;
    public final View ivReport;
    public final TextView tvName;
    public final ImageView ivCountry;
    public final TextView tvCountry;
    /**
     * tvMommentDesc is read from id tv_momment_desc, spelled exactly as in the layout, so renaming
     * that id means changing this lookup too.
     */
    public final MomentTextView tvMommentDesc;
    public final View hideGroup;

    private FragmentMomentUserDynamicPreviewBinding(View root) {
        // The root is stored before the lookups; getRoot returns it without a cast, so its class
        // is never checked here.
        this.root = root;
        video = root.findViewById(R.id.video);
        viewPager = root.findViewById(R.id.view_pager);
        liveTab = root.findViewById(R.id.live_tab);
        loveViews = root.findViewById(R.id.love_views);
        loadingProgress = root.findViewById(R.id.loading_progress);
        ivPause = root.findViewById(R.id.iv_pause);
        back = root.findViewById(R.id.back);
        ivAvatar = root.findViewById(R.id.iv_avatar);
        onlineStatus = root.findViewById(R.id.online_status);
        ivLike = root.findViewById(R.id.iv_like);
        likeAnim = root.findViewById(R.id.like_anim);
        tvLike = root.findViewById(R.id.tv_like);
        ivComments = root.findViewById(R.id.iv_comments);
        tvComments = root.findViewById(R.id.tv_comments);
        ivHello = root.findViewById(R.id.iv_hello);
        ivFollow = root.findViewById(R.id.iv_follow);
        ivReport = root.findViewById(R.id.iv_report);
        tvName = root.findViewById(R.id.tv_name);
        ivCountry = root.findViewById(R.id.iv_country);
        tvCountry = root.findViewById(R.id.tv_country);
        tvMommentDesc = root.findViewById(R.id.tv_momment_desc);
        // hideGroup is typed as plain View, so any view class under hide_group, including a
        // ConstraintLayout Group, is assigned without a cast failure.
        hideGroup = root.findViewById(R.id.hide_group);
    }

    public View getRoot() {
        return root;
    }

    public static FragmentMomentUserDynamicPreviewBinding bind(View root) {
        return new FragmentMomentUserDynamicPreviewBinding(root);
    }
}
