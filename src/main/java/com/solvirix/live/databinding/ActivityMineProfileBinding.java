/*
 * Collects typed references to the views of the me page, each found by id under the given root.
 * The only entry point is bind, which wraps a view the caller has already inflated; nothing here
 * inflates the layout. Fields are grouped by declared type, so the type on each group's line
 * decides the cast applied to every lookup in that group.
 */
package com.solvirix.live.databinding;

import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.solvirix.live.R;
import com.solvirix.live.ui.widget.AvatarFrameView;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

/**
 * Binding over activity_mine_profile, the me page: the user's header, the diamonds card with the
 * reward tile, the VIP card, the banners and the rows.
 */
public final class ActivityMineProfileBinding {
    /**
     * The view passed to bind, kept without a cast so that any container type works; getRoot hands
     * it back.
     */
    private final View root;
    /**
     * Plain View fields: any view class is accepted under these ids, but callers only get View
     * methods unless they cast.
     */
    public final View ivClose, scroll, clipId, profileCoinCard, countDownTvContainer, fyberContainer, ivFairyBoard,
            fyberRv, shadowPurpleIv, clVip, clBanner, ivBannerClose, clMoments, clTask, llUnreadCount, profileEmailCl,
            emailRewardLl, badgeIv, emailArrowIv;
    /**
     * Each id in this group must name a TextView or a subclass, or its assignment in the
     * constructor throws ClassCastException; an id that is not found leaves the field null.
     */
    public final TextView tvName, tvAgeGender, tvUserId, tvDesc, profileCoin, myDiamondTv, countDownTv,
            plusBtnProgressbar, profileShareTv, tvUnreadCount, accountEmailTv, receiveTv, profileSettingTv;
    public final AvatarFrameView itemAccount;
    public final LottieAnimationView animationView;
    /**
     * These are two separate Banner views, one under vip_banner and one under banner.
     * circleIndicator is looked up on its own, and nothing here links it to either banner.
     */
    public final Banner vipBanner, banner;
    public final CircleIndicator circleIndicator;

    private ActivityMineProfileBinding(View root) {
        // The root is stored before the lookups, and each lookup runs only once, here. A view
        // added or replaced later under the same id is not picked up by these fields.
        this.root = root;
        ivClose = root.findViewById(R.id.iv_close);
        scroll = root.findViewById(R.id.scroll);
        clipId = root.findViewById(R.id.clip_id);
        profileCoinCard = root.findViewById(R.id.profile_coin_card);
        countDownTvContainer = root.findViewById(R.id.count_down_tv_container);
        fyberContainer = root.findViewById(R.id.fyber_container);
        ivFairyBoard = root.findViewById(R.id.iv_fairy_board);
        fyberRv = root.findViewById(R.id.fyber_rv);
        shadowPurpleIv = root.findViewById(R.id.shadow_purple_iv);
        clVip = root.findViewById(R.id.cl_vip);
        clBanner = root.findViewById(R.id.cl_banner);
        ivBannerClose = root.findViewById(R.id.iv_banner_close);
        clMoments = root.findViewById(R.id.cl_moments);
        clTask = root.findViewById(R.id.cl_task);
        llUnreadCount = root.findViewById(R.id.ll_unread_count);
        profileEmailCl = root.findViewById(R.id.profile_email_cl);
        emailRewardLl = root.findViewById(R.id.email_reward_ll);
        badgeIv = root.findViewById(R.id.badge_iv);
        emailArrowIv = root.findViewById(R.id.email_arrow_iv);
        tvName = root.findViewById(R.id.tv_name);
        tvAgeGender = root.findViewById(R.id.tv_age_gender);
        tvUserId = root.findViewById(R.id.tv_user_id);
        tvDesc = root.findViewById(R.id.tv_desc);
        profileCoin = root.findViewById(R.id.profile_coin);
        myDiamondTv = root.findViewById(R.id.my_diamond_tv);
        countDownTv = root.findViewById(R.id.count_down_tv);
        plusBtnProgressbar = root.findViewById(R.id.plus_btn_progressbar);
        profileShareTv = root.findViewById(R.id.profile_share_tv);
        tvUnreadCount = root.findViewById(R.id.tv_unread_count);
        accountEmailTv = root.findViewById(R.id.account_email_tv);
        receiveTv = root.findViewById(R.id.receive_tv);
        profileSettingTv = root.findViewById(R.id.profile_setting_tv);
        itemAccount = root.findViewById(R.id.item_account);
        animationView = root.findViewById(R.id.animation_view);
        vipBanner = root.findViewById(R.id.vip_banner);
        banner = root.findViewById(R.id.banner);
        circleIndicator = root.findViewById(R.id.circle_indicator);
    }

    public View getRoot() {
        return root;
    }

    public static ActivityMineProfileBinding bind(View root) {
        return new ActivityMineProfileBinding(root);
    }
}
