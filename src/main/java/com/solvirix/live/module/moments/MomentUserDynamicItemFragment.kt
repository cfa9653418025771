/*
 * Shows one moment full screen, either as a video or as a pager of picture fragments. The video
 * plays through a lazily built VideoPlayer that reports back to this fragment. The pager
 * auto-advances every three seconds until the user touches it. initView picks the mode and stores
 * it in the activity-scoped MomentEventViewModel as isVideo, which later chooses the analytics
 * moment_type, the view that calculatePercentage resizes and whether visibility changes touch the
 * player. Like, comment, greet, report, follow and call actions go through
 * MomentUserDynamicViewModel, reading currentMoment, currentMomentLivedata and momentLikeEvent in
 * a fixed fallback order. The comment popup reports how much screen it covers, which both shrinks
 * the media and decides what back does.
 */
package com.solvirix.live.module.moments

import android.annotation.SuppressLint
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.android.im.model.imstatus.SubOnlineStatusInfo
import com.common.architecture.base.BaseBottomDialogFragment
import com.common.architecture.base.BaseFragment
import com.lxj.xpopup.core.BasePopupView
import com.module.common.analytics.tga.VideoCallTrackerInfo
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.solvirix.live.R
import com.solvirix.live.app.AppViewModelFactory
import com.solvirix.live.app.VideoChatApp
import com.solvirix.live.data.IMViewModel
import com.solvirix.live.data.eventbus.AddFriendResultEvent
import com.solvirix.live.data.im.IMLiveUserWrapper
import com.solvirix.live.data.im.IMUserFactory
import com.solvirix.live.data.source.http.ServerProtocol
import com.solvirix.live.data.source.http.response.MomentsListResponse
import com.solvirix.live.databinding.FragmentMomentUserDynamicPreviewBinding
import com.solvirix.live.manager.UserOnlineStatusManager
import com.solvirix.live.module.chat.IMChatActivity
import com.solvirix.live.module.common.mvvm.fragment.CommonMvvmFragment
import com.solvirix.live.module.lrpush.dialog.PriceConfirmDialog
import com.solvirix.live.module.match.connect.CallFragment
import com.solvirix.live.module.pay.OtherSceneCallConfirmDialog
import com.solvirix.live.module.price.RequestCallPriceDialog
import com.solvirix.live.module.profile.detail.OnlineProfileFragment
import com.solvirix.live.module.profile.detail.ProfileFragment
import com.solvirix.live.module.report.UserReportDialog
import com.solvirix.live.module.shop.ShopDialog
import com.solvirix.live.player.PlayStateEnum
import com.solvirix.live.utils.KotlinExt

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.yield

import unnamed.AvatarUtil
import unnamed.CircleTransform
import unnamed.ClickUtil
import unnamed.CountryUtil
import unnamed.IVideoPlayer
import unnamed.ImageLoader
import unnamed.ImOnlineStatusManager
import unnamed.MessageBus
import unnamed.MomentFriendChangeEvent
import unnamed.MomentPreviewCloseEvent
import unnamed.OnlineStatusListener
import unnamed.ResourceUtil
import unnamed.ScreenUtil
import unnamed.ToastUtil
import unnamed.VideoPlayer

/**
 * Shows one moment, either a video or a picture pager, full screen. The moment is passed through
 * the constructor rather than arguments; MomentPreviewActivity's fragment factory builds it again
 * from its intent when saved state is restored.
 */
