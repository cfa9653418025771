/*
 * Runs a timed group video match screen for two or three matched users plus the local camera. The
 * match entity from the arguments sets up each user tile and either joins a video room, when a
 * room id is present, or only starts the local preview. View model events drive the tiles, gifts
 * and guides: stream ids arrive and leave, and the screen closes once every shown tile has exited.
 * Two timers share one handler: a match countdown that closes the screen at zero, and a
 * back-button timer that unlocks leaving early. Friend-request callbacks are registered in onStart
 * and cleared in onStop, and the scene counters are raised and lowered in matching lifecycle
 * pairs.
 */
package com.solvirix.live.module.live.groupmatch;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.transition.TransitionManager;

import com.android.im.http.model.IMGiftBean;
import com.android.im.model.IMUser;
import com.android.im.model.message.GiftScene;
import com.android.im.model.newmsg.IMMessage;
import com.android.im.model.newmsg.MsgGiftEntity;
import com.android.im.model.newmsg.MsgGiftRequestEntity;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.common.architecture.base.BaseDialogFragment;
import com.solvirix.live.R;
import com.solvirix.live.app.AppViewModelFactory;
import com.solvirix.live.app.VideoChatApp;
import com.solvirix.live.data.IMViewModel;
import com.solvirix.live.data.im.IMUserFactory;
import com.solvirix.live.data.im.listener.FriendAgreeListener;
import com.solvirix.live.data.im.listener.FriendRequestListener;
import com.solvirix.live.data.source.http.response.LanguageResponse;
import com.solvirix.live.data.source.http.response.RandomMatchChildEntity;
import com.solvirix.live.data.source.http.response.RandomMatchEntity;
import com.solvirix.live.data.source.local.LocalDataSourceImpl;
import com.solvirix.live.databinding.FragmentGroupMatchLivingBinding;
import com.solvirix.live.module.common.mvvm.fragment.CommonMvvmFragment;
import com.solvirix.live.module.gift.GiftQueueView;
import com.solvirix.live.module.member.MemberActivity;
import com.solvirix.live.module.member.MemberData;
import com.solvirix.live.module.message.TranslateLimitDialog;
import com.solvirix.live.module.report.UserReportDialog;
import com.solvirix.live.module.shop.ShopDialog;
import com.solvirix.live.module.shop.charge.GiftSendPurchaseLimitDialog;
import com.solvirix.live.ui.widget.guide.NoviceGuide;
import com.zego.helper.ZGBaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.AddFriendGuideHolder;
import unnamed.BusAction;
import unnamed.ChatSceneCounter;
import unnamed.ClickUtil;
import unnamed.CropTransform;
import unnamed.DialogWindow;
import unnamed.IMSession;
import unnamed.ImageLoader;
import unnamed.LogUtil;
import unnamed.MessageBus;
import unnamed.MessageItemClickCallback;
import unnamed.ResourceUtil;
import unnamed.SceneManager;
import unnamed.ScreenUtil;
import unnamed.ShopIconTransformation;
import unnamed.StatusBarHelper;
import unnamed.ToastUtil;
import unnamed.WebpAnimTransform;
import unnamed.WindowQueue;

