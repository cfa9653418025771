/*
 * Builds a bottom-sheet profile screen for the current user, showing avatar, name, coins, VIP
 * state, email binding, banners, moments and daily-task entries, and a rewarded-ad tile. onCreate
 * runs initView, initListener and initAnimationView in that order, and they read ProfileViewModel
 * (mViewModel) config and app-wide singletons to decide which sections are visible.
 * initViewObservable then wires LiveData observers and MessageBus tokens that refresh the same
 * views later. The ad tile moves through checkFyberAd, cacheFyberRV and showAds, and
 * changeContainer relayouts the coin card each time the tile appears or disappears. Dismissing the
 * pop finishes its host activity, and create builds the popup so that it is destroyed on dismiss.
 */
package com.solvirix.live.module.profile

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.common.architecture.base.mvvm.viewmodel.BaseViewModel
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.gms.tasks.Task
import com.lxj.xpopup.core.BasePopupView
import com.solvirix.live.R
import com.solvirix.live.app.AppViewModelFactory
import com.solvirix.live.app.VideoChatApp
import com.solvirix.live.data.ShopPayViewModel
import com.solvirix.live.data.eventbus.FyberAdEvent
import com.solvirix.live.data.eventbus.UpdateAvatarEvent
import com.solvirix.live.data.source.http.response.BannerResponse
import com.solvirix.live.data.source.http.response.UserInfoEntity
import com.solvirix.live.data.source.http.response.VipStatusResponse
import com.solvirix.live.data.source.local.LocalDataSourceImpl
import com.solvirix.live.databinding.ActivityMineProfileBinding
import com.solvirix.live.module.common.CommonContainerActivity
import com.solvirix.live.module.common.dialog.EvaluationDialog
import com.solvirix.live.module.common.dialog.RateDialog
import com.solvirix.live.module.common.mvvm.pop.BaseMvvmBottomPop
import com.solvirix.live.module.login.email.EmailLoginActivity
import com.solvirix.live.module.main.CommonBannerAdapter
import com.solvirix.live.module.member.MemberActivity
import com.solvirix.live.module.moments.MomentsListFragment
import com.solvirix.live.module.pay.event.PayResultEvent
import com.solvirix.live.module.profile.edit.EditProfileActivity
import com.solvirix.live.module.settings.SettingsActivity
import com.solvirix.live.module.shop.ShopActivity
import com.solvirix.live.module.task.MissionRuleActivity
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject
import unnamed.AdManager
import unnamed.BannerManager
import unnamed.CircleTransform
import unnamed.ClickUtil
import unnamed.CountDownManager
import unnamed.DeepLinkRouter
import unnamed.DeviceUtil
import unnamed.DialogWindow
import unnamed.GuideManager
import unnamed.ImageLoader
import unnamed.LogUtil
import unnamed.MessageBus
import unnamed.OfferWallManager
import unnamed.PopResult
import unnamed.ResourceUtil
import unnamed.RewardAdCallback
import unnamed.RewardAdCounter
import unnamed.ScreenUtil
import unnamed.ShareUtil
import unnamed.StatisticsManager
import unnamed.TimeUtil
import unnamed.ToastUtil
import unnamed.UnreadManager
import unnamed.WindowQueue
import unnamed.XPopupHelper
import unnamed.AgeUtil

/**
 * mContext is the host activity, used as the lifecycle owner for every LiveData observer and as
 * the launcher for every Intent; pageNode is copied into each Intent that the helpers below start.
 */