class MomentUserDynamicItemFragment(
        mPageNode: String,
        val moment: MomentsListResponse.Moment,
        val pageIndex: Int? = null,
        val from: Int?
) : CommonMvvmFragment<FragmentMomentUserDynamicPreviewBinding, MomentUserDynamicViewModel>(
        mPageNode
), IVideoPlayer.OnPreparedListener, IVideoPlayer.OnPauseListener, IVideoPlayer.OnPlayStartListener,
        IVideoPlayer.OnCompletionListener, OnlineStatusListener {
    /**
     * Activity-scoped, so isVideo, the tab, from and the first-picture flag are shared with every
     * other fragment of the same activity.
     */
    private val thinkingEventViewModel: MomentEventViewModel by activityViewModels()

    /**
     * Holds the delayed play/pause toggle started by a tap on the video; a love click cancels it,
     * so a love gesture inside the 200 ms delay suppresses the toggle.
     */
    private var loveJob: Job? = null
    /**
     * Time of the last accepted tap on likeAnim; taps within 1000 ms of it are ignored, and the
     * initial 0 lets the first tap through.
     */
    private var lastLikeClickTime: Long = 0

    /**
     * Built on the first comment tap and reused afterwards, so it keeps the moment and callbacks
     * passed when it was created.
     */
    private var commentPop: BasePopupView? = null

    /**
     * Auto-advance coroutine of the picture pager; any touch on the pager cancels it.
     */
    var job: Job? = null
    /**
     * Set by onCompletion and cleared by onPlayStart or a restart; while true, a tap on the video
     * replays from 0 instead of toggling.
     */
    private var isCompleted = false


    companion object {
        /**
         * Java-callable factory; unlike the constructor it defaults from to 0, and a null
         * pageIndex starts the pager on its first page.
         */
        @JvmStatic
        fun create(
                mPageNode: String,
                moment: MomentsListResponse.Moment,
                pageIndex: Int? = null,
                from: Int? = 0,
        ) = MomentUserDynamicItemFragment(mPageNode, moment,pageIndex,from)
    }

    override fun initContentView(): Int {
        return R.layout.fragment_moment_user_dynamic_preview
    }

    override fun initVariableId(): Int {
        return 4
    }

    override fun onBindViewModelFactory(): ViewModelProvider.Factory? {
        return AppViewModelFactory.getInstance(mActivity.application)
    }

    override fun onBindViewModel(): Class<MomentUserDynamicViewModel> = MomentUserDynamicViewModel::class.java

    override fun handleOnBackPressed(): Boolean {
        // coveredHeight holds the height passed to calculatePercentage by the comment popup. Above 10 the
        // popup is treated as open, so back dismisses it instead of leaving.
        if (coveredHeight > 10) {
            commentPop?.dismiss()
        } else {
            close()
        }
        return true
    }


    override fun initView() {
        super.initView()
        // Seeds currentMoment from the constructor argument; later non-null emissions of
        // currentMomentLivedata replace it.
        mViewModel.currentMoment = moment
        mViewModel.setFrom(from ?: 0)
        mViewModel.selectMoment(moment.id, thinkingEventViewModel.getTab())
        // Paired with removeOnlineStatusHandler in onDestroyView.
        ImOnlineStatusManager.getInstance().addOnlineStatusHandler(this)
        // 显示点赞状态
        mBinding.likeAnim.playAnim(!moment.isLike, false)
        // Video wins when a moment has both video and images; with neither, the page leaves
        // through finishActivity.
        if (!moment.video.isNullOrEmpty()) {
            // Must be set before setUpExtendFunctionView, the analytics events and
            // calculatePercentage, which all read isVideo.
            thinkingEventViewModel.isVideo = true;
            mBinding.loveViews.visibility=View.VISIBLE
            moment.video?.let { setVideoInit(it)
            }
        } else if (!moment.images.isNullOrEmpty()) {
            thinkingEventViewModel.isVideo = false;
            mBinding.loveViews.visibility=View.GONE
            setPictureInit(moment.images, pageIndex)
        } else {
            finishActivity()
        }
        setUpExtendFunctionView()
    }

    /**
     * momentsMultiOption 1 turns ivFollow into a call button that goes through videoCallClick. 0
     * makes it an add-friend button guarded by checkShowPriceConfirmDialog. Any other value
     * attaches no listener.
     */
    private fun setUpExtendFunctionView() {
        if (mViewModel.userConfig.momentsMultiOption == 1) { // 若为combine,恒为视频
            // Forced visible only in mode 1; in mode 0 initFillData sets the visibility from
            // friendType.
            mBinding.ivFollow.visibility = View.VISIBLE
            mBinding.ivFollow.setImageResource(R.drawable.icon_moments_mixed_call)
            mBinding.ivFollow.setOnClickListener {
                // The same event is sent by both buttons, with type 1 here and 0 in the other
                // branch; moment_type is 2 for video and 1 for pictures.
                KotlinExt.sendKtEvent(
                        "moments_list_call_click",
                        Pair("tab", thinkingEventViewModel.getTab()),
                        Pair(
                                "type", 1
                        ),
                        Pair("moment_id", moment.id),
                        Pair("moment_author_id", moment.uid),
                        Pair("moment_type", if (thinkingEventViewModel.isVideo) 2 else 1),
                        Pair("from",thinkingEventViewModel.from),
                        Pair("page",1)
                )
                videoCallClick()
            }
        } else if (mViewModel.userConfig.momentsMultiOption == 0) {
            mBinding.ivFollow.setImageResource(R.drawable.icon_moments_audio_call)
            mBinding.ivFollow.setOnClickListener {
                KotlinExt.sendKtEvent(
                        "moments_list_call_click",
                        Pair("tab", thinkingEventViewModel.getTab()),
                        Pair(
                                "type", 0
                        ),
                        Pair("moment_id", moment.id),
                        Pair("moment_author_id", moment.uid),
                        Pair("moment_type", if (thinkingEventViewModel.isVideo) 2 else 1),
                        Pair("from",thinkingEventViewModel.from),
                        Pair("page",1)
                )
                checkShowPriceConfirmDialog(
                        Runnable { addFriendClick() }
                )
            }
        }
    }

    override fun initListener() {
        super.initListener()
        // 视频时点击屏幕暂停/播放
        mBinding.video.setOnClickListener {
            // The 200 ms delay leaves room for a love click to cancel this job first;
            // launchWhenResumed also holds the toggle while the fragment is not resumed.
            loveJob = lifecycleScope.launchWhenResumed {
                delay(200)
                // The player does not loop, so after completion it is restarted by seeking to 0
                // and starting. The keep-screen-on flag that onCompletion cleared is set again.
                if (isCompleted) {
                    mBinding.ivPause.visibility=View.GONE
                    mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    videoPlayer.seekTo(0)
                    videoPlayer.start()
                    isCompleted = false
                } else {
                    // The state after playPause sets the pause icon and autoResume; preparing
                    // counts as playing, so a tap during loading does not show the icon.
                    videoPlayer.playPause()
                    if (videoPlayer.playState == PlayStateEnum.STATE_PLAYING ||
                            videoPlayer.playState == PlayStateEnum.STATE_PREPARING
                    ) {
                        mBinding.ivPause.visibility=View.GONE
                        autoResume = true
                    } else {
                        mBinding.ivPause.visibility=View.VISIBLE
                        autoResume = false
                    }

                }
            }
        }

        mBinding.ivAvatar.setOnClickListener {
            startContainerActivity(
                OnlineProfileFragment::class.java.canonicalName,
                ProfileFragment.createBundle(
                    moment.uid,
                    22,
                    pageNode,
                    ServerProtocol.LiveVideoType.MEDIA_CALL_MOMENTS)
            )
        }
        //点赞
        mBinding.loveViews.setLoveClick{
            // Cancelling loveJob first stops a pending play/pause toggle; ClickUtil.isCanClick
            // then throttles repeated love gestures.
            loveJob?.cancel()
            if(ClickUtil.isCanClick()){
                // loveClick only likes and never unlikes, so a love gesture on a liked moment
                // changes nothing.
                loveClick()
            }
        }
        // 取消
        mBinding.back.setOnClickListener { close() }
        // 点赞,动画
        mBinding.likeAnim.setOnClickListener {
            // Example: taps at 0 ms and 800 ms send one request, and a third tap at 1200 ms sends
            // another, because only accepted taps move lastLikeClickTime.
            if (System.currentTimeMillis() - lastLikeClickTime > 1000) {
                // The freshest like state wins: the last like or unlike result, then the observed
                // moment, then the seeded one; null counts as not liked, so the tap likes.
                val isLiked: Boolean? =
                    mViewModel.momentLikeEvent.value?.isLiked
                        ?: mViewModel.currentMomentLivedata.value?.isLike
                        ?: mViewModel.currentMoment?.isLike
                if (isLiked == true) {
                    mViewModel.unLike(moment.id)
                } else {
                    mViewModel.like(moment.id)
                }
                lastLikeClickTime = System.currentTimeMillis()
            }

        }
        // 打招呼
        mBinding.ivHello.setOnClickListener {
            // Opens chat with the author of currentMoment; if currentMoment is null, neither the
            // chat nor the analytics event happens.
            if (ClickUtil.isCanClick()) {
                    mViewModel.currentMoment?.run {
                            IMChatActivity.start(mActivity, uid, IMUserFactory.createIMUser(this), 0,pageNode)
                            KotlinExt.sendKtEvent(
                                    "moments_list_hi_click",
                                    Pair("tab", thinkingEventViewModel.getTab()),
                                    Pair("moment_id", moment.id),
                                    Pair("moment_author_id", moment.uid),
                                    Pair("moment_type", if (thinkingEventViewModel.isVideo) 2 else 1),
                                    Pair("from",thinkingEventViewModel.from),
                                    Pair("page",1)
                            )
                    }
            }
        }
        // 评论
        mBinding.ivComments.setOnClickListener {
            KotlinExt.sendKtEvent(
                    "moments_list_comment_click",
                    Pair("tab", thinkingEventViewModel.getTab()),
                    Pair("moment_id", moment.id),
                    Pair("moment_author_id", moment.uid),
                    Pair("moment_type", if (thinkingEventViewModel.isVideo) 2 else 1),
                    Pair("from",thinkingEventViewModel.from),
                    Pair("page",1)
            )
            // The first callback passes the popup's covered height on to calculatePercentage. The
            // second stores the updated moment in the view model and refreshes the comment count.
            if (commentPop == null) {
                commentPop = MomentUserDynamicCommitPop.create(this, pageNode, moment.id,
                        mViewModel.currentMoment
                                ?: mViewModel.currentMomentLivedata.value ?: moment,
                        { _, coveredHeight, _, _ -> this.calculatePercentage(coveredHeight) },
                        { moment: MomentsListResponse.Moment? ->
                            moment?.let {
                                mViewModel.setCurrentMoment(it)
                                mBinding.tvComments.text = it.commentCount.toString()
                            }
                        })

            }
            commentPop?.show()
        }

        // On confirm the moment is marked reported in the view model for the current tab and a
        // toast is shown; cancel does nothing.
        mBinding.ivReport.setOnClickListener {
            UserReportDialog.create(IMUserFactory.createIMUser(moment), 6, pageNode)
                    .setDialogActionListener(object : BaseBottomDialogFragment.DialogActionListener {
                        override fun confirm() {
                            mViewModel.updateReportMoment(moment, thinkingEventViewModel.getTab())
                            ToastUtil.showShort("举报成功")
                        }

                        override fun cancel() {
                        }
                    }).show(childFragmentManager)
        }
    }

    override fun initViewObservable() {
        super.initViewObservable()
        // A null emission refills the views from the constructor moment. A non-null one first
        // becomes currentMoment, so the like and friend handlers work on the newest copy.
        mViewModel.currentMomentLivedata.observe(viewLifecycleOwner, {
            if (it == null) {
                initFillData(moment)
            } else {
                mViewModel.currentMoment = it
                initFillData(it)
            }
        })
        // Each like result patches currentMoment in place and hides the static ivLike so that only
        // likeAnim shows the state. It then sends the patched moment back through updateMoment for
        // the current tab.
        mViewModel.momentLikeEvent.observe(viewLifecycleOwner, {
            mViewModel.currentMoment?.isLike  = it.isLiked
            mViewModel.currentMoment?.likeCount  = it.likeCount
            mBinding.tvLike.text = it.likeCount.toString()
            mBinding.ivLike.visibility = View.INVISIBLE

            // The like asset is played after a like and the unlike asset after an unlike; in the
            // analytics event below, like_action is 0 for a like and 1 for an unlike.
            mBinding.likeAnim.playAnim(it.isLiked, true)
            KotlinExt.sendKtEvent(
                    "moments_list_liked_click",
                    Pair("tab", thinkingEventViewModel.getTab()),
                    Pair("moment_id", moment.id),
                    Pair("moment_author_id", moment.uid),
                    Pair("moment_type", if (thinkingEventViewModel.isVideo) 2 else 1),
                    Pair("from",thinkingEventViewModel.from),
                    Pair("like_action", if (it.isLiked) 0 else 1),
                    Pair("page",1)
                    )
            mViewModel.updateMoment(mViewModel.currentMoment, thinkingEventViewModel.getTab())
        })
        // Events for any user arrive here. Only one whose uid matches the current author changes
        // friendType and updates the view model, then rebroadcasts a MomentFriendChangeEvent for
        // that uid.
        MessageBus.getDefault().register(this, AddFriendResultEvent::class.java, AddFriendResultEvent::class.java) { event: AddFriendResultEvent ->
            //只用关心自己的各种moment
            if (mViewModel.currentMoment?.uid == event.uid) {
                mViewModel.currentMoment?.let { moment ->
                    moment.friendType = event.friendStatus
                    mViewModel.updateFriendMoment(moment, event, thinkingEventViewModel.getTab())
                    MessageBus.getDefault().send(MomentFriendChangeEvent(moment.uid), MomentFriendChangeEvent::class.java)
                }
            }
        }
    }


    /**
     * Whether playback should carry on when the page is resumed or shown again; a tap that pauses
     * sets it to false and a tap that plays sets it back to true.
     */
    private var autoResume = true
    /**
     * Created on first use, with this fragment registered as its prepared, pause, start and
     * completion listener; looping is off, so onCompletion fires at the end.
     */
    private val videoPlayer by lazy {
        VideoPlayer().apply {
            setOnPreparedListener(this@MomentUserDynamicItemFragment)
            setOnPauseListener(this@MomentUserDynamicItemFragment)
            setOnPlayStartListener(this@MomentUserDynamicItemFragment)
            setOnCompletionListener(this@MomentUserDynamicItemFragment)
            setLooping(false)
        }
    }

    private fun setVideoInit(url: String) {
        val isNet = url.startsWith("http://") || url.startsWith("https://")
        videoPlayer.startPlayVideo(mBinding.video, url, isNet)
        mBinding.loadingProgress.postDelayed(mPendingLoading, 500)

        mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Kept as one instance so onPrepared can remove exactly this pending callback.
     */
    private val mPendingLoading = Runnable { mBinding.loadingProgress.visibility = View.VISIBLE }


    @SuppressLint("ClickableViewAccessibility")
    private fun setPictureInit(images: List<String>?, firstIndex: Int?) {
        if (images.isNullOrEmpty()) return
        val pagerAdapter =
                MyPagerAdapter(childFragmentManager, images.map {
                    MomentUserDynamicPictureFragment.create(pageNode, it) { loveClick() }
                })
        // A limit equal to the image count keeps every picture page loaded while swiping.
        mBinding.viewPager.offscreenPageLimit = images.size
        mBinding.viewPager.adapter = pagerAdapter
        // A null firstIndex falls back to the first page.
        mBinding.viewPager.currentItem = firstIndex ?: 0
        mBinding.viewPager.overScrollMode = View.OVER_SCROLL_NEVER
        mBinding.liveTab.setCustomTabView { parent, position, _->
            LayoutInflater.from(parent.context)
                .inflate(R.layout.tab_moment_picture, parent, false)
        }

        mBinding.liveTab.setViewPager(mBinding.viewPager)
        // The page indicator is made visible only with two or more images; with one, it keeps the
        // visibility set by the layout.
        if (images.size > 1) {
            mBinding.liveTab.visibility=View.VISIBLE
        }

        mBinding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Tells the shared event view model whether the first picture is on screen.
                thinkingEventViewModel.setFirstPicture(position == 0)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        // With firstIndex null or -1, every index including 0 waits 3 s and is then selected, so 3
        // images take 9 s. With firstIndex 1 of 3, only index 2 follows, 3 s later. The loop does
        // not wrap and pauses while the fragment is not resumed.
        job=lifecycleScope.launchWhenResumed {
            images.forEachIndexed { index, _ ->
                // 第一次为全部播放  第二次为从固定哪里开始播放
                if(firstIndex==null || firstIndex == -1 || index > firstIndex){
                    delay(3000)
                    mBinding.viewPager.currentItem = index
                }else{
                    Log.d(BaseFragment.TAG, "setPictureInit: 跳出本次循环")
                }

            }
            yield()
            cancel()
        }

        // Any touch stops auto-advance for good; returning false lets the pager still handle the
        // touch as a swipe.
        mBinding.viewPager.setOnTouchListener { _, _ ->
            job?.cancel()
            false
        }
    }

    /**
     * Returns the prebuilt fragments; POSITION_NONE makes the pager treat every page as changed
     * whenever the adapter is notified of a data change.
     */
    inner class MyPagerAdapter(
        fm: FragmentManager,
        private val list: List<Fragment>
    ) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return list[position]
        }

        override fun getItemPosition(item: Any): Int = PagerAdapter.POSITION_NONE

        override fun getCount() = list.size
    }

    /**
     * 加载数据
     */
    private fun initFillData(moment: MomentsListResponse.Moment?) {
        // A null moment leaves every view as it is.
        moment?.let { item ->
            ImageLoader.with(mBinding.ivAvatar)
                .load(AvatarUtil.getSmallAvatar(item.avatar))
                .transform(CircleTransform())
                .placeholder(R.drawable.male)
                .error(R.drawable.male)
                .into(mBinding.ivAvatar.avatarView)
            // The avatar frame follows currentUserInfoEntity's isVipUser, not a field of the
            // moment; when either is null, the frame is left unchanged.
            mViewModel.currentUserInfoEntity?.isVipUser?.let {
                mBinding.ivAvatar.setAvatarFrameVisible(it)
            }
            mBinding.tvName.text = item.name
            // Whitespace-only text hides the description, but the text is still set.
            mBinding.tvMommentDesc.visibility =
                    if (item.content.text.trim().isEmpty()) View.GONE else View.VISIBLE
            mBinding.tvMommentDesc.setContent(item.content.text)
            mBinding.ivCountry.setImageBitmap(
                CountryUtil.getCountryBitmapSafety(
                    context, item.country
                )
            )
            mBinding.tvCountry.text = CountryUtil.getCountryNameSafety(
                    context, item.country
            )
            mBinding.tvLike.text = item.likeCount.toString()
            mBinding.tvComments.text = item.commentCount.toString()

            // An onlineStatus of 1 shows the dot; onlineStatusChanged may later override it.
            if (item.onlineStatus == 1) {
                mBinding.onlineStatus.visibility = View.VISIBLE
            } else {
                mBinding.onlineStatus.visibility = View.GONE
            }
            // In mode 0 the add-friend button shows only for friendType -1 or 2, and INVISIBLE
            // keeps its space. addFriendClick itself sends a request only for -1.
            if (mViewModel.userConfig.momentsMultiOption == 0) {
                if (item.friendType == -1 || item.friendType == 2) {
                    mBinding.ivFollow.visibility = View.VISIBLE
                } else {
                    mBinding.ivFollow.visibility = View.INVISIBLE
                }
            } else {
                // combine时，默认显示
            }
        }
    }

    /**
     * Like-only counterpart of the likeAnim handler, using the same fallback chain; it is also the
     * love click handed to picture pages.
     */
    private fun loveClick() {
        val isLiked: Boolean? =
            mViewModel.momentLikeEvent.value?.isLiked
                ?: mViewModel.currentMomentLivedata.value?.isLike
                ?: mViewModel.currentMoment?.isLike
        if (isLiked != true) {
            mViewModel.like(moment.id)
        }
    }

    /**
     * Decodes the chosen SVGA asset with a new parser on each call. initView passes !moment.isLike
     * with play false, so a liked moment shows frame 0 of the unlike asset.
     */
    private fun SVGAImageView.playAnim(isLike: Boolean, play: Boolean = true) {
        SVGAParser(mActivity).decodeFromAssets(
                if (isLike) "moments_like.svga" else "moments_unlike.svga",
                PlayAnimCallback(this, play)
        )
    }

    private fun updateLike(isLike: Boolean) {}

    // A picture page restored from saved state gets its love click here; new pages have it from
    // create.
    override fun onAttachFragment(childFragment: Fragment) {
        (childFragment as? MomentUserDynamicPictureFragment)?.loveClick = Runnable { loveClick() }
    }

    //释放控件
    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the registration made in initView. releaseMediaPlayer then frees the player and
        // clears keep-screen-on.
        ImOnlineStatusManager.getInstance().removeOnlineStatusHandler(this)
        //释放掉播放器相关的内容
        releaseMediaPlayer()
    }

    /**
     * Last covered height reported by the comment popup; above 10, back dismisses the popup, and
     * onPrepared resets it to 0.
     */
    private var coveredHeight = 0

    fun setOpen(coveredHeight: Int){
        this.coveredHeight = coveredHeight
    }

    /**
     * Returns the raw height rather than a boolean.
     */
    fun isOpen() = coveredHeight
    /**
     * 计算宽高比
     */
    internal fun calculatePercentage(coveredHeight: Int) {
        // Shrinks the media by the uncovered fraction of the screen height and keeps the screen's
        // aspect ratio. On a 1080x2400 screen with 600 covered, the fraction is 1800/2400 = 0.75,
        // giving an 810x1800 view pinned to the top and centred horizontally.
        this.coveredHeight = coveredHeight
        var percentage: Float =
                ((ScreenUtil.getScreenHeight(requireActivity()) - coveredHeight) / ScreenUtil.getScreenHeight(requireActivity()).toFloat()
                )
        val layoutParams = ConstraintLayout.LayoutParams(
                (percentage * ScreenUtil.getScreenWidth(requireActivity())).toInt(),
                (percentage * ScreenUtil.getScreenHeight(requireActivity()).toFloat()).toInt()
        )
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        // For video, the player's render size is also scaled from the video's own size, posted to
        // the texture view; for pictures, only the pager is resized.
        if (thinkingEventViewModel.isVideo) {
            mBinding.video.layoutParams = layoutParams
            videoPlayer.textureView.post { videoPlayer.setPlayerParams((videoPlayer.videoSize.width * percentage).toInt(),
                    (videoPlayer.videoSize.height * percentage).toInt()) }


        } else {
            mBinding.viewPager.layoutParams = layoutParams
        }
    }

    /**
     * Needs getUserAsset to be at least chargeChatPrice. If so, it sends the request through the
     * app-wide IMViewModel only when friendType is -1. If not, it shows a toast and the shop
     * dialog.
     */
    private fun addFriendClick() {
        if (mViewModel.getUserAsset() >= mViewModel.chargeChatPrice) {
            mViewModel.currentMoment?.let{ current->
                if (current.friendType == -1) {
                    VideoChatApp.get().appViewModelProvider[IMViewModel::class.java].addFriend(
                        IMUserFactory.createIMUser(mViewModel.currentMoment ?:
                        moment),  1,
                        0, "11")
                }
            }
        } else {
            ToastUtil.showShort(ResourceUtil.resourceString(R.string.not_enough_gold))
            ShopDialog.create(100, 2,pageNode).show(childFragmentManager)
        }
    }

    /**
     * Clears keep-screen-on together with the release, so the window does not stay awake after
     * this page is gone.
     */
    private fun releaseMediaPlayer() {
        videoPlayer.release()
        mActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Hides the overlay group, follow button and online dot, then broadcasts the constructor
     * moment in MomentPreviewCloseEvent before finishing after the activity transition.
     */
    private fun close() {
        mBinding.hideGroup.visibility = View.GONE
        mBinding.ivFollow.visibility = View.GONE
        mBinding.onlineStatus.visibility = View.GONE
        MessageBus.getDefault().send(MomentPreviewCloseEvent(
                moment
        ) ,
            MomentPreviewCloseEvent::class.java)
        ActivityCompat.finishAfterTransition(mActivity)
    }
    /**
     * Waits until resumed plus 500 ms, then restores full size, which also resets coveredHeight.
     * It seeks to the moment's saved currentPosition unless that is -1, resumes, and cancels and
     * hides the spinner.
     */
    override fun onPrepared(player: IVideoPlayer?) {
        lifecycleScope.launchWhenResumed {
            delay(500)
            calculatePercentage(0)
            if (moment.currentPosition!=-1) {
                videoPlayer.seekTo(moment.currentPosition)
            }
            videoPlayer.resume()
            mBinding.loadingProgress.removeCallbacks(mPendingLoading)
            mBinding.loadingProgress.visibility = View.GONE
        }
    }

    /**
     * Lets the screen sleep while playback is paused.
     */
    override fun onPlayPause() {
        mActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * activityPause pauses the player with the host. When autoResume is true, the pause icon stays
     * hidden because playback is meant to carry on.
     */
    override fun onPause() {
        super.onPause()
        videoPlayer.activityPause()

        if (autoResume) mBinding.ivPause.visibility = View.GONE
    }

    /**
     * autoResume tells the player whether the user left it paused.
     */
    override fun onResume() {
        super.onResume()
        videoPlayer.activityResume(autoResume)

        // Subscribes online status for currentMoment's author on each resume; a null uid skips it.
        var uid = mViewModel.currentMoment?.uid
        if (null != uid) {
            UserOnlineStatusManager.get().subscribe(arrayListOf(uid), this, true)
        }
    }

    override fun onPlayStart() {
        mBinding.ivPause.visibility = View.GONE

        mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        isCompleted = false
    }

    override fun onCompletion(player: IVideoPlayer?) {
        mBinding.ivPause.visibility = View.VISIBLE

        mActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        isCompleted=true
    }

    /**
     * Only the entry for currentMoment's author counts. A null list, no matching entry or any type
     * other than 1 hides the dot.
     */
    override fun onlineStatusChanged(list: ArrayList<SubOnlineStatusInfo>?) {
        if (list?.firstOrNull { it.uid == mViewModel.currentMoment?.uid }?.type == 1) {
            mBinding.onlineStatus.visibility = View.VISIBLE
        } else {
            mBinding.onlineStatus.visibility = View.GONE
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        //保守防止空指针
        mBinding ?: return
        // Subscribes with the constructor moment's uid on every visibility change, whether the
        // page is shown or hidden.
        UserOnlineStatusManager.get().subscribe(arrayListOf(moment.uid), this, true)

        // 仅处理video的可见性
        if (!thinkingEventViewModel.isVideo) return

        // Hiding pauses the player as onPause does; showing resumes it under the same autoResume
        // rule.
        if (!isVisibleToUser) {
            videoPlayer.activityPause()
            if (autoResume) mBinding.ivPause.visibility = View.GONE
        } else {
            videoPlayer.activityResume(autoResume)
        }
    }

    /**
     * 视频通话入口
     */
    private fun videoCallClick() {
        // Fetches prices first. If isVideoCallConfirmPrice is set, a confirmation dialog starts
        // the call. Otherwise gold of at least audioPrice calls at once, so gold 60 against 60
        // calls and gold 40 opens the shop. A price failure does nothing.
        val imUser = IMUserFactory.createIMUser(moment)
        val liveVideoType = ServerProtocol.LiveVideoType.MEDIA_CALL_MOMENTS
        val imLiveUserWrapper = IMUserFactory.createLiveWrapperUser(imUser, liveVideoType)
        val dialog = RequestCallPriceDialog.create(pageNode, imLiveUserWrapper, liveVideoType, 50)
        dialog.setPriceListener(object : RequestCallPriceDialog.PriceListener {
            override fun onPriceSuccess(audioPrice: Int, videoPrice: Int) {
                if (mViewModel.isVideoCallConfirmPrice()) {
                    // 展示价格确认弹窗
                    showVideoCallConfirmPrice(imLiveUserWrapper, audioPrice, videoPrice)
                } else {
                    val alreadyPurchasedPrice = mViewModel.gold
                    if (alreadyPurchasedPrice >= audioPrice) {
                        // 直接发起通话
                        startMediaCallDirect(imLiveUserWrapper, audioPrice, videoPrice)
                    } else {
                        // 金币不足，打开商店
                        showVideoCallNotEnough(imLiveUserWrapper, audioPrice)
                    }
                }
            }

            override fun onPriceFailure() {
            }
        })
        dialog.show(requireFragmentManager(), "RequestCallPriceDialog")
    }

    // 以下为视频通话部分

    /**
     * 金币不足时打开商店
     */
    private fun showVideoCallNotEnough(wrapper: IMLiveUserWrapper, audioPrice: Int) {
        ShopDialog.create(
            93, 2,
            pageNode
        )
            .show(requireFragmentManager(), "ShopDialog")
        ToastUtil.showShort(
            VideoChatApp.get(),
            R.string.tip_call_not_enough_diamonds
        )
    }

    /**
     * 展示价格确认弹窗
     */
    private fun showVideoCallConfirmPrice(
            wrapper: IMLiveUserWrapper,
            audioPrice: Int,
            videoPrice: Int
    ) {
        // The call starts only from the confirm listener, through the same startMediaCallDirect
        // path as the direct branch.
        val imUser = IMUserFactory.createIMUser(moment)
        val dialog = OtherSceneCallConfirmDialog.create(
            pageNode,
            93,
            ServerProtocol.LiveVideoType.MEDIA_CALL_MOMENTS,
            imUser,
            audioPrice
        )
        dialog.setDialogConfirmListener {
            startMediaCallDirect(wrapper, audioPrice, videoPrice)
        }
        dialog.show(requireFragmentManager(), "VideoCallNotEnoughDialog")
    }


    /**
     * Passes both prices into the call screen's tracker info, together with the wrapper built in
     * videoCallClick.
     */
    private fun startMediaCallDirect(
            imLiveUserWrapper: IMLiveUserWrapper,
            audioPrice: Int,
            videoPrice: Int
    ) {
        // 跳转页面请求
        val bundle = CallFragment.createBundle(
                imLiveUserWrapper,
                VideoCallTrackerInfo(50, audioPrice, videoPrice)
        )
        startContainerActivity(CallFragment::class.java.canonicalName, bundle)
    }

    /**
     * When the view model asks for confirmation, the action runs only on confirm.
     * completePushAddFriendConfirmPrice is called right away, before the user answers.
     */
    private fun checkShowPriceConfirmDialog(runnable: Runnable) {
        if (mViewModel.isPushAddFriendConfirmPrice()) {
            val dialog = PriceConfirmDialog.create(pageNode)
            dialog.setDialogConfirmListener {
                runnable.run()
            }
            // With a null fragmentManager the dialog is not shown, yet the confirmation step is
            // still marked complete.
            fragmentManager?.let {
                dialog.show(it, "PriceConfirmDialog")
            }
            mViewModel.completePushAddFriendConfirmPrice()
        } else {
            runnable.run()
        }
    }
}