public class GroupMatchLivingFragment extends
        CommonMvvmFragment<FragmentGroupMatchLivingBinding, GroupMatchLivingViewModel>
        implements FriendRequestListener, FriendAgreeListener {
    private static final String TAG = GroupMatchLivingFragment.class.getSimpleName();


    /**
     * Every delayed task in this class is posted here: both timers, the gift guide, the stream
     * check and the balance refresh. A no-argument Handler binds to the looper of the thread that
     * constructs the fragment.
     */
    private Handler mHandler = new Handler();
    private RandomMatchEntity mRandomMatchEntity;
    /**
     * Matched users already handled on this screen, either marked as exited or sent a friend
     * request. The friend guide and the add-all action use this list to skip them.
     */
    private ArrayList<RandomMatchChildEntity> randomMatchChildEntities = new ArrayList<>();
    /**
     * Stream ids currently being played, kept in step with the add and remove stream events. The
     * whole list is handed to quitVideoCommunication when the view is destroyed.
     */
    private ArrayList<String> playStreamids = new ArrayList<>();
    /**
     * The group's real room id. When it is empty the screen runs in preview-only mode, and the
     * camera switch, login and teardown paths all branch on that.
     */
    private String mRoomId;
    private AddFriendGuideHolder mAddFriendGuideHolder;
    private View giftGuideView;
    private ObjectAnimator mGiftGuideAnimator;
    /**
     * Set to true by BackButtonTimer.reset and back to false once the allowed-end window has
     * passed.
     */
    private boolean lockBack;
    /**
     * A local copy of the user's diamond balance. It is filled from userAsset and lowered right
     * after each gift is sent, so checks made before the server refresh arrives still see the
     * spent amount.
     */
    public int balance;
    private GiftQueueView mGiftQueueView;
    /**
     * Asks, over the message bus, for the user info to be fetched again. doSendGift posts it with
     * a delay so the real balance replaces the local estimate.
     */
    private final Runnable pendingRefreshAsset = () ->
            MessageBus.getDefault().sendNoMsg("token_get_user_info");


    private IMViewModel imViewModel;
    private boolean enableMediaCallPassiveInRandom;

    public GroupMatchLivingFragment(String pageNode) {
        super(pageNode);
    }

    /**
     * Packs the match entity under the key that initView reads back, so the two must keep using
     * the same key.
     */
    public static Bundle create(RandomMatchEntity randomMatchEntity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle_data", randomMatchEntity);
        return bundle;
    }

    @Override
    public int initContentView() {
        return R.layout.fragment_group_match_living;
    }

    @Override
    public int initVariableId() {
        return 4;
    }

    @Override
    public void initListener() {
        super.initListener();
        // The false argument opens the gift dialog without the cherry pop. sendGift passes true
        // instead when the balance is short.
        mBinding.imgGift.setOnClickListener(v -> showGiftDialog(false));

        mBinding.tvInput.setOnClickListener((v) -> {
            showInputDialog();
        });
        mBinding.imgReport.setOnClickListener((v) -> {
            showReportDialog();
        });

        mBinding.videoList.init();
        mBinding.videoList.setItemClickCallback(new MessageItemClickCallback() {
            public boolean autoLimitHandled;

            @Override
            public void onItemClickCallback(View view, String action, IMMessage data, int position) {
                switch (action) {
                    // Auto-triggered limit events are skipped while autoLimitHandled is set. The
                    // first auto event sets it, so only that one reaches the dialog below.
                    case "ACTION_CLICK_TRANSLATE_LIMIT_AUTO":
                        if (autoLimitHandled) {
                            break;
                        }
                        autoLimitHandled = true;
                        // falls through to the translate limit dialog
                    case "ACTION_CLICK_TRANSLATE_LIMIT": {
                        // Both the manual and the first automatic limit event show a toast and
                        // then the limit dialog. Confirming the dialog opens the member page for
                        // the translate item.
                        ToastUtil.showShort(VideoChatApp.get(), ResourceUtil.resourceString(R.string.translate_limit_reached));
                        BaseDialogFragment translateLimitDialog = new TranslateLimitDialog(pageNode);
                        translateLimitDialog.setDialogConfirmListener(target -> MemberActivity.start(getActivity(), true, MemberData.TRANSLATE.ordinal(), 8));
                        translateLimitDialog.showDialog(getActivity(), getFragmentManager());
                        break;
                    }
                    case "ACTION_CLICK_GIFT_REQUEST_SEND": {
                        // Only messages whose extension is a gift request are answered. The
                        // request is turned into a gift bean and sent back to the message's sender
                        // through sendGift, which applies the balance and permission checks.
                        if (data.extensionData instanceof MsgGiftRequestEntity) {
                            MsgGiftRequestEntity msgGiftRequestEntity = (MsgGiftRequestEntity) data.extensionData;
                            sendGift(IMGiftBean.fromMsgGiftRequest(msgGiftRequestEntity), IMUser.parseFromMessage(data));
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        mBinding.ivSwitchCamera.setOnClickListener(new ClickUtil(new View.OnClickListener() {
            // Tracks the camera facing only in room mode and assumes the front camera at start. In
            // preview-only mode the helper's own switch is called instead, so this flag is not
            // updated there.
            public boolean isFrontCam = true;

            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(mRoomId)) {
                    ZGBaseHelper.sharedInstance().switchFrontCam();
                } else {
                    isFrontCam = !isFrontCam;
                    ZGBaseHelper.sharedInstance().setFrontCam(isFrontCam);
                }
            }
        }));
        mBinding.imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button first shows the countdown text and hides itself. Once
                // BackButtonTimer has set that text to GONE rather than INVISIBLE, this check
                // fails and a tap opens the exit dialog instead.
                if (mBinding.tvPcTimerBack.getVisibility() == View.INVISIBLE) {
                    mBinding.tvPcTimerBack.setVisibility(View.VISIBLE);
                    mBinding.imgBack.setVisibility(View.GONE);
                } else {
                    showExitDialog();
                }
            }
        });
        mBinding.imgShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShopDialog();
            }
        });
        mBinding.blockView.setOnClickListener((v) -> {
            // A visible add-friend guide may consume the tap, in which case the bars are left
            // unchanged.
            if (mAddFriendGuideHolder != null) {
                boolean interceptTouchEvent = mAddFriendGuideHolder.interceptTouchEvent();
                if (interceptTouchEvent) {
                    return;
                }
            }
            // The animated transition is started before the visibilities change, so the top and
            // bottom bars fade rather than jump.
            TransitionManager.beginDelayedTransition((ViewGroup) mBinding.getRoot());
            resumeOrPauseContent();
        });

        // Setting a listener makes this view clickable, so taps on it are consumed here and do not
        // reach views underneath.
        mBinding.llMatch.setOnClickListener((v) -> {
        });

        // A media call that ends the random match closes this screen through the message bus.
        MessageBus.getDefault().register(this, "token_finish_random_by_media_call", new BusAction() {
            @Override
            public void call() {
                finishActivity();
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        // ADJUST_NOTHING keeps the video layout from being resized when a keyboard opens, and
        // KEEP_SCREEN_ON stops the display from sleeping during the call.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StatusBarHelper.setStatusBarView(mActivity, mBinding.statusBarView);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mRandomMatchEntity = (RandomMatchEntity) arguments.getSerializable("bundle_data");
            // This flag is read once here and then used by both onResume and onPause, so the
            // media-call scene counter is raised and lowered under the same condition.
            enableMediaCallPassiveInRandom = mViewModel.isEnableMediaCallPassive();
        }
        // initGroupView must run before setGroupId below, because it is what fills mRoomId from
        // the entity.
        initGroupView();
        // The config limit is in seconds and is turned into milliseconds. For example, 120 becomes
        // 120000 ms, which updateTime shows as "02:00" before the first tick lands one second
        // later.
        countDown = mViewModel.getUserConfig().getMultipleMatchLimitTime() * 1000L;
        updateTime();
        startTimer();
        mViewModel.checkGiftGuide("0");
        // Starts the back-button window at once; BackButtonTimer then reschedules itself every
        // second.
        mHandler.post(mTimerBackVisible);
        mBinding.videoList.setGroupId(mRoomId);
        checkRechargeSwitchDuringCall();
    }

    private void checkRechargeSwitchDuringCall() {
        // The shop icon appears only when the recharge switch is on and a non-empty icon url is
        // configured. Otherwise it keeps whatever visibility the layout gave it.
        if (mViewModel.isRechargeSwitchDuringCall()) {
            String rechargeDuringCall = LocalDataSourceImpl.getInstance().getUserConfig().getRechargeDuringCall();
            if (!TextUtils.isEmpty(rechargeDuringCall)) {
                ShopIconTransformation transformation = new ShopIconTransformation();
                mBinding.imgShop.setVisibility(View.VISIBLE);
                // The same icon transformation is applied to static bitmaps and, through the webp
                // wrapper, to animated frames, so both kinds of icon come out shaped alike.
                ImageLoader.with(mBinding.imgShop).load(rechargeDuringCall).transform(transformation)
                        .optionalTransform(Bitmap.class, transformation) // 针对静态图片
                        .optionalTransform(WebpDrawable.class, new WebpAnimTransform(transformation))
                        .into(mBinding.imgShop);
            }
        }
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        mViewModel.userAsset.observe(this, integer -> balance = integer);
        mViewModel.addFriendGuide.observe(this, pos -> {
            if (pos != null) {
                showAddFriendGuide(pos);
            }
        });
        mViewModel.giftGuide.observe(this, languageResponse -> {
            if (languageResponse != null) {
                // The guide waits getTime() milliseconds from the response before it appears. The
                // post is on mHandler, so destroying the view cancels a guide that has not shown
                // yet.
                mHandler.postDelayed(() -> showGiftGuide(languageResponse, true), languageResponse.getTime());
            }
        });
        mViewModel.addStreamId.observe(this, streamId -> {
            // The id is recorded before playback starts, so a later removal or quit sees it in
            // playStreamids.
            playStreamids.add(streamId);
            addUser(streamId);
        });
        mViewModel.removeStreamId.observe(this, streamId -> {
            // Removing a stream stops its playback, marks that user as exited and then may close
            // the screen if no shown tile is left.
            playStreamids.remove(streamId);
            ZGBaseHelper.sharedInstance().stopPlaying(streamId);
            exitUser(streamId);
            checkExit();
        });
        mViewModel.giftPlayEvent.observe(this, this::playGift);
        mViewModel.loginRoomSuccess.observe(this, success -> {
            if (success) {
                // Fifteen seconds after a successful room login, matched users whose stream never
                // arrived are marked as exited.
                mHandler.postDelayed(() -> checkBeforeExit(), 15000);
            }
        });
    }

    private void playGift(IMMessage message) {
        getIMVideoLiveGiftView().addData(message);
    }

    private void checkBeforeExit() {
        // The check runs only when at least one stream is playing. Each matched user whose uid is
        // not among the playing stream ids and who has a non-empty room id goes to exitUser. For
        // example, with users 101 and 102 and streams ["101"], only 102 is marked, and only if its
        // room id is set.
        if (playStreamids != null && playStreamids.size() > 0) {
            if (mRandomMatchEntity != null && mRandomMatchEntity.getUserList() != null &&
                    mRandomMatchEntity.getUserList().size() > 0) {
                for (int i = 0; i < mRandomMatchEntity.getUserList().size(); i++) {
                    RandomMatchChildEntity randomMatchChildEntity = mRandomMatchEntity.getUserList().get(i);
                    String userId = String.valueOf(randomMatchChildEntity.getMatchedUid());
                    if (playStreamids.contains(userId)) {
                        continue;
                    }
                    if (TextUtils.isEmpty(randomMatchChildEntity.getRoomId())) {
                        continue;
                    }
                    exitUser(userId);
                }
            }
        }
    }

    private void checkExit() {
        if (isAllExit()) {
            finishActivity();
        }
    }

    private void addUser(String uid) {
        // Stream ids are treated as numeric user ids, and Long.parseLong throws on any other text.
        // The id goes to every shown tile; the third tile takes part only when it is visible,
        // which means a third user was matched.
        long userId = Long.parseLong(uid);
        mBinding.group1.startPlaying(userId);
        mBinding.group2.startPlaying(userId);
        if (mBinding.group3.getVisibility() == View.VISIBLE) {
            mBinding.group3.startPlaying(userId);
        }
        //设置播放视图
        ZGBaseHelper.sharedInstance().setPlayViewMode(1, uid);
    }

    /**
     * 已开通播放流，用户退出，标记用户不播放其流
     */
    private void exitUser(String uid) {
        // Uses the same numeric id rule and the same third-tile visibility check as addUser, then
        // records the exit in the match data and in the friend guide.
        long userId = Long.parseLong(uid);
        mBinding.group1.exitUser(userId);
        mBinding.group2.exitUser(userId);
        if (mBinding.group3.getVisibility() == View.VISIBLE) {
            mBinding.group3.exitUser(userId);
        }
        updateExitUserData(userId);
    }

    private void startPreview() {
        //设置采集视图
        ZGBaseHelper.sharedInstance().startPreview(mBinding.groupMe.getTextureView());
        // The friend guide check is started only on the preview path here.
        mViewModel.checkFriendGuide();
    }

    private void loginRoom(String roomId) {
        // Passes the local tile's texture view together with the user's own uid, turned into a
        // string, to the view model's room setup.
        mViewModel.startVideoCommunication(roomId, mBinding.groupMe.getTextureView(), String.valueOf(mViewModel.getUserInfo().getUid()));
    }

    private void updateExitUserData(long userId) {
        if (mRandomMatchEntity != null && mRandomMatchEntity.getUserList() != null &&
                mRandomMatchEntity.getUserList().size() > 0) {
            // Marks only the first entry with a matching uid as exited and adds it to the handled
            // list. An id that is not in the user list changes no entry but still goes to the
            // guide holder.
            for (int i = 0; i < mRandomMatchEntity.getUserList().size(); i++) {
                RandomMatchChildEntity randomMatchChildEntity = mRandomMatchEntity.getUserList().get(i);
                if (randomMatchChildEntity.getMatchedUid() != userId) {
                    continue;
                }
                randomMatchChildEntities.add(randomMatchChildEntity);
                randomMatchChildEntity.setExit(true);
                break;
            }
        }
        exitGuideHolder(userId);
    }

    private void exitGuideHolder(long userId) {
        if (mAddFriendGuideHolder != null) {
            mAddFriendGuideHolder.onUserExit(userId);
        }
    }

    private void initGroupView() {
        if (mRandomMatchEntity != null && mRandomMatchEntity.getUserList() != null) {
            // This local list shadows the handled-users field of the same name. It must hold at
            // least two entries, since the first two are read by index without a size check.
            ArrayList<RandomMatchChildEntity> randomMatchChildEntities = mRandomMatchEntity.getUserList();
            mRoomId = mRandomMatchEntity.getGroupRealRoomId();

            if (!TextUtils.isEmpty(mRoomId)) {
                loginRoom(mRoomId);
            } else {
                startPreview();
            }

            mBinding.group1.setType(false);
            mBinding.group2.setType(false);
            mBinding.group1.loadOtherInfo(randomMatchChildEntities.get(0));
            mBinding.group2.loadOtherInfo(randomMatchChildEntities.get(1));
            // Each tile wires the same three callbacks. Finishing re-checks whether every shown
            // tile has exited, the add-friend action sends a request, and the exit callback marks
            // that user in the match data.
            mBinding.group1.setCompletionListener(() -> {
                LogUtil.i(TAG, "是否全部退出匹配 : " + isAllExit());
                checkExit();
            });
            mBinding.group1.setAddFriendListener((isFriend, randomMatchChildEntity) -> {
                addFriend(randomMatchChildEntity, isFriend);
            });
            mBinding.group1.setExitListener((userId) -> {
                LogUtil.i(TAG, "标记已退出用户: " + userId);
                updateExitUserData(userId);
            });

            mBinding.group2.setCompletionListener(() -> {
                LogUtil.i(TAG, "是否全部退出匹配 : " + isAllExit());
                checkExit();
            });
            mBinding.group2.setAddFriendListener((isFriend, randomMatchChildEntity) -> {
                addFriend(randomMatchChildEntity, isFriend);
            });
            mBinding.group2.setExitListener((userId) -> {
                LogUtil.i(TAG, "标记已退出用户: " + userId);
                updateExitUserData(userId);
            });
            // With fewer than three users the third tile is made INVISIBLE, which keeps its layout
            // space. Every later check of group3's visibility depends on this choice.
            if (randomMatchChildEntities.size() < 3) {
                mBinding.group3.setVisibility(View.INVISIBLE);
            } else {
                mBinding.group3.setVisibility(View.VISIBLE);
                mBinding.group3.setType(false);
                mBinding.group3.loadOtherInfo(randomMatchChildEntities.get(2));
                mBinding.group3.setCompletionListener(() -> {
                    LogUtil.i(TAG, "是否全部退出匹配 : " + isAllExit());
                    checkExit();
                });
                mBinding.group3.setAddFriendListener((isFriend, randomMatchChildEntity) -> {
                    addFriend(randomMatchChildEntity, isFriend);
                });
                mBinding.group3.setExitListener((userId) -> {
                    LogUtil.i(TAG, "标记已退出用户: " + userId);
                    updateExitUserData(userId);
                });
            }

        }
        // Marks the local camera tile as the user's own.
        mBinding.groupMe.setType(true);
    }

    private void addAllFriend() {
        if (mRandomMatchEntity != null) {
            ArrayList<RandomMatchChildEntity> randomMatchChildEntityList = mRandomMatchEntity.getUserList();
            if (randomMatchChildEntityList != null && randomMatchChildEntityList.size() > 0) {
                // Removes already handled users from the list returned by getUserList, matching
                // them by uid. The removal breaks after the first match for each handled user.
                if (randomMatchChildEntities.size() > 0) {
                    for (int i = 0; i < randomMatchChildEntities.size(); i++) {
                        RandomMatchChildEntity randomMatchChildEntity = randomMatchChildEntities.get(i);
                        for (int j = 0; j < randomMatchChildEntityList.size(); j++) {
                            RandomMatchChildEntity randomMatchChildEntityAdd = randomMatchChildEntityList.get(j);
                            if (randomMatchChildEntity.getMatchedUid() == randomMatchChildEntityAdd.getMatchedUid()) {
                                randomMatchChildEntityList.remove(randomMatchChildEntityAdd);
                                break;
                            }
                        }
                    }
                }

                if (randomMatchChildEntityList.size() > 0) {
                    for (int k = 0; k < randomMatchChildEntityList.size(); k++) {
                        RandomMatchChildEntity randomMatchChildEntity = randomMatchChildEntityList.get(k);
                        // A friendType of 2 is passed on as the isFriend flag of the request.
                        addFriend(randomMatchChildEntity, randomMatchChildEntity.getFriendType() == 2);
                    }
                }
            }

            // All three tiles are told to add all friends, including the third one even when it is
            // hidden.
            mBinding.group1.addAllFriend();
            mBinding.group2.addAllFriend();
            mBinding.group3.addAllFriend();
        }
    }


    private void addFriend(RandomMatchChildEntity randomMatchChildEntity, boolean isFriend) {
        // Records the user as handled and drops their avatar from the guide before anything is
        // sent. The request itself goes out 300 ms later on a new Handler, so clearing mHandler in
        // onDestroyView does not cancel it.
        randomMatchChildEntities.add(randomMatchChildEntity);
        removeAddFriendGuideAvatar(randomMatchChildEntity);
        new Handler().postDelayed(() -> {
            IMViewModel imViewModel = VideoChatApp.get().getAppViewModelProvider().get(IMViewModel.class);
            // isFriend is sent as 1 or 0 in the third argument. The view model is fetched again
            // from the app provider inside the task.
            imViewModel.addFriend(IMUserFactory.createIMUser(randomMatchChildEntity), 0,
                    isFriend ? 1 : 0, "13");
        }, 300);
    }

    private boolean isAllExit() {
        // The first two tiles must always have exited; the third counts only when it is visible.
        boolean allExit = mBinding.group1.isExit() && mBinding.group2.isExit();
        if (mBinding.group3.getVisibility() == View.VISIBLE) {
            return allExit && mBinding.group3.isExit();
        } else {
            return allExit;
        }
    }

    private void removeAddFriendGuide(boolean refresh) {
        if (mAddFriendGuideHolder != null) {
            mAddFriendGuideHolder.remove(refresh);
        }
    }

    private void removeAddFriendGuideAvatar(RandomMatchChildEntity randomMatchChildEntity) {
        if (mAddFriendGuideHolder != null) {
            mAddFriendGuideHolder.removeAvatar(randomMatchChildEntity);
        }
    }

    private void showAddFriendGuide(String pos) {
        if (mRandomMatchEntity != null && mRandomMatchEntity.getUserList() != null) {
            // Works on a copy, so the removals below leave the entity's own list untouched.
            ArrayList<RandomMatchChildEntity> randomMatchChildEntityList = new ArrayList(mRandomMatchEntity.getUserList());
            int num = 0;
            for (int i = 0; i < randomMatchChildEntityList.size(); i++) {
                RandomMatchChildEntity randomMatchChildEntity = randomMatchChildEntityList.get(i);
                // Counts users whose friendType is -1 or 2, and the guide needs more than one of
                // them. For example, types [-1, 2, 1] give a count of 2; if the -1 user is already
                // handled, the copy drops to two entries and the guide still shows.
                if (randomMatchChildEntity.getFriendType() != -1 && randomMatchChildEntity.getFriendType() != 2) {
                    continue;
                } else {
                    num++;
                }
            }

            if (num > 1) {
                if (randomMatchChildEntities != null && randomMatchChildEntities.size() > 0) {
                    for (int i = 0; i < randomMatchChildEntities.size(); i++) {
                        RandomMatchChildEntity randomMatchChildEntity = randomMatchChildEntities.get(i);
                        for (int j = 0; j < randomMatchChildEntityList.size(); j++) {
                            RandomMatchChildEntity randomMatchChildEntityAdd = randomMatchChildEntityList.get(j);
                            if (randomMatchChildEntity.getMatchedUid() == randomMatchChildEntityAdd.getMatchedUid()) {
                                randomMatchChildEntityList.remove(randomMatchChildEntityAdd);
                                break;
                            }
                        }
                    }
                }

                if (randomMatchChildEntityList.size() <= 1) {
                    return;
                }
                // The holder is built once, with the list from the first call. Later calls only
                // show it again at the new position.
                if (mAddFriendGuideHolder == null) {
                    mAddFriendGuideHolder = new AddFriendGuideHolder(mBinding, mViewModel.getLiveReportEvent(), randomMatchChildEntityList);
                    mAddFriendGuideHolder.setAddFriendGuideListener(() -> {
                        //一键加好友
                        addAllFriend();
                    });
                }
                mAddFriendGuideHolder.show(pos);
            }
        }
    }

    private GroupMatchExitDialog groupMatchExitDialog;

    private void showExitDialog() {
        // The dialog is created once and reused. It cannot be dismissed by back or by an outside
        // tap, so only cancel or logout closes it.
        if (groupMatchExitDialog == null) {
            groupMatchExitDialog = new GroupMatchExitDialog(new GroupMatchExitDialog.ExitListener() {
                @Override
                public void cancel() {
                    groupMatchExitDialog.dismissAllowingStateLoss();
                }

                @Override
                public void logout() {
                    finishActivity();
                }
            }, pageNode);
            groupMatchExitDialog.setAnimStyle(R.style.DialogAnimBottom);
            // The width is 82 percent of the screen, truncated to an int. For example, a 1080 px
            // screen gives 885 px.
            groupMatchExitDialog.setWidth((int) (ScreenUtil.getScreenWidth() * 0.82));
            groupMatchExitDialog.setIsCancelable(false);
            groupMatchExitDialog.setIsCanceledOnTouchOutside(false);
            groupMatchExitDialog.setTransparent(true);
        }
        // Goes through the shared window queue with priority 99 and forceShow set.
        DialogWindow dialogQueue = new DialogWindow.Builder()
                .priority(99)
                .window(groupMatchExitDialog)
                .setAutoShowNext(true)
                .setCanShow(true)
                .forceShow(true)
                .setWindowName(groupMatchExitDialog.getClassName()).build();
        WindowQueue.getInstance().showWindow(mActivity, getChildFragmentManager(), dialogQueue);
    }

    private GiftQueueView getIMVideoLiveGiftView() {
        if (mGiftQueueView == null) {
            // Created lazily on the first gift and attached to the commonGift container.
            mGiftQueueView = GiftQueueView.createAndAddTo(mBinding.commonGift, true);
        }
        return mGiftQueueView;
    }

    @Override
    public void onFriendRequest(IMMessage imMessage, int infoType) {
        try {
            LogUtil.d("addFriend : onFriendRequest :" + imMessage.toString());
            RandomMatchChildEntity randomMatchChildEntity = new RandomMatchChildEntity();
            // Only the sender uid is filled in, narrowed to int by the cast. Any exception is
            // logged and swallowed, so a malformed message does not reach the caller.
            randomMatchChildEntity.setMatchedUid((int) imMessage.fromId);
            updateGroupAddFriendStatus(randomMatchChildEntity);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    @Override
    public void onFriendAgree(IMMessage imMessage) {
        try {
            LogUtil.d("addFriend : onFriendAgree :" + imMessage.toString());
            RandomMatchChildEntity randomMatchChildEntity = new RandomMatchChildEntity();
            randomMatchChildEntity.setMatchedUid((int) imMessage.fromId);
            updateGroupOtherAgreeFriend(randomMatchChildEntity);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    private void updateGroupAddFriendStatus(RandomMatchChildEntity randomMatchChildEntity) {
        // An incoming request is handed to every tile's agreeFriend, and the tiles match it by
        // uid.
        mBinding.group1.agreeFriend(randomMatchChildEntity);
        mBinding.group2.agreeFriend(randomMatchChildEntity);
        mBinding.group3.agreeFriend(randomMatchChildEntity);
    }

    private void updateGroupOtherAgreeFriend(RandomMatchChildEntity randomMatchChildEntity) {
        // An acceptance from the other side is handed to every tile's otherAgreeFriend.
        mBinding.group1.otherAgreeFriend(randomMatchChildEntity);
        mBinding.group2.otherAgreeFriend(randomMatchChildEntity);
        mBinding.group3.otherAgreeFriend(randomMatchChildEntity);
    }

    private void showGiftGuide(LanguageResponse languageResponse, boolean isShow) {
        View relyView = mBinding.imgGift;
        // Builds a guide overlay focused on the gift button, with a transparent background.
        NoviceGuide guide = new NoviceGuide.Builder(getActivity())
                .focusView(relyView)
                .setRadius(1000)
                .setRelyActivity(getActivity(), R.id.rootView)
                .setBgColor(Color.TRANSPARENT)
                .setClickable(false)
                .setLayout(R.layout.guide_group_match, (guide1, view) -> {
                    giftGuideView = view;
                    // A guide built with isShow false starts hidden; resumeOrPauseContent can
                    // still show it later.
                    if (!isShow) {
                        giftGuideView.setVisibility(View.GONE);
                    }

                    // The pink background bobs 8 dp upward and back over 600 ms, forever, until a
                    // dismiss cancels it.
                    mGiftGuideAnimator = ObjectAnimator.ofFloat(view.findViewById(R.id.v_guide_pink_bg), View.TRANSLATION_Y,
                            0, ScreenUtil.dp2px(-8));
                    mGiftGuideAnimator.setDuration(600);
                    mGiftGuideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    mGiftGuideAnimator.setRepeatMode(ValueAnimator.REVERSE);
                    mGiftGuideAnimator.setRepeatCount(ValueAnimator.INFINITE);

                    View rootLayout = view.findViewById(R.id.rl_gift_guide);
                    View vBg = view.findViewById(R.id.v_guide_bg);
                    ImageView ivPop = view.findViewById(R.id.iv_guide_pop);
                    TextView tvGuide = view.findViewById(R.id.tv_guide);
                    if (!TextUtils.isEmpty(languageResponse.getUrl())) {
                        ImageLoader.with(ivPop).load(languageResponse.getUrl()).optionalTransform(WebpDrawable.class,
                                new WebpAnimTransform(new CropTransform())).into(ivPop);
                    } else {
                        ivPop.setVisibility(View.GONE);
                    }
                    tvGuide.setText(languageResponse.getContent());


                    // A tap on the background, the pop image or the text only dismisses the guide.
                    View.OnClickListener onClickListener = v -> {
                        guide1.dismiss();
                        mGiftGuideAnimator.cancel();
                    };
                    vBg.setOnClickListener(onClickListener);
                    ivPop.setOnClickListener(onClickListener);
                    tvGuide.setOnClickListener(onClickListener);

                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rootLayout.getLayoutParams();
                    Rect rootRect = new Rect();
                    Rect relyRect = new Rect();

                    mBinding.rootView.getGlobalVisibleRect(rootRect);
                    relyView.getGlobalVisibleRect(relyRect);

                    // The guide content is placed over the gift button by matching its bottom edge
                    // and size. For example, a root bottom of 2340 and a button bottom of 2200
                    // give a bottom margin of 140 px.
                    layoutParams.bottomMargin = rootRect.bottom - relyRect.bottom;
                    layoutParams.width = relyView.getWidth();
                    layoutParams.height = relyView.getHeight();

                    // Tapping the content over the button dismisses the guide and opens the gift
                    // dialog.
                    rootLayout.setOnClickListener(v -> {
                        guide1.dismiss();
                        mGiftGuideAnimator.cancel();
                        showGiftDialog(false);
                    });
                    mGiftGuideAnimator.start();
                })
                .setDismissCallBack(() -> {
                    // Clearing giftGuideView stops resumeOrPauseContent from toggling a guide that
                    // is already gone.
                    if (mGiftGuideAnimator != null) {
                        mGiftGuideAnimator.cancel();
                    }
                    if (giftGuideView != null) {
                        giftGuideView = null;
                    }
                })
                .build();
        guide.show();
        // Recorded as shown as soon as show() is called.
        mViewModel.addShowedGiftGuide();
    }

    @Override
    public void onPause() {
        super.onPause();
        // These calls undo each increment made in onResume, under the same media-call condition.
        SceneManager.getInstance().decrease();
        SceneManager.getInstance().onVideoChatEnd();
        SceneManager.getInstance().decreaseGemGold();
        SceneManager.getInstance().removeFriendOnlineDisableScene(getClass().getName());
        if (!enableMediaCallPassiveInRandom) {
            SceneManager.getInstance().decreaseMediaCallDisableScene(getClass());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SceneManager.getInstance().increase();
        SceneManager.getInstance().onVideoChatStart();
        SceneManager.getInstance().increaseGemGold();
        SceneManager.getInstance().addFriendOnlineDisableScene(getClass().getName());
        if (!enableMediaCallPassiveInRandom) {
            SceneManager.getInstance().increaseMediaCallDisableScene(getClass());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These counters are paired with the decrements in onDestroy.
        SceneManager.getInstance().imIncrease();
        SceneManager.getInstance().pushIncrease();
        SceneManager.getInstance().vipDiscountIncrease();
        ChatSceneCounter.getInstance().increase();
        // The IM view model is app-scoped, so the friend listeners set on it in onStart must be
        // cleared in onStop.
        imViewModel = VideoChatApp.get().getAppViewModelProvider().get(IMViewModel.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SceneManager.getInstance().imDecrease();
        SceneManager.getInstance().pushDecrease();
        SceneManager.getInstance().vipDiscountDecrease();
        ChatSceneCounter.getInstance().decrease();
    }

    private void showShopDialog() {
        BaseDialogFragment shopDialog = ShopDialog.create(-1, 2, pageNode);
        shopDialog.show(getChildFragmentManager());
    }

    @Override
    public void onStop() {
        super.onStop();
        // While stopped, friend request and agree callbacks are not delivered to this screen.
        imViewModel.setFriendRequestListener(null);
        imViewModel.setFriendAgreeListener(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        imViewModel.setFriendRequestListener(this);
        imViewModel.setFriendAgreeListener(this);
    }

    @Override
    public Class<GroupMatchLivingViewModel> onBindViewModel() {
        return GroupMatchLivingViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory onBindViewModelFactory() {
        return AppViewModelFactory.getInstance(mActivity.getApplication());
    }

    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.US);
    {
        // The format reads the remaining milliseconds as a date, so UTC keeps any local offset
        // from being added to the minutes.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    private Date date = new Date();
    private long countDown;

    private void startTimer() {
        // Removing first ensures that a second call restarts the tick rather than running two
        // ticks at once.
        mHandler.removeCallbacks(countDownTick);
        mHandler.postDelayed(countDownTick, 1000);
    }

    private Runnable countDownTick = new Runnable() {
        @Override
        public void run() {
            // The tick subtracts before it checks. Starting from 3000, the first tick shows
            // "00:02". When the value reaches 0 the screen finishes without ever showing "00:00".
            countDown -= 1000;
            if (countDown <= 0) {
                mHandler.removeCallbacks(countDownTick);
                finishActivity();
                return;
            }
            mHandler.postDelayed(countDownTick, 1000);
            updateTime();
        }
    };

    /**
     * Formats the remaining milliseconds as "mm:ss" by loading them into a Date, read in UTC. This
     * reads correctly only while the value stays under one hour. 90000 ms, for example, shows as
     * "01:30".
     */
    private void updateTime() {
        date.setTime(countDown);
        mBinding.tvTime.setText(simpleDateFormat.format(date));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every pending task, including both timers, the delayed stream check, the gift
        // guide and the balance refresh.
        mHandler.removeCallbacks(countDownTick);
        mHandler.removeCallbacksAndMessages(null);
        // In room mode the helper quits with the played stream list and its callbacks are
        // released; in preview-only mode only the preview is stopped.
        if (!TextUtils.isEmpty(mRoomId)) {
            ZGBaseHelper.sharedInstance().quitVideoCommunication(mRoomId, playStreamids);
            //回调监听置空
            ZGBaseHelper.sharedInstance().setOnTrackingStatusChangedListener(null);
            ZGBaseHelper.sharedInstance().releaseZGVideoCommunicationHelperCallback();
        } else {
            ZGBaseHelper.sharedInstance().stopPreviewView();
        }
    }

    private final BackButtonTimer mTimerBackVisible = new BackButtonTimer();

    @Override
    public boolean handleOnBackPressed() {
        // Returns true unconditionally. Within this class the screen closes only through the exit
        // dialog, the countdown, the media-call bus event or every shown tile exiting.
        return true;
    }

    private void showInputDialog() {
        // The input dialog gets the matched IM users and the real room id, which may be empty in
        // preview-only mode.
        GroupMatchInputDialog groupMatchInputDialog = GroupMatchInputDialog.create(pageNode, mRandomMatchEntity.getIMUsers(),
                mRandomMatchEntity.getGroupRealRoomId());
        groupMatchInputDialog.show(getChildFragmentManager());
    }

    private void showGiftDialog(boolean needCherryPop) {
        GroupMatchGiftDialog groupMatchGiftDialog = GroupMatchGiftDialog.create(pageNode,
                4, needCherryPop, 4,
                false, mRandomMatchEntity.getIMUsers());
        groupMatchGiftDialog.show(getChildFragmentManager());
    }

    private void showReportDialog() {
        ArrayList<GroupMatchAvatar> imUsers = mRandomMatchEntity.getIMUsers();
        // With several users a picker comes first and then the report form for the chosen user. A
        // single user goes straight to the report form, and an empty list does nothing.
        if (imUsers.size() > 1) {
            GroupMatchReportDialog reportDialog = GroupMatchReportDialog.create(pageNode, mRandomMatchEntity.getIMUsers());
            reportDialog.setReportListener(imUser -> {
                BaseDialogFragment userReportDialog = UserReportDialog.create(imUser,
                        5,
                        pageNode);
                userReportDialog.show(getChildFragmentManager());
                reportDialog.dismissAllowingStateLoss();
            });
            reportDialog.show(getChildFragmentManager());
        } else if (imUsers.size() == 1) {
            BaseDialogFragment userReportDialog = UserReportDialog.create(imUsers.get(0).getImUser(),
                    5,
                    pageNode);
            userReportDialog.show(getChildFragmentManager());
        }
    }

    private void resumeOrPauseContent() {

        // Either bar being visible counts as shown, and the tap hides both. Otherwise both are
        // shown, and a live gift guide follows the bars.
        if (mBinding.clTop.getVisibility() == View.VISIBLE || mBinding.clBottom.getVisibility() == View.VISIBLE) {
            mBinding.clTop.setVisibility(View.INVISIBLE);
            mBinding.clBottom.setVisibility(View.INVISIBLE);
            if (giftGuideView != null) {
                giftGuideView.setVisibility(View.GONE);
            }
        } else {
            mBinding.clTop.setVisibility(View.VISIBLE);
            mBinding.clBottom.setVisibility(View.VISIBLE);
            if (giftGuideView != null) {
                giftGuideView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void sendGift(IMGiftBean bean, IMUser imUser) {
        // A zero-value gift is ignored. The check uses the local balance: for example, with a
        // balance of 50 and a gift worth 100, a toast appears and the gift dialog opens with the
        // cherry pop instead.
        if (bean.getValue() == 0) {
            return;
        }
        if (balance >= bean.getValue()) {
            if (mViewModel.isSendGiftAllowed()) {
                doSendGift(bean, imUser);
            } else {
                // When sending is not allowed, the purchase-limit dialog appears, and confirming
                // it opens the gift dialog with the cherry pop.
                BaseDialogFragment dialog = GiftSendPurchaseLimitDialog.create(pageNode);
                dialog.setDialogConfirmListener(dialog1 -> showGiftDialog(true));
                dialog.showDialog(getActivity(), getFragmentManager());
            }
        } else {
            ToastUtil.showShort(VideoChatApp.get(), R.string.diamonds_not_enough);
            showGiftDialog(true);
        }
    }

    private void doSendGift(IMGiftBean bean, IMUser imUser) {
        // Nothing is sent without a session user or a target user.
        if (IMSession.getInstance().isNullUser()) {
            return;
        }
        if (imUser != null) {
            // The gift is rebuilt as a NORMAL type with the original tracking fields and sent to
            // the target uid.
            IMSession.getInstance().sendLiveGift(imUser.getUid(), imUser,
                    new IMGiftBean(bean.getAnimation(),
                            bean.getId(), bean.getImage(),
                            bean.getName(), MsgGiftEntity.GiftType.NORMAL.value(),
                            bean.getValue(), bean.getKind(), bean.isVoice())
                            .buildTGAParams(bean.getFrom(),
                                    bean.getStyle(),
                                    bean.getEntryType(),
                                    bean.getTgaType()
                            ), GiftScene.NORMAL);
            // The balance is lowered at once, for example 500 minus 100 leaves 400. The refresh is
            // re-posted so that quick repeat gifts lead to a single refresh 2 s after the last
            // one.
            balance -= bean.getValue();
            mHandler.removeCallbacks(pendingRefreshAsset);
            mHandler.postDelayed(pendingRefreshAsset, 2000);
            mViewModel.getLiveReportEvent().addGiftGold(bean.getValue());
        }
    }

    /**
     * Counts the seconds since the screen opened against the config's allowed-end time. It shows
     * the seconds left until that time passes, then shows the back button and unlocks leaving.
     */
    public class BackButtonTimer implements Runnable {

        public int elapsedSeconds;

        /**
         * Zeroes the count, sets lockBack and restores the back button with the text hidden. It
         * does not post the timer again.
         */
        public void reset() {
            elapsedSeconds = 0;
            lockBack = true;
            mBinding.imgBack.setVisibility(View.VISIBLE);
            mBinding.tvPcTimerBack.setVisibility(View.INVISIBLE);
        }

        @Override
        public void run() {
            // With an allowed-end time of 10, the runs at 0 through 10 seconds show "10s" down to
            // "0s". The run at 11 exceeds the limit, sets the text to GONE and stops rescheduling.
            if (elapsedSeconds > mViewModel.getUserConfig().getMultipleMatchAllowEndTime()) {
                mBinding.imgBack.setVisibility(View.VISIBLE);
                mBinding.tvPcTimerBack.setVisibility(View.GONE);
                lockBack = false;
            } else {
                mBinding.tvPcTimerBack.setText(String.format(Locale.US, "%ds", mViewModel.getUserConfig().getMultipleMatchAllowEndTime() - elapsedSeconds));
                elapsedSeconds += 1;
                mHandler.postDelayed(this, 1000);
            }
        }
    }
}