class ProfileBottomPop(
    val mContext: FragmentActivity,
    val pageNode: String?
) : BaseMvvmBottomPop<ActivityMineProfileBinding, ProfileViewModel>(mContext, pageNode) {

    /**
     * Taken from the app-wide provider in initViewObservable, so discount-list changes made by
     * other screens reach this pop.
     */
    private var mShopPayViewModel: ShopPayViewModel? = null
    /**
     * Guards initBanner so the banner is built once per instance, even if initAnimationView runs
     * again.
     */
    private var mFirstData: Boolean = false
    /**
     * Created only when the VIP section is enabled in initView, so it stays null otherwise.
     */
    private var mImageTitleAdapter: ImageTitleAdapter? = null


    override fun initVariableId(): Int {
        return 4
    }

    override fun onBindViewModel(): Class<ProfileViewModel> {
        return ProfileViewModel::class.java
    }


    /**
     * The ViewModel for onBindViewModel's class is obtained through AppViewModelFactory, built
     * from the popup activity's Application.
     */
    override fun onBindViewModelFactory(): ViewModelProvider.Factory {
        return AppViewModelFactory.getInstance(popActivity.application)
    }

    /**
     * Order matters: initView sets the default ad-tile click and calls checkFyberAd, which may
     * replace that click; initListener registers the config token that re-runs checkFyberAd;
     * initAnimationView then builds the banner once and starts it.
     */
    override fun onCreate() {
        super.onCreate()
        initView()
        initListener()
        initAnimationView()

    }

    private fun initView() {
        // ClickUtil.isCanClick throttles repeated taps, and the same guard wraps most click
        // handlers in this class.
        mBinding.fyberContainer.setOnClickListener(View.OnClickListener {
            if (!ClickUtil.isCanClick()) {
                return@OnClickListener
            }
            OfferWallManager.getInstance().request(mContext)
        })
        // Runs after the default listener is set, so its 1001 branch is the one that takes effect.
        checkFyberAd()
        StatisticsManager.getInstance().sendEvent("home_me_show")
        VideoChatApp.get().isEnterMeProfile = true

        // VIP entry needs both substring checks to pass, and TextUtils.isEmpty also covers null.
        // Example: vipSwitch "1" and vipConfiguration "2,3" show clVip; vipSwitch "0" or an empty
        // configuration hides it.
        val vipConfiguration = mViewModel.userConfig.vipConfiguration
        val vipSwitch = mViewModel.userConfig.vipSwitch
        if (TextUtils.isEmpty(vipSwitch) || !vipSwitch.contains("1") || TextUtils.isEmpty(
                vipConfiguration
            ) || !vipConfiguration.contains("2")
        ) {
            mBinding.clVip.visibility = View.INVISIBLE
            mBinding.clVip.isEnabled = false

            mBinding.vipBanner.visibility = View.INVISIBLE
            mBinding.vipBanner.isEnabled = false

        } else {
            mBinding.clVip.visibility = View.VISIBLE
            mBinding.clVip.isEnabled = true
            mBinding.vipBanner.visibility = View.INVISIBLE
            mBinding.vipBanner.isEnabled = true
            // Tapping any VIP banner item opens MemberActivity with the same arguments as a tap on
            // clVip in initListener.
            mImageTitleAdapter = ImageTitleAdapter(mViewModel.getBannerData(mContext))
            mImageTitleAdapter?.setOnBannerListener(object : OnBannerListener<BannerResponse.Data?> {
                override fun OnBannerClick(banner: BannerResponse.Data?, position: Int) {
                    if (ClickUtil.isCanClick()) {
                        StatisticsManager.getInstance().sendEvent("click_store")
                        MemberActivity.start(mContext, true, 0, 3)
                    }
                }
            })
            mBinding.vipBanner.setAdapter(mImageTitleAdapter)
            mBinding.vipBanner.setIndicator(CircleIndicator(mContext))
        }
        // Sets moments visibility and sends the show event before the click listener is attached.
        updateMomentsView()
        mBinding.clMoments.setOnClickListener(View.OnClickListener {
            // The fragment is named by its canonical class name and passed under the "fragment"
            // extra by startContainerActivity.
            val name: String = MomentsListFragment::class.java.canonicalName
            startContainerActivity(name)
            // Navigation starts first, so a JSONException while building the event can only lose
            // the statistic, never the screen change.
            try {
                val data = JSONObject()
                data.put("from", 1)
                StatisticsManager.getInstance().sendEvent("moments_entrance_click", data)
            } catch (e: Exception) {
                LogUtil.e(StatisticsManager.TAG, e)
            }
        })
        // checkDailyTask also returns early when isOpenTask is false, so a hidden task row never
        // shows the unread hint.
        if (mViewModel.isOpenTask()) {
            mBinding.clTask.visibility = View.VISIBLE
        } else {
            mBinding.clTask.visibility = View.GONE
        }
        mBinding.clTask.setOnClickListener(View.OnClickListener {
            if (ClickUtil.isCanClick()) {
                try {

                    val data = JSONObject()
                    data.put("source", 1)
                    StatisticsManager.getInstance().sendEvent("daily_entry_click", data)
                } catch (e: Exception) {
                    LogUtil.e(e)
                }
                // Started with the application context rather than mContext.
                MissionRuleActivity.start(VideoChatApp.get(), 1)

            }
        })
        // Also re-run from initAnimationView and from the two daily-task MessageBus tokens in
        // initViewObservable.
        checkDailyTask()
    }

    /**
     * Fills the unread hint under the task row: hidden entirely when UnreadManager is disabled,
     * otherwise the container stays visible and only the count text depends on the count.
     */
    private fun checkDailyTask() {

        if (!mViewModel.isOpenTask()) {
            return
        }
        // llUnreadCount is shown whenever UnreadManager is enabled, even when the count is 0; only
        // tvUnreadCount is hidden in that case.
        if (UnreadManager.get().isEnable()) {
            val unreadCount = UnreadManager.get().readUnreadCount
            if (unreadCount > 0) {
                // Any failure in formatting or spanning is logged and the text keeps its previous
                // value.
                try {

                    mBinding.tvUnreadCount.visibility = View.VISIBLE
                    val hintString =
                        SpannableString(
                            ResourceUtil.resourceString(
                                R.string.str_daily_unread_tips,
                                unreadCount.toString()
                            )
                        )
                    // The highlight follows where the count sits in the text: in RTL the last N
                    // characters are coloured, otherwise the first N, where N is the digit count.
                    // Example: 12 unread colours 2 characters.
                    if (ResourceUtil.isRtl()) {
                        // Example: a 20-character hint with 12 unread colours the range 18 to 20.
                        hintString.setSpan(
                            ForegroundColorSpan(resources.getColor(R.color.color_FE0000)),
                            hintString.length - unreadCount.toString().length,
                            hintString.length,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                        )
                    } else {
                        hintString.setSpan(
                            ForegroundColorSpan(resources.getColor(R.color.color_FE0000)),
                            0,
                            unreadCount.toString().length,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                        )
                    }
                    mBinding.tvUnreadCount.text = hintString
                } catch (e: Exception) {
                    LogUtil.e(e)
                }

            } else {
                mBinding.tvUnreadCount.visibility = View.GONE
            }
            mBinding.llUnreadCount.visibility = View.VISIBLE
        } else {
            mBinding.llUnreadCount.visibility = View.GONE
        }
    }

    /**
     * Reads banner data for location 3. A non-empty list shows and fills clBanner; an empty list
     * hides it and pins the root height to the scroll view's measured height.
     */
    private fun initBanner() {
        val dataList = BannerManager.getInstance().getBannerData(3)



        if (dataList.size > 0) {
            mBinding.clBanner.visibility = View.VISIBLE
            // Can hide clBanner again when the user closed it earlier, so the VISIBLE set just
            // above is provisional.
            funBannerClose()
            // Example: one banner item gives no auto-loop, three items loop.
            val isCanLoop = dataList.size > 1
            mBinding.banner.isAutoLoop(isCanLoop)
            val bannerAdapter: BannerAdapter<BannerResponse.Data, *> =
                CommonBannerAdapter(mContext, dataList)
            bannerAdapter.setOnBannerListener(object :
                OnBannerListener<BannerResponse.Data> {
                override fun OnBannerClick(banner: BannerResponse.Data, position: Int) {
                    if (ClickUtil.isCanClick()) {
                        try {

                            val data = JSONObject()
                            data.put("banner_id", banner.id.toString())
                            data.put("from", banner.location.toString())
                            data.put("h5_url", banner.jumpLink)
                            StatisticsManager.getInstance().sendEvent("banner_click", data)
                            DeepLinkRouter.get()
                                .handleMessage(mContext, banner.jumpLink, banner.title)
                        } catch (e: Exception) {
                            LogUtil.e(StatisticsManager.TAG, e)
                        }
                    }
                }
            })
            // The external circleIndicator is attached before the adapter, so the first page is
            // already indicated.
            mBinding.banner.setIndicator(mBinding.circleIndicator, false)
            mBinding.banner.setAdapter(bannerAdapter)
            try {
                // All ids are sent as strings, while "from" comes only from the first item's
                // location.
                val idList = arrayListOf<String>()
                for (index in 0..dataList.lastIndex) {
                    idList.add(dataList[index].id.toString())
                }
                val data = JSONObject()
                data.put("banner_id_list", idList)
                data.put("from", dataList[0].location)
                StatisticsManager.getInstance().sendEvent("banner_show", data)
            } catch (e: Exception) {
                LogUtil.e(StatisticsManager.TAG, e)
            }
            // With a banner present, the share row loses its top margin and clVip gets a 20dp
            // bottom margin; a failed cast to ConstraintLayout.LayoutParams is logged and the
            // margins stay unchanged.
            try {
                val shareParams =
                    mBinding.profileShareTv.layoutParams as ConstraintLayout.LayoutParams
                shareParams.topMargin = 0
                mBinding.profileShareTv.layoutParams = shareParams

                val vipParams =
                    mBinding.clVip.layoutParams as ConstraintLayout.LayoutParams

                vipParams.bottomMargin =
                    ScreenUtil.dp2px(20f)
                mBinding.clVip.layoutParams = vipParams
            } catch (e: Exception) {
                LogUtil.e(e)
            }
        } else {
            // Posted so that it runs after the current layout pass, when the scroll view may
            // already have a measured height.
            mBinding.root.post(
                Runnable {
                    try {
// 给跟布局设置高度
                        val layoutParams =
                            mBinding.root.layoutParams as LinearLayout.LayoutParams
                        // The height is 0 before the first measure, so the listener below waits
                        // for a layout that produces a positive height.
                        val height = mBinding.scroll.measuredHeight
                        if (height <= 0) {
// 视图树变化监听，保证布局完成时获取到视图高度
                            mBinding.scroll.viewTreeObserver
                                .addOnGlobalLayoutListener(object :
                                    ViewTreeObserver.OnGlobalLayoutListener {
                                    override fun onGlobalLayout() {
                                        val height = mBinding.scroll.measuredHeight
                                        if (height > 0) {
// 移除视图树监听，避免资源浪费
                                            mBinding.scroll.viewTreeObserver
                                                .removeOnGlobalLayoutListener(
                                                    this
                                                )
                                            // Reuses the layoutParams captured in the posted
                                            // Runnable; assigning them back triggers a new layout
                                            // with the fixed height.
                                            layoutParams.height = height
                                            mBinding.root.layoutParams = layoutParams
                                        }
                                    }
                                })
                        } else {
                            layoutParams.height = height
                            mBinding.root.layoutParams = layoutParams
                        }
                    } catch (e: Exception) {
                        LogUtil.e(e)
                    }
                })
            // Hidden immediately, while the posted height fix runs later.
            mBinding.clBanner.visibility = View.GONE
        }
    }

    /**
     * VIP users never see the ad tile. Type 1000 shows the fairyBoard tile, type 1001 sets up the
     * rewarded-ad tile subject to a count cap, and any other value leaves the tile views
     * unchanged.
     */
    private fun checkFyberAd() {
        if (mViewModel.isVipUser()) {
            return
        }
        val type = mViewModel.showFyberIcon()

        if (type == 1000) {

            mBinding.fyberContainer.setBackgroundResource(R.drawable.shape_fairy_container)
            mBinding.ivFairyBoard.visibility = View.VISIBLE
            mBinding.fyberRv.visibility = View.GONE
            // Switches the coin card to its compact layout beside the visible tile.
            changeContainer(true)
        }
        if (type == 1001) {
            // Example: count 5 and max 5 hide the tile; count 4 sets up the tile and preloads an
            // ad.
            if (LocalDataSourceImpl.getInstance()
                    .fyberAdConfigRVCount >= LocalDataSourceImpl.getInstance()
                    .fyberAdConfigMaxRVCount
            ) {
                mBinding.fyberRv.visibility = View.GONE
                changeContainer(false)
            } else {
                mBinding.fyberContainer.setBackgroundResource(R.drawable.shape_fyber_container)
                // This listener replaces the one set in initView, so for type 1001 a tap shows or
                // loads a reward ad instead of calling OfferWallManager.
                mBinding.fyberContainer.setOnClickListener(View.OnClickListener {
                    if (!ClickUtil.isCanClick()) {
                        return@OnClickListener
                    }
                    try {

                        val data = JSONObject()
                        data.put("from", "3")
                        StatisticsManager.getInstance().sendEvent("rv_ad_banner_click", data)
                    } catch (e: Exception) {
                        LogUtil.e(StatisticsManager.TAG, e)
                    }
                    val ready = AdManager.getInstance()
                        .hasReadyRewardAd("7c76d887f24c14da")
                    // The tile is hidden before showing or loading; it comes back only when
                    // cacheFyberRV finds or loads an ad.
                    changeContainer(false)
                    if (ready) {
                        showAds()
                    } else {

                        cacheFyberRV()
                    }
                })
                mBinding.ivFairyBoard.visibility = View.GONE
                // Preloads on setup, so the tile becomes visible only once an ad is ready.
                cacheFyberRV()
            }
        }
    }

    /**
     * Does nothing unless isPrepareLoadAds(3) allows loading. With no ad ready it hides the tile
     * and caches one, revealing the tile in onLoaded; with an ad ready it reveals the tile at
     * once. Both reveal paths send the same show event.
     */
    private fun cacheFyberRV() {
        if (AdManager.getInstance().isPrepareLoadAds(3)) {
            if (!AdManager.getInstance()
                    .hasReadyRewardAd("7c76d887f24c14da")
            ) {
                changeContainer(false)
                AdManager.getInstance().cacheRewardAd("7c76d887f24c14da", object : RewardAdCallback() {
                    override fun onLoaded() {
                        super.onLoaded()
                        try {
                            val data = JSONObject()
                            data.put("from", "3")
                            StatisticsManager.getInstance().sendEvent("rv_ad_banner_show", data)
                        } catch (e: java.lang.Exception) {
                            LogUtil.e(StatisticsManager.TAG, e)
                        }
                        changeContainer(true)
                        mBinding.fyberRv.visibility = View.VISIBLE
                    }

                    // The failure callbacks only call super, so the tile stays hidden after a
                    // failed load.
                    override fun onFailed(isTimeout: Boolean) {
                        super.onFailed(isTimeout)
                    }

                    override fun onError() {
                        super.onError()
                    }
                })
            } else {
                try {
                    val data = JSONObject()
                    data.put("from", "3")
                    StatisticsManager.getInstance().sendEvent("rv_ad_banner_show", data)
                } catch (e: java.lang.Exception) {
                    LogUtil.e(StatisticsManager.TAG, e)
                }
                changeContainer(true)
                mBinding.fyberRv.visibility = View.VISIBLE
            }
        }
    }

    /**
     * onShow and onClosed increase and decrease RewardAdCounter as a pair. After closing,
     * FyberAdEvent(3) is posted on MessageBus and a new ad is cached so the tile can return; a
     * failed show only toasts.
     */
    private fun showAds() {
        AdManager.getInstance().showRewardAd("7c76d887f24c14da", object : RewardAdCallback() {
            override fun onClosed() {
                super.onClosed()
                try {
                    val data = JSONObject()
                    data.put("from", "3")
                    StatisticsManager.getInstance().sendEvent("rv_ad_video_play_camplete", data)

                } catch (e: java.lang.Exception) {
                    LogUtil.e(StatisticsManager.TAG, e)
                }
                RewardAdCounter.getInstance().rewardAdDecrease()
                MessageBus.getDefault()
                    .send(FyberAdEvent(3), FyberAdEvent::class.java)
                // Without this re-cache the tile would stay hidden after the first view, since the
                // click handler hid it.
                cacheFyberRV()
            }

            override fun onShow() {
                super.onShow()
                RewardAdCounter.getInstance().rewardAdIncrease()
            }

            override fun onFailed(isTimeout: Boolean) {
                super.onFailed(isTimeout)
                ToastUtil.showShort(VideoChatApp.get(), R.string.ad_request_failed)
            }
        }, false)
    }

    /**
     * Takes the larger of app height minus status bar and 70% of app height. Example: 2000 and 80
     * give 1920 against 1400, so 1920. This is recomputed on every read.
     */
    private val currentMaxHeight: Int
        get() = if (DeviceUtil.getAppHeight(popActivity) - DeviceUtil.getStatusBarHeight() > (DeviceUtil.getAppHeight(
                popActivity
            ) * 0.7).toInt()
        ) {
            DeviceUtil.getAppHeight(popActivity) - DeviceUtil.getStatusBarHeight()
        } else {
            (DeviceUtil.getAppHeight(popActivity) * 0.7).toInt()
        }

    /**
     * The animation asset is chosen by layout direction, and the banner auto-play starts only
     * after initBanner has decided visibility.
     */
    private fun initAnimationView() {
        if (!mFirstData) {
            initBanner()
            mFirstData = true
        }

        mBinding.animationView.setAnimation(if (ResourceUtil.isRtl()) R.raw.mc_animation_edt else R.raw.mc_animation_fa)
        mBinding.animationView.playAnimation()
        // Checked after initBanner so that an empty or user-closed banner is not started.
        if (mBinding.clBanner.visibility == View.VISIBLE) {
            mBinding.banner.start()
        }
        checkDailyTask()
    }

    /**
     * All observers use the host activity as their lifecycle owner, so they stay bound for as long
     * as that activity lives.
     */
    override fun initViewObservable() {
        mViewModel.userAsset.observe(mContext) { data: Int ->
            mBinding.profileCoin.text = data.toString()
        }
        // Null user info is skipped and the previous values stay on screen.
        mViewModel.getUserInfoEntity().observe(mContext) { data: UserInfoEntity? ->
            data?.let {
                updateUserInfo(it)
            }
        }
        mViewModel.vipLiveData
            .observe(mContext) { data: VipStatusResponse? ->
                data?.let {
                    // Only isVip == 1 counts as VIP; every other value hides the expiry text and
                    // the avatar frame.
                    if (it.isVip == 1) {
                        mBinding.plusBtnProgressbar.visibility = View.VISIBLE
                        mBinding.plusBtnProgressbar.text = mViewModel.getVipExpireTime(mContext)
                        mBinding.itemAccount.setAvatarFrameVisible(true, true)
                    } else {
                        mBinding.plusBtnProgressbar.visibility = View.GONE
                        mBinding.itemAccount.setAvatarFrameVisible(false, true)
                    }
                }
            }
        mShopPayViewModel =
            VideoChatApp.get().getAppViewModelProvider().get(ShopPayViewModel::class.java)

        // Every emission re-runs setupDiscountView, which registers the tick listener again under
        // the same key.
        mShopPayViewModel?.discountProductList?.observe(mContext) {
            setupDiscountView()
        }
        // A VIP purchase hides the ad tiles, matching checkFyberAd's early return for VIP users.
        MessageBus.getDefault().register(
            this,
            PayResultEvent::class.java,
            PayResultEvent::class.java
        ) {
            if (it.isVip()) {
                if (mBinding.ivFairyBoard.visibility == View.VISIBLE) {
                    mBinding.ivFairyBoard.visibility = View.GONE
                    mBinding.shadowPurpleIv.visibility = View.GONE
                }
                if (mBinding.fyberRv.visibility == View.VISIBLE) {
                    mBinding.fyberRv.visibility = View.GONE
                }
            }
        }
        MessageBus.getDefault().register(
            this,
            UpdateAvatarEvent::class.java,
            UpdateAvatarEvent::class.java
        ) {
            mBinding.itemAccount.setAvatarFrameVisible(it.isShowFrame)
        }
        // Registered with an empty handler.
        MessageBus.getDefault().register(
            this, "token_bind_email_success"
        ) {
        }
        // Both daily tokens refresh the unread hint through checkDailyTask.
        MessageBus.getDefault().register(
            this, "token_remove_daily_tips"
        ) {
            checkDailyTask()
        }
        MessageBus.getDefault().register(
            this, "token_get_daily_success"
        ) {
            checkDailyTask()
        }
    }

    /**
     * Unregisters the tick timer under the same "ProfileActivity" key used in setupDiscountView,
     * and re-enables the first guide.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mBinding.animationView.clearAnimation()
        CountDownManager.get().unRegisterTickTimer("ProfileActivity")
        GuideManager.getInstance().setFirstGuideEnable(true)
    }

    /**
     * The pop and its host activity end together, because dismissing finishes mContext.
     */
    override fun onDismiss() {
        super.onDismiss()
        mContext.finish()
    }

    /**
     * Wires the remaining tap targets. Edit-profile is reachable from both the name and the
     * avatar.
     */
    private fun initListener() {
        mBinding.tvName.setOnClickListener {
            startEditProfileActivity()
        }
        mBinding.itemAccount.setOnClickListener {
            startEditProfileActivity()
        }
        mBinding.ivClose.setOnClickListener {
            dismiss()
        }


        mBinding.profileSettingTv.setOnClickListener {
            if (ClickUtil.isCanClick()) {
                // Request code 100 is the one onActivityResultHandle checks before offering the
                // rate prompt.
                startActivityForResult(SettingsActivity::class.java, 100)
                StatisticsManager.getInstance().sendEvent("me_settings_click")
            }
        }
        mBinding.profileCoinCard.setOnClickListener {
            if (ClickUtil.isCanClick()) {
                ShopActivity.start(mContext, 3)
            }
        }
        mBinding.profileShareTv.setOnClickListener {
            val title = resources.getString(R.string.str_share_message)
            ShareUtil.share(mContext, title, null)

            StatisticsManager.getInstance().sendEvent("me_share_click")
        }
        mBinding.clVip.setOnClickListener {
            if (ClickUtil.isCanClick()) {
                MemberActivity.start(mContext, true, 0, 3)
            }
        }
        // Fires when config arrives after creation, so checkFyberAd can run a second time and
        // switch the tile on.
        MessageBus.getDefault().register(
            this, "token_get_fyber_config_end"
        ) {
            checkFyberAd()
        }


    }

    /**
     * Throttled and launched through the helper that adds pageNode.
     */
    private fun startEditProfileActivity() {
        if (!ClickUtil.isCanClick()) {
            return
        }
        startActivity(mContext, EditProfileActivity::class.java)
        StatisticsManager.getInstance().sendEvent("me_profile_edit_click")
    }

    /**
     * Runs on each user-info emission, so every view and click listener set here is re-applied
     * each time. Gender 0 gets the female icon and every other value gets the male icon.
     */
    private fun updateUserInfo(userInfo: UserInfoEntity) {
        ImageLoader.with(this).load(userInfo.avatar).placeholder(R.drawable.bg_avatar_default_2)
            .error(R.drawable.bg_avatar_default_2).transform(CircleTransform())
            .into(mBinding.itemAccount.getAvatarView())
        mBinding.tvName.text = userInfo.name
        mBinding.tvAgeGender.text =
            AgeUtil.getAge(userInfo.birthday)

        mBinding.tvUserId.text = userInfo.uid.toString()
        ResourceUtil.setDrawableStart(
            mBinding.tvAgeGender, if (userInfo.gender == 0) {
                R.drawable.icon_female
            } else {
                R.drawable.icon_male
            }
        )
        mBinding.clipId.setOnClickListener {
            // The clip label is empty and the content is the uid as text.
            val data: ClipData = ClipData.newPlainText("", userInfo.uid.toString())
            val clipboardManager: ClipboardManager =
                mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboardManager.setPrimaryClip(data)
            ToastUtil.showShort(resources.getString(R.string.str_copy_id))
        }
        if (userInfo.introduce == null) {
            mBinding.tvDesc.visibility = View.GONE
        } else {
            // trim { it <= ' ' } strips spaces and control characters, so an intro of only blanks
            // is hidden.
            if (TextUtils.isEmpty(userInfo.introduce.trim { it <= ' ' })) {
                mBinding.tvDesc.visibility = View.GONE
            } else {
                mBinding.tvDesc.text = userInfo.introduce
                mBinding.tvDesc.visibility = View.VISIBLE

            }
        }
        // The email row appears only when the config flag is exactly true. An unbound email shows
        // the reward amount when it is above 0, or the badge otherwise, and tapping opens
        // EmailLoginActivity.
        if ((mViewModel?.userConfig?.isShowBindingEmail) == true) {
            mBinding.profileEmailCl.visibility = View.VISIBLE
            // Missing config gives 0, which selects the badge instead of the reward amount.
            val gold = mViewModel?.userConfig?.bingingEmailGoldAward ?: 0
            if (TextUtils.isEmpty(userInfo.bindEmail)) {
                mBinding.accountEmailTv.visibility = View.GONE
                if (gold > 0) {
                    mBinding.emailRewardLl.visibility = View.VISIBLE
                    mBinding.badgeIv.visibility = View.GONE
                    mBinding.receiveTv.text = gold.toString()
                } else {
                    mBinding.emailRewardLl.visibility = View.GONE
                    mBinding.badgeIv.visibility = View.VISIBLE
                }
                mBinding.profileEmailCl.setOnClickListener {
                    EmailLoginActivity.start(mContext, true, false)
                }
            } else {
                mBinding.accountEmailTv.visibility = View.VISIBLE
                mBinding.badgeIv.visibility = View.GONE
                mBinding.emailRewardLl.visibility = View.GONE
                mBinding.emailArrowIv.visibility = View.GONE
                mBinding.accountEmailTv.text = userInfo.bindEmail
                // Because this method re-runs, clearing the listener stops a row that was unbound
                // earlier from staying tappable.
                mBinding.profileEmailCl.setOnClickListener(null)
            }
        } else {
            mBinding.profileEmailCl.visibility = View.GONE
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.activity_mine_profile
    }

    override fun getMaxHeight(): Int {
        return currentMaxHeight
    }

    /**
     * The sheet is never shorter than 70% of the app height and never taller than
     * currentMaxHeight.
     */
    override fun getMinimumHeight(): Int {
        return (DeviceUtil.getAppHeight(popActivity) * 0.7).toInt()
    }

    /**
     * The host calls this from its activity-result handling. Only request code 100 from settings,
     * combined with isShowRate, opens the rate prompt, and any exception is swallowed.
     */
    fun onActivityResultHandle(requestCode: Int) {
        try {
            if (requestCode == 100 && mViewModel.isShowRate()) {
                showRateDialog()
            }
        } catch (e: Exception) {

        }

    }

    /**
     * Queues two priority-99 forced windows: RateDialog is shown now, and EvaluationDialog is
     * added to the queue. A review or a dismiss disables the evaluation window and continues the
     * queue, while an evaluation request passes the rating and shows it as the target.
     */
    private fun showRateDialog() {
        val dialog = EvaluationDialog(pageNode)

        val evaluationDialogWindow = DialogWindow.Builder()
            .priority(99).window(dialog)
            .setAutoShowNext(true).setCanShow(true).forceShow(true)
            .setWindowName(dialog.className).build()

        val rateDialog = RateDialog(pageNode).apply {
            setTransparent(true)
            animStyle = R.style.DialogVipAnimate
            // Width is 82% of the screen, so 1080 px becomes 885.
            setWidth((ScreenUtil.getScreenWidth() * 0.82).toInt())
        }
        rateDialog.setOnReviewListener {
            WindowQueue.getInstance().disableWindow(dialog.className)
            WindowQueue.getInstance().continueShow(mContext, mContext.supportFragmentManager)

            // Uses the Play in-app review API: the flow is launched only when the request
            // succeeds, and completion or failure is otherwise ignored.
            val manager: ReviewManager = ReviewManagerFactory.create(mContext)
            val request: Task<*> = manager.requestReviewFlow()
            request.addOnCompleteListener { request ->
                if (request.isSuccessful()) {
                    // We can get the ReviewInfo object
                    val reviewInfo: ReviewInfo =
                        request.getResult() as ReviewInfo
                    val flow: Task<*> =
                        manager.launchReviewFlow(mContext, reviewInfo)
                    flow.addOnCompleteListener { }
                }
            }
        }
        rateDialog.setOnDismissListener {

            WindowQueue.getInstance().disableWindow(dialog.className)
            WindowQueue.getInstance().continueShow(mContext, mContext.supportFragmentManager)
        }
        rateDialog.setOnEvaluationShowListener {
            dialog.rateNum = it
            WindowQueue.getInstance()
                .showTarget(mContext, mContext.supportFragmentManager, evaluationDialogWindow)

        }

        // autoShowNext is false here but true for the evaluation window.
        val rateDialogWindow = DialogWindow.Builder()
            .priority(99).window(rateDialog)
            .setAutoShowNext(false).setCanShow(true).forceShow(true)
            .setWindowName(rateDialog.className).build()

        // The evaluation window is added only after the rate window is shown.
        WindowQueue.getInstance().showWindow(mContext, mContext.supportFragmentManager, rateDialogWindow)
        WindowQueue.getInstance().addWindow(evaluationDialogWindow)
    }


    /**
     * Every launched Intent carries pageNode under PAGE_NODE.
     */
    private fun <T> startActivity(activity: FragmentActivity, clazz: Class<T>) {
        val intent = Intent(mContext, clazz)
        intent.putExtra(BaseViewModel.ParameterField.PAGE_NODE, pageNode)
        mContext.startActivity(intent)
    }

    private fun <T> startActivityForResult(clazz: Class<T>, requestCode: Int) {
        val intent = Intent(mContext, clazz)
        intent.putExtra(BaseViewModel.ParameterField.PAGE_NODE, pageNode)
        mContext.startActivityForResult(intent, requestCode)
    }


    /**
     * Delegates with a null bundle, and the "bundle" extra is added only when a bundle is
     * non-null.
     */
    private fun startContainerActivity(fragmentName: String) {
        startContainerActivity(fragmentName, null)
    }

    private fun startContainerActivity(fragmentName: String, bundle: Bundle?) {
        val intent = Intent(mContext, CommonContainerActivity::class.java)
        intent.putExtra("fragment", fragmentName)
        if (null != bundle) {
            intent.putExtra("bundle", bundle)
        }
        intent.putExtra(BaseViewModel.ParameterField.PAGE_NODE, pageNode)
        mContext.startActivity(intent)
    }

    /**
     * The show event fires each time the entry is made visible.
     */
    private fun updateMomentsView() {

        if (mViewModel.isShowMoments()) {
            mBinding.clMoments.visibility = View.VISIBLE
            try {
                val data = JSONObject()
                data.put("from", 1)
                StatisticsManager.getInstance().sendEvent("moments_entrance_show", data)
            } catch (e: java.lang.Exception) {
                LogUtil.e(StatisticsManager.TAG, e)
            }
        } else {
            mBinding.clMoments.visibility = View.GONE
        }
    }

    /**
     * While the shared countdown runs, each tick writes the formatted remaining time and finish
     * hides the container; when it is not running, the container is hidden at once.
     */
    private fun setupDiscountView() {
        if (CountDownManager.get().isStart) {
            mBinding.countDownTvContainer.visibility = View.VISIBLE
            CountDownManager.get()
                .registerTickTimer("ProfileActivity", object : CountDownManager.TickListener {
                    override fun onTick(millisUntilFinished: Long) {
                        val countDownTimeFormat = TimeUtil.getCountTimeFromLong(millisUntilFinished)
                        mBinding.countDownTv.text = countDownTimeFormat
                    }

                    override fun onFinish() {
                        mBinding.countDownTvContainer.visibility = View.GONE
                    }
                })
        } else {
            mBinding.countDownTvContainer.visibility = View.GONE
        }
    }

    /**
     * Returns early when the activity is finishing or destroyed, since ad callbacks can arrive
     * late. Shown tile: 4dp coin margin, 90x52dp animation, 20sp centred coin text and 11sp label.
     * Hidden tile: 16dp, 140x78dp, 24sp start-aligned and 16sp.
     */
    private fun changeContainer(showAdTile: Boolean){
        if (mContext.isFinishing || mContext.isDestroyed) {
            return
        }
        if (showAdTile){
            mBinding.fyberContainer.visibility = View.VISIBLE
            mBinding.shadowPurpleIv.visibility = View.VISIBLE
            val coinCardParams =
                mBinding.profileCoinCard.layoutParams as ConstraintLayout.LayoutParams
            coinCardParams.marginEnd = ScreenUtil.dp2px(4f)
            mBinding.profileCoinCard.layoutParams =
                coinCardParams
            val animationViewParams = mBinding.animationView.layoutParams as RelativeLayout.LayoutParams
            animationViewParams.width = ScreenUtil.dp2px(90f)
            animationViewParams.height = ScreenUtil.dp2px(52f)
            mBinding.animationView.layoutParams = animationViewParams
            mBinding.profileCoin.textSize = 20f
            mBinding.profileCoin.gravity = Gravity.CENTER
            mBinding.myDiamondTv.textSize = 11f
        }else{
            mBinding.fyberContainer.visibility = View.GONE
            mBinding.shadowPurpleIv.visibility = View.GONE
            val coinCardParams =
                mBinding.profileCoinCard.layoutParams as ConstraintLayout.LayoutParams
            coinCardParams.marginEnd = ScreenUtil.dp2px(16f)
            mBinding.profileCoinCard.layoutParams =
                coinCardParams
            val animationViewParams = mBinding.animationView.layoutParams as RelativeLayout.LayoutParams
            animationViewParams.width = ScreenUtil.dp2px(140f)
            animationViewParams.height = ScreenUtil.dp2px(78f)
            mBinding.animationView.layoutParams = animationViewParams
            mBinding.profileCoin.textSize = 24F
            mBinding.profileCoin.gravity = Gravity.START
            mBinding.myDiamondTv.textSize = 16f
        }

    }
    /**
     * The close button is hidden only when checkBannerCloseStatus is 0. A saved close flag for key
     * "3" hides the banner, and tapping close saves {"3": true} through the view model and hides
     * it as well.
     */
    private fun funBannerClose() {
        if (mViewModel.userConfig.checkBannerCloseStatus == 0) {
            mBinding.ivBannerClose.visibility = View.GONE
        } else {
            mBinding.ivBannerClose.visibility = View.VISIBLE
        }
        val bannerCloseStatus = mViewModel.getBannerCloseStatus("3")
        if (bannerCloseStatus) {
            mBinding.clBanner.visibility = View.GONE
        }
        mBinding.ivBannerClose.setOnClickListener {
            val bannerCloseStatus: MutableMap<String, Boolean> = HashMap()
            bannerCloseStatus["3"] = true
            mViewModel.saveBannerCloseStatus(bannerCloseStatus)
            mBinding.clBanner.visibility = View.GONE
            try {
                val jsonObject = JSONObject()
                jsonObject.put("from", 3)
                StatisticsManager.getInstance().sendEvent("banner_close_click", jsonObject)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns both the popup view and the pop instance, so the caller can show it and also forward
     * activity results to onActivityResultHandle.
     */
    companion object {
        @JvmStatic
        fun create(activity: FragmentActivity, pageNode: String?): PopResult<BasePopupView, ProfileBottomPop> {
            val bottomPop = ProfileBottomPop(activity, pageNode)
            val view = XPopupHelper.Builder(activity)
                .isDestroyOnDismiss(true)
                .moveUpToKeyboard(false)
                .asCustom(bottomPop)
            return PopResult(view, bottomPop)
        }
    }
}
