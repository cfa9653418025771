/*
 * Drives the conversation (message) tab. It fills a conversation list with header views and sends
 * row taps to chat, profile, video call or add-friend flows, and it shows native-banner and
 * rewarded ads. initView builds the headers once and initViewObservable wires the view-model
 * LiveData. onResume refreshes ads, guides and intimacy data, onPause stops the banner and drops a
 * shown native ad, and onDestroyView unregisters the observers and the receiver. The shared state
 * isVip, greetList, mBannerAdStatus and the two pending runnables decide whether ads load now,
 * wait for the ad SDK's init broadcast, or are skipped. When greetList is true the page is a
 * reduced variant with only the ad headers and no guides.
 */
package com.solvirix.live.module.message;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.transition.TransitionManager;

import com.android.im.model.IMUser;
import com.common.architecture.base.BaseBottomDialogFragment;
import com.common.architecture.base.BaseDialogFragment;
import com.module.common.analytics.tga.VideoCallTrackerInfo;
import com.solvirix.live.R;
import com.solvirix.live.app.AppViewModelFactory;
import com.solvirix.live.app.VideoChatApp;
import com.solvirix.live.data.IMViewModel;
import com.solvirix.live.data.eventbus.AddFriendResultEvent;
import com.solvirix.live.data.eventbus.FyberAdEvent;
import com.solvirix.live.data.eventbus.ShowAppBadgeEvent;
import com.solvirix.live.data.eventbus.VideoCallTimeVerifiedCovnEvent;
import com.solvirix.live.data.im.IMLiveUserWrapper;
import com.solvirix.live.data.im.IMUserFactory;
import com.solvirix.live.data.source.http.ServerProtocol;
import com.solvirix.live.data.source.http.response.AdRewardResponse;
import com.solvirix.live.data.source.http.response.BannerResponse;
import com.solvirix.live.data.source.http.response.UserConfigResponse;
import com.solvirix.live.data.source.local.LocalDataSourceImpl;
import com.solvirix.live.databinding.CommonBannerBinding;
import com.solvirix.live.databinding.ConversationBannerBinding;
import com.solvirix.live.databinding.ConversationCloseFriendsBinding;
import com.solvirix.live.databinding.ConversationFieryBinding;
import com.solvirix.live.databinding.ConversationNofityBinding;
import com.solvirix.live.databinding.ConversationRewardBinding;
import com.solvirix.live.databinding.FragmentMessageBinding;
import com.solvirix.live.databinding.LayoutImDisconnectBinding;
import com.solvirix.live.module.chat.IMChatActivity;
import com.solvirix.live.module.chat.NotifyGuideDialog;
import com.solvirix.live.module.common.mvvm.fragment.CommonMvvmFragment;
import com.solvirix.live.module.common.mvvm.pop.TransparentPopActivity;
import com.solvirix.live.module.fairyboard.im.FairyBoardIMListFragment;
import com.solvirix.live.module.friend.CloseFriendItemRespResult;
import com.solvirix.live.module.friend.CloseFriendsActivity;
import com.solvirix.live.module.friend.FriendsFragment;
import com.solvirix.live.module.main.CommonBannerAdapter;
import com.solvirix.live.module.main.MainActivity;
import com.solvirix.live.module.match.connect.CallFragment;
import com.solvirix.live.module.match.party.PartyCallDialog;
import com.solvirix.live.module.pay.ChargeActiveAddFriendDialog;
import com.solvirix.live.module.pay.DialogRewardDiamondDialog;
import com.solvirix.live.module.pay.TransparentDialogActivity;
import com.solvirix.live.module.pay.VideoCallConfirmDialog;
import com.solvirix.live.module.price.RequestCallPriceDialog;
import com.solvirix.live.module.profile.detail.OnlineProfileFragment;
import com.solvirix.live.module.profile.detail.ProfileFragment;
import com.solvirix.live.module.shop.ShopDialog;
import com.solvirix.live.ui.widget.guide.NoviceGuide;
import com.solvirix.live.utils.KotlinExt;
import com.safedk.android.utils.Logger;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdCallback;
import unnamed.AdManager;
import unnamed.AdSdkState;
import unnamed.AppLifecycleTracker;
import unnamed.BackgroundTask;
import unnamed.BadgeCounter;
import unnamed.BannerManager;
import unnamed.ChatSessionManager;
import unnamed.CircleTransform;
import unnamed.ClickUtil;
import unnamed.ConvType;
import unnamed.ConversationItem;
import unnamed.ConversationItemClickCallback;
import unnamed.ConversationListListener;
import unnamed.ConversationStateListener;
import unnamed.DeepLinkRouter;
import unnamed.DetectorManager;
import unnamed.DialogWindow;
import unnamed.FloatNotification;
import unnamed.GuideManager;
import unnamed.IMUserDao;
import unnamed.ImageLoader;
import unnamed.LogUtil;
import unnamed.MessageBus;
import unnamed.MessagePageState;
import unnamed.NotificationUtil;
import unnamed.NotifyGuideManager;
import unnamed.OfferWallManager;
import unnamed.OnNotificationClickListener;
import unnamed.PageShieldManager;
import unnamed.RandomUtil;
import unnamed.RewardAdCounter;
import unnamed.ScreenUtil;
import unnamed.StatisticsManager;
import unnamed.StatusBarHelper;
import unnamed.TaskExecutor;
import unnamed.TimeProvider;
import unnamed.ToastUtil;
import unnamed.TrackerEvents;
import unnamed.WindowQueue;

/**
 * The fragment hands itself to the conversation list as its selection and view-mode callback, and
 * to the ad banner container as its LimitListener, whose refreshBannerAd override reloads the
 * banner ad.
 */
public class MessageFragment extends CommonMvvmFragment<FragmentMessageBinding, MessageViewModel> implements ConversationListListener, ConversationStateListener,
        BannerAdLimitViewGroup.LimitListener {
    private final static String TAG = MessageFragment.class.getSimpleName();

    /**
     * The header bindings are inflated in initView. Their roots go to the conversation list as
     * header views, so their visibility toggles act inside the list.
     */
    private ConversationBannerBinding mBannerBinding;
    private ConversationRewardBinding mRewardBinding;
    /**
     * Null unless setNotifyGuideView decided to show the notification prompt. It is set back to
     * null when the user closes the prompt, and refreshNotifyGuide then returns early.
     */
    private ConversationNofityBinding mNotifyBinding;
    private ConversationFieryBinding mFieryBinding;
    private ConversationCloseFriendsBinding mCloseFriendBinding;
    private CommonBannerBinding mCommonBannerBinding;
    /**
     * One shop dialog is kept for the add-friend failure path and cleared by its dismiss listener,
     * so repeated failures reuse the open dialog instead of stacking new ones.
     */
    private ShopDialog mShopDialog;

    /**
     * Set by the fiery entry click. Once true, the looping avatar AnimatorSet stops restarting
     * itself in onAnimationEnd.
     */
    private boolean stopAnim;
    /**
     * Set when the notification-guide dialog is confirmed. The next onResume reports whether
     * notifications are now enabled and clears it.
     */
    private boolean isOpenSettings;
    /**
     * Read when the header list, guides and ads are decided, mostly in initView. A value set after
     * initView does not rebuild the headers. It also picks the source codes 9/10 for the profile
     * and 4/3 for chat.
     */
    public boolean greetList;
    /**
     * Set when the user taps the in-list notification prompt. The next refreshNotifyGuide sends
     * the permission result event and clears it.
     */
    private boolean mOpenNotifyGuide;

    /**
     * Built at most once per fragment instance in showFyberGuide; the null check there prevents a
     * second build.
     */
    private NoviceGuide mFyberGuide;
    private ObjectAnimator mFyberGuideAnimator;
    /**
     * Native banner ad state. onShow, onClick and the load callbacks in showBannerAds write to it,
     * and onPause and checkRefreshAd reset it once an ad has been shown.
     */
    public static class BannerAdStatus {
        public long lastFetchTime;
        public boolean fetching;
        public boolean clicked;
        public boolean shown;

        /**
         * Throttle gate that returns true and marks a fetch in progress only when more than 60000
         * ms have passed since the last granted fetch and none is running. For example, with
         * lastFetchTime at T, a call at T+30 s returns false, and at T+61 s with fetching false it
         * returns true and moves lastFetchTime to T+61 s. Exactly 60000 ms still returns false
         * because the comparison is <=.
         */
        public boolean fetchAd() {
            if ((System.currentTimeMillis() - lastFetchTime) <= 60*1000) {
                return false;
            }
            if (fetching) {
                return false;
            }
            fetching = true;
            lastFetchTime = System.currentTimeMillis();
            return true;
        }


        /**
         * Clearing lastFetchTime to 0 means the next fetchAd call passes the time check at once.
         */
        public void reset() {
            clicked = false;
            shown = false;
            lastFetchTime = 0;
            fetching = false;
        }
    }

    /**
     * Mirrors the latest VIP result from onVipStatusChanged. While true, loadBannerAds,
     * preloadDiamondRewardAd, showRewardHeader, checkFyberAd and checkDiamondExpire do nothing.
     */
    private boolean isVip;
    private final BannerAdStatus mBannerAdStatus = new BannerAdStatus();
    /**
     * Deferred load, stored when the ad SDK is not yet initialized and run once by
     * sdkInitReceiver. Each deferral overwrites the previous one, so at most one call per kind is
     * pending.
     */
    private Runnable mPendingBannerAds;
    private Runnable mPendingDiamondReward;
    /**
     * Becomes true once the "token_get_fyber_config_end" message arrives. After that every
     * onResume re-runs checkFyberAd.
     */
    private boolean isUpdate;
    /**
     * Users whose auto-charge add-friend request is in flight, keyed by uid. The key check stops a
     * second tap from sending a duplicate request. Entries are removed by the AddFriendResultEvent
     * handler, which acts only while greetList is true.
     */
    private HashMap<Long,IMUser> mWaitingAddFriendAutoCharge = new HashMap<>();

    public static MessageFragment create(String pageNode) {
        return new MessageFragment(pageNode);
    }

    public MessageFragment(String pageNode) {
        super(pageNode);
    }

    @Override
    public int initContentView() {
        return R.layout.fragment_message;
    }

    @Override
    public int initVariableId() {
        return 4;
    }

    /**
     * Registers row click handlers, edit-mode buttons and MessageBus subscriptions. The
     * subscriptions are tied to this fragment through register(this, ...).
     */
    @Override
    public void initListener() {
        super.initListener();
        mBinding.conversationList.setItemClickCallback(new ConversationItemClickCallback() {
            @Override
            public void onItemClickCallback(View v, String action, ConversationItem conversation, int position) {
                // Row taps are told apart by action string. Greet and same-gender rows open the
                // greet list, system rows open the official-message page, and other rows go
                // through startConversation, whose result comes back via the chatIMUser LiveData
                // observed in initViewObservable.
                if ("ACTION_CLICK_ITEM".equals(action)) {
                    if (conversation.type == ConvType.GREET || conversation.type == ConvType.SAME_GENDER) {
                        startContainerActivity(GreetFragment.class.getCanonicalName());
                        StatisticsManager.getInstance().sendEvent("im_stranger_show");
                    } else if (conversation.type == ConvType.SYSTEM) {
                        OfficialMessageActivity.startOfficialActivity(getContext(), conversation.id, "4", "1");
                        TrackerEvents.systemMessageTabClickEvent("1");
                    } else {
                        mViewModel.startConversation(conversation);
                    }
                } else if ("ACTION_CLICK_AVATAR".equals(action)) {
                    // Only single-user conversations open a profile from the avatar. The source
                    // code passed is 9 on the greet list and 10 otherwise.
                    if (conversation.type == ConvType.SINGLE) {
                        mViewModel.sendIMClickEvent(conversation, 0);
                        startContainerActivity(OnlineProfileFragment.class.getCanonicalName(),
                                ProfileFragment.createBundle(conversation.id, greetList ? 9 : 10,
                                        pageNode, ServerProtocol.LiveVideoType.MEDIA_CALL_CHAT));
                    }
                } else if ("ACTION_CLICK_VIDEO_CALL".equals(action)) {
                    mViewModel.sendIMClickEvent(conversation, 2);
                    startMediaCall(conversation);
                }
            }

            @Override
            public void onItemInsideClickCallback(View v, String action, ConversationItem conversation, int position) {
                // Looks up the user in the background, then acts on conversation.friendStatus in
                // onSuccess: -2 or -1 goes through the charge dialog or auto-charge, 2 adds the
                // friend directly, and any other status does nothing.
                if ("ACTION_CLICK_ADD_FRIEND".equals(action)) {
                    // add friend click
                    if (conversation == null) {
                        return;
                    }
                    // The user is looked up on a background task because IMUserDao may hit
                    // storage. The dialog and analytics work then runs in onSuccess.
                    TaskExecutor.execute(new BackgroundTask<IMUser>() {
                        // Charge type 1 means automatic charging with no dialog. For any other
                        // type a confirmation dialog is shown whose chargeType string is "2" or
                        // "3" for those types and "0" otherwise; for example, type 4 yields "0".
                        private void showChargeActiveDialog(IMUser user) {
                            try {
                                String chargeType = "0";
                                if (mViewModel.getChargeActiveType() == 1) {
                                    // 自动充值：先标记等待，再延时发起加好友
                                    if (!mWaitingAddFriendAutoCharge.containsKey(user.getUid())) {
                                        // The list is marked first so the row reflects the pending
                                        // action. The request is then sent 300 ms later through
                                        // the app-wide IMViewModel, and its result arrives as an
                                        // AddFriendResultEvent.
                                        mWaitingAddFriendAutoCharge.put(user.getUid(), user);
                                        mBinding.conversationList.notifyAddFriendAction(user.getUid());
                                        mBinding.conversationList.postDelayed(() -> {
                                            VideoChatApp.get().getAppViewModelProvider().get(IMViewModel.class)
                                                    .addFriend(user, 1, 0, "3");
                                        }, 300L);
                                    }
                                } else {
                                    if (mViewModel.getChargeActiveType() == 2) {
                                        chargeType = "2";
                                    } else if (mViewModel.getChargeActiveType() == 3) {
                                        chargeType = "3";
                                    }
                                    BaseDialogFragment dialog = ChargeActiveAddFriendDialog.create(user, pageNode,
                                            74, 4, chargeType, "3");
                                    // The row is marked only after the user confirms; a dismissed
                                    // dialog leaves the list unchanged.
                                    dialog.setDialogConfirmListener((dialog1) -> {
                                        mBinding.conversationList.notifyAddFriendAction(user.getUid());
                                    });
                                    dialog.show(getFragmentManager(), "ChargeActiveAddFriendDialog");
                                }
                            } catch (Exception e) {
                                LogUtil.e(e);
                            }
                        }

                        @Override
                        public void onFail(Throwable e) {
                            super.onFail(e);
                            LogUtil.w(TAG, "query user fail:" + e);
                        }

                        @Override
                        public IMUser doInBackground() {
                            return IMUserDao.getInstance().queryUser(conversation.id);
                        }

                        @Override
                        public void onSuccess(IMUser data) {
                            if (data != null) {
                                // The friend_add event carries action 0 for the charge path and
                                // action 1 for the direct add below.
                                if (conversation.friendStatus == -2 || conversation.friendStatus == -1) {
                                    showChargeActiveDialog(data);

                                    try {
                                        JSONObject object = new JSONObject();
                                        object.put("action", 0);
                                        // "from" is put twice, and the second put below
                                        // replaces this value, so the event carries "3" or "4" as
                                        // a string.
                                        object.put("from", 3);
                                        object.put("to_uid", conversation.id);
                                        object.put("from", String.valueOf(greetList ? 3 : 4));
                                        StatisticsManager.getInstance().sendEvent("friend_add", object);
                                    } catch (Exception e) {
                                        LogUtil.e(e);
                                    }

                                } else if (conversation.friendStatus == 2) {
                                    // Status 2 adds the friend at once through the
                                    // application-scoped IMViewModel, with no dialog.
                                    VideoChatApp imApp = VideoChatApp.get();
                                    IMViewModel vm = imApp.getAppViewModelProvider().get(IMViewModel.class);
                                    vm.addFriend(data, 0, 1, "3");

                                    try {
                                        JSONObject object = new JSONObject();
                                        object.put("action", 1);
                                        object.put("from", 3);
                                        object.put("to_uid", conversation.id);
                                        object.put("from", String.valueOf(greetList ? 3 : 4));
                                        StatisticsManager.getInstance().sendEvent("friend_add", object);
                                    } catch (Exception e) {
                                        LogUtil.e(e);
                                    }
                                }
                            } else {
                                LogUtil.w(TAG, "invalid user(user is null)");
                            }
                        }
                    });
                }
            }
        });
        // A long press on any row enters edit mode. resetNormalMode leaves it on back press, on a
        // tap on the root view and in onPause.
        mBinding.conversationList.setItemLongClickCallback((View v, String action, ConversationItem data, int position) -> {
            mBinding.conversationList.setEditMode(true);
        });
        mBinding.conversationList.setConversationSelectCallback(this);
        mBinding.conversationList.setViewModeCallback(this);
        mBinding.ivFriendAction.setOnClickListener(v -> {
            startFriendPage();
        });
        mBinding.ivRead.setOnClickListener(v -> {
            mBinding.conversationList.clearAllSelectUnread();
        });
        // Deletion needs at least one selected row and a confirmation in the bottom dialog; cancel
        // leaves the selection as it is.
        mBinding.ivDelete.setOnClickListener(v -> {
            if (mBinding.conversationList.hasSelectItem()) {
                MessageDeleteDialog.create(pageNode).setDialogActionListener(new BaseBottomDialogFragment.DialogActionListener() {
                    @Override
                    public void confirm() {
                        mBinding.conversationList.deleteAllSelect();
                    }

                    @Override
                    public void cancel() {

                    }
                }).show(getChildFragmentManager());
            }
        });
        mBinding.ivSelectAll.setOnClickListener(v -> {
            mBinding.conversationList.selectAllOrNot();
        });

        // Any IMUser posted on the bus refreshes the matching rows, for example after a name or
        // avatar change.
        MessageBus.getDefault().register(this, IMUser.class, IMUser.class, user -> {
            mBinding.conversationList.updateByUser(user);
        });
        // Taps are throttled by ClickUtil. The entry is hidden before the ad is shown. If no
        // rewarded ad is ready, cacheFyberRV loads one and shows the entry again when it has
        // loaded.
        mBinding.fyberRv.setOnClickListener(v -> {
            if (!ClickUtil.isCanClick()) {
                return;
            }
            // 点过后直接把icon和气泡直接去掉
            try {
                JSONObject object = new JSONObject();
                object.put("from", String.valueOf(2));
                StatisticsManager.getInstance().sendEvent("rv_ad_banner_click", object);
            } catch (Exception e) {
                LogUtil.e(StatisticsManager.TAG, e);
            }
            mBinding.flFyber.setVisibility(View.GONE);
            mBinding.fyberRv.setVisibility(View.GONE);
            if (AdManager.getInstance().hasReadyRewardAd("REWARD_AD_UNIT_ID")) {
                showAds();
            } else {
                cacheFyberRV();
            }
        });
        MessageBus.getDefault().register(this, "token_get_fyber_config_end", () -> {
            isUpdate = true;
            checkFyberAd();
        });
        // Acts only on the greet list. For a pending auto-charge uid, success broadcasts the
        // charge-success and user-info refresh tokens. Failure refreshes user info and, when gold
        // is below the chat price (for example 20 against 50), shows a toast and the shop dialog.
        // The pending entry is dropped either way.
        MessageBus.getDefault().register(this, AddFriendResultEvent.class, AddFriendResultEvent.class, event -> {
            if (greetList) {
                if (mWaitingAddFriendAutoCharge.get(event.getUid()) != null) {
                    if (event.isSuccess()) {
                        MessageBus.getDefault().sendNoMsg("token_charge_chat_success");
                        MessageBus.getDefault().sendNoMsg("token_get_user_info");
                    } else {
                        MessageBus.getDefault().sendNoMsg("token_get_user_info");
                        if (mViewModel.getGold() < mViewModel.getChargeChatPrice()) {
                            ToastUtil.showShort(getString(R.string.diamonds_not_enough));
                            if (mShopDialog == null) {
                                mShopDialog = ShopDialog.create(10, 2, pageNode);
                                mShopDialog.setOnDisMissListener(dialog -> {
                                    mShopDialog = null;
                                });
                            }
                            mShopDialog.show(getFragmentManager());
                        }
                    }
                    mWaitingAddFriendAutoCharge.remove(event.getUid());
                }
                // The row's friend status is updated for every result, whether or not the uid was
                // pending here.
                mBinding.conversationList.notifyFriendStatusChanged(event.getUid(), event.getFriendStatus());
            }
        });
    }

    /**
     * Registered with observeForever, so a reward result is handled even when this fragment is not
     * started; onDestroyView removes it. The dialog goes on the current top activity when that is
     * a FragmentActivity, and a transparent dialog activity is started otherwise. A null response
     * is ignored.
     */
    private final Observer<AdRewardResponse> mDiamondRewardObserver = (response)-> {
        if (response != null) {
            Activity activity = AppLifecycleTracker.getInstance().getTopActivity();
            if (activity instanceof FragmentActivity) {
                BaseDialogFragment dialog = DialogRewardDiamondDialog.create(response, pageNode);
                dialog.setTransparent(true);
                dialog.show(((FragmentActivity)activity).getSupportFragmentManager(),
                        "DialogRewardDiamondDialog");
            } else {
                TransparentDialogActivity.start(activity, 2, 0, "-1", pageNode);
            }
        }
    };

    /**
     * Order matters here: setNotifyGuideView must run before the header list is assembled, because
     * the notify header is added only when its binding exists. showRewardHeader and startLoad come
     * after setHeaderViews so that the headers are in place.
     */
    @Override
    public void initView() {
        super.initView();
        StatusBarHelper.setStatusBarView(mActivity, mBinding.statusBarView);
        setNotifyGuideView();
        mBannerBinding = ConversationBannerBinding.inflate(getLayoutInflater());
        mRewardBinding = ConversationRewardBinding.inflate(getLayoutInflater());
        mFieryBinding = ConversationFieryBinding.inflate(getLayoutInflater());
        mCloseFriendBinding = ConversationCloseFriendsBinding.inflate(getLayoutInflater());
        mCommonBannerBinding = CommonBannerBinding.inflate(getLayoutInflater());
        LayoutImDisconnectBinding mConnectBinding = LayoutImDisconnectBinding.inflate(getLayoutInflater());
        // Posting to the root view defers showing the ad until the current click has been handled.
        mRewardBinding.getRoot().setOnClickListener(v -> {
            mBinding.getRoot().post(this::showDiamondRewardAd);
        });
        // The banner container applies its own click limit and show rate from user config, and
        // calls refreshBannerAd on this fragment.
        mBannerBinding.adBannerParent.setLimitListener(this);
        mBannerBinding.adBannerParent.setLimitAction(mViewModel.getImAdBannerClickLimit());
        mBannerBinding.adBannerParent.setShowRate(mViewModel.getImAdBannerClickShowRate());
        // Header order from top: connection state, notification prompt, common banner, fiery
        // entry, close friends, native ad banner, reward entry. The greet list gets only the last
        // two.
        ArrayList<View> views = new ArrayList<>();
        if (!greetList) {
            views.add(mConnectBinding.getRoot());
            if (mNotifyBinding != null) {
                views.add(mNotifyBinding.getRoot());
            }
            views.add(mCommonBannerBinding.getRoot());
            views.add(mFieryBinding.getRoot());
            views.add(mCloseFriendBinding.getRoot());
        }
        views.add(mBannerBinding.getRoot());
        views.add(mRewardBinding.getRoot());
        mBinding.conversationList.setHeaderViews(views);
        showRewardHeader();
        mBinding.conversationList.startLoad(greetList);
        // Registered here and unregistered in onDestroyView. The receiver runs any ad load that
        // was deferred until the ad SDK finished initializing.
        registerBroadcast();
        mBinding.getRoot().setOnClickListener(v -> {
            resetNormalMode();
        });
        setCloseFriend();
        setupFieryAvatar();
        // The offer-wall request is throttled, but the guide is dismissed and the icon is recorded
        // as clicked on every tap.
        mBinding.ivFyberAction.setOnClickListener(v -> {
            if (ClickUtil.isCanClick()) {
                OfferWallManager.getInstance().request(getActivity());
            }
            // guide
            if (mFyberGuide != null && mFyberGuide.isShow()) {
                mFyberGuide.dismiss();
            }
            mViewModel.setClickFyberIcon(true);
        });
        checkLocalBannerData();
        // The avatar entry opens a transparent pop activity with a slide-in animation. The VIP
        // frame and the avatar image follow their LiveData, and a null user falls back to the
        // placeholder.
        if (mViewModel.isShowAvatar()) {
            mBinding.avatarLayout.setVisibility(View.VISIBLE);
            mBinding.avatarLayout.getAvatarView().setBorderColor(Color.WHITE);
            mBinding.avatarLayout.getAvatarView().setBorderWidth(ScreenUtil.dp2px(1));
            mBinding.avatarLayout.setOnClickListener((v) -> {
                if(ClickUtil.isCanClick()) {
                    TransparentPopActivity.start(getActivity(),0, pageNode);
                    mActivity.overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out);
                }
            });
            mViewModel.getVipLiveData().observe(this,(vipResponse -> {
                if(vipResponse != null) {
                    mBinding.avatarLayout.setAvatarFrameVisible(vipResponse.getIsVip() == 1);
                }
            }));
            mViewModel.getUserInfoEntity().observe(this,(user -> {
                if(user != null) {
                    ImageLoader.with(mBinding.avatarLayout.getAvatarView()).load(user.getAvatar()).placeholder(R.drawable.ic_chat_avatar_placeholder)
                            .error(R.drawable.ic_chat_avatar_placeholder).transform(new CircleTransform()).into(mBinding.avatarLayout.getAvatarView());
                } else {
                    mBinding.avatarLayout.getAvatarView().setImageResource(R.drawable.ic_chat_avatar_placeholder);
                }
            }));
        }
        KotlinExt.setTextViewStyles(mBinding.tvFriendTitle);
        initDebug();
        initEmptyGuide();
        // The private party entry appears only on the main list and only when user config enables
        // it. The show event is sent once per initView.
        if (!greetList && mViewModel.getUserConfig().isPrivatePartyEnable()) {
            mBinding.partyCall.setVisibility(View.VISIBLE);
            mBinding.partyCall.setOnClickListener(new ClickUtil(v-> {
                PartyCallDialog dialog = new PartyCallDialog(pageNode);
                dialog.setFromIM(true);
                dialog.show(getFragmentManager(), "PartyCallDialog");
                StatisticsManager.getInstance().sendEvent("private_party_entry_click");
            }));

            StatisticsManager.getInstance().sendEvent("private_party_entry_show");
        }
    }

    /**
     * Registers show and dismiss handlers for the empty-list guide, but only on the main list and
     * only when config enables it. The show event is sent only when the guide goes from hidden to
     * visible.
     */
    private void initEmptyGuide() {
        if (!greetList && mViewModel.getUserConfig().isConversationEmptyGuideEnable()) {
            MessageBus.getDefault().register(this, "token_conversation_find_guide_show", () -> {
                if (mBinding.emptyGuide.getVisibility() != View.VISIBLE) {
                    StatisticsManager.getInstance().sendEvent("im_floating_window_show");
                }
                mBinding.emptyGuide.setVisibility(View.VISIBLE);
            });

            MessageBus.getDefault().register(this, "token_conversation_find_guide_dismiss", () -> {
                mBinding.emptyGuide.setVisibility(View.GONE);
            });

            mBinding.tvEmptyGuideAction.setOnClickListener(v -> {
                // An empty configured deeplink falls back to the built-in explore link.
                String deeplink = mViewModel.getUserConfig().getConversationEmptyGuideDeepLink();
                if (TextUtils.isEmpty(deeplink)) {
                    deeplink = "appscheme://app.example/explore?index=2";
                }
                DeepLinkRouter.get().handleMessage(getContext(), deeplink);
                try {
                    JSONObject object = new JSONObject();
                    object.put("action", deeplink);
                    StatisticsManager.getInstance().sendEvent("im_floating_window_click", object);
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            });
        }
    }

    private void setCloseFriend() {
        mCloseFriendBinding.rootLayout.setOnClickListener(v -> CloseFriendsActivity.create(mActivity, 1));
    }

    /**
     * Inflates the in-list notification prompt only on the main list and when the view model's
     * check passes; otherwise mNotifyBinding stays null and no prompt header is added.
     */
    private void setNotifyGuideView() {
        if (greetList) {
            return;
        }
        if (!mViewModel.checkNotifyGuide()) {
            return;
        }
        mNotifyBinding = ConversationNofityBinding.inflate(getLayoutInflater());
        mNotifyBinding.ivClose.setOnClickListener(v -> {
            // Closing turns the float prompt off for later sessions, removes the header and nulls
            // the binding so refreshNotifyGuide stops touching it.
            NotifyGuideManager.get().disableConversationNotifyFloat();
            mBinding.conversationList.removeHeaderView(mNotifyBinding.getRoot());
            mNotifyBinding = null;

            try {
                JSONObject object = new JSONObject();
                object.put("type", "0");
                object.put("action", "0");
                StatisticsManager.getInstance().sendEvent("im_push_switch_pop_click", object);
            } catch (Exception e) {
                LogUtil.e(e);
            }
        });

        // Opening the push settings marks the flag so that the return to this page, in onResume,
        // reports whether notifications were enabled.
        mNotifyBinding.getRoot().setOnClickListener(v -> {
            mOpenNotifyGuide = true;
            NotificationUtil.openPush(getActivity());
            try {
                JSONObject object = new JSONObject();
                object.put("type", "0");
                object.put("action", "1");
                StatisticsManager.getInstance().sendEvent("im_push_switch_pop_click", object);
            } catch (Exception e) {
                LogUtil.e(e);
            }
        });
    }

    /**
     * Shows the fiery-video entry only when config status is "1", and sends the show event with
     * "1" or "0". The red dot and the avatar bounce run only when the dot was last cleared more
     * than 24 hours ago.
     */
    private void setupFieryAvatar() {
        UserConfigResponse configBean = mViewModel.getUserConfig();
        if (configBean != null) {
            String status = configBean.getFieryVideosStatusSwitch();
            if ("1".equals(status)) {
                // 1 表示可以访问
                AnimatorSet mAnimatorSet = new AnimatorSet();
                mFieryBinding.rootLayout.setVisibility(View.VISIBLE);
                // 入口跳转
                mFieryBinding.rootLayout.setOnClickListener(v -> {
                    startContainerActivity(FairyBoardIMListFragment.class.getCanonicalName());
                    // Saving the click time hides the dot for the next 24 hours. After 500 ms the
                    // loop is cancelled, stopAnim blocks any restart and the dot is hidden.
                    mViewModel.setLastShowDotTime(System.currentTimeMillis());
                    TaskExecutor.runOnUIThread(() -> {
                        mAnimatorSet.cancel();
                        stopAnim = true;
                        mFieryBinding.dotRedIv.setVisibility(View.GONE);
                    }, 500);
                    TrackerEvents.fieryVideosClickEvent();
                });
                //如果在24小时以外，则显示红点
                if (System.currentTimeMillis() - mViewModel.getLastShowDotTime() > 24 * 60 * 60 * 1000) {
                    // The dot check keeps the animation from being set up twice if the dot is
                    // already showing.
                    if (mFieryBinding.dotRedIv.getVisibility() == View.GONE) {
                        mFieryBinding.dotRedIv.setVisibility(View.VISIBLE);
                        mFieryBinding.rootLayout.post(()-> {
                            // A 16-entry pool in which avatar 1 appears three times, so it is the
                            // most likely pick. Three entries are drawn; if the draw throws, the
                            // first three of the pool are used instead.
                            List<Integer> pictureList = new ArrayList<>();
                            pictureList.add(R.drawable.ic_fiery_avatar_1);
                            pictureList.add(R.drawable.ic_fiery_avatar_8);
                            pictureList.add(R.drawable.ic_fiery_avatar_9);
                            pictureList.add(R.drawable.ic_fiery_avatar_10);
                            pictureList.add(R.drawable.ic_fiery_avatar_11);
                            pictureList.add(R.drawable.ic_fiery_avatar_12);
                            pictureList.add(R.drawable.ic_fiery_avatar_13);
                            pictureList.add(R.drawable.ic_fiery_avatar_14);
                            pictureList.add(R.drawable.ic_fiery_avatar_1);
                            pictureList.add(R.drawable.ic_fiery_avatar_2);
                            pictureList.add(R.drawable.ic_fiery_avatar_3);
                            pictureList.add(R.drawable.ic_fiery_avatar_4);
                            pictureList.add(R.drawable.ic_fiery_avatar_5);
                            pictureList.add(R.drawable.ic_fiery_avatar_1);
                            pictureList.add(R.drawable.ic_fiery_avatar_6);
                            pictureList.add(R.drawable.ic_fiery_avatar_7);
                            try {
                                List<Integer> avatarList = RandomUtil.randomChooseElements(pictureList, 3);
                                if (avatarList.size() == 3) {
                                    mFieryBinding.fieryAvatarIv1.setImageResource(avatarList.get(0));
                                    mFieryBinding.fieryAvatarIv2.setImageResource(avatarList.get(1));
                                    mFieryBinding.fieryAvatarIv3.setImageResource(avatarList.get(2));
                                }
                            } catch (Exception e) {
                                mFieryBinding.fieryAvatarIv1.setImageResource(pictureList.get(0));
                                mFieryBinding.fieryAvatarIv2.setImageResource(pictureList.get(1));
                                mFieryBinding.fieryAvatarIv3.setImageResource(pictureList.get(2));
                            }
                            // Each avatar bounces up 10 dp and back in 650 ms, started 0, 200 and
                            // 400 ms apart. With the set's 4000 ms start delay and its restart in
                            // onAnimationEnd, one cycle lasts about 4000 + 400 + 650 = 5050 ms
                            // until stopAnim is set.
                            int YDistance = ScreenUtil.dp2px(10f);
                            ImageView ivAvatar1 = mFieryBinding.fieryAvatarIv1;
                            ObjectAnimator firstImageAnimator = ObjectAnimator.ofFloat(ivAvatar1,
                                    "translationY",
                                    ivAvatar1.getTranslationY(),
                                    ivAvatar1.getTranslationY() - YDistance,
                                    ivAvatar1.getTranslationY());
                            firstImageAnimator.setDuration(650);
                            ImageView ivAvatar2 = mFieryBinding.fieryAvatarIv2;
                            ObjectAnimator secondImageAnimator = ObjectAnimator.ofFloat(ivAvatar2,
                                    "translationY",
                                    ivAvatar2.getTranslationY(),
                                    ivAvatar2.getTranslationY() - YDistance,
                                    ivAvatar2.getTranslationY());
                            secondImageAnimator.setDuration(650);
                            secondImageAnimator.setStartDelay(200);
                            ImageView ivAvatar3 = mFieryBinding.fieryAvatarIv3;
                            ObjectAnimator thirdImageAnimator = ObjectAnimator.ofFloat(ivAvatar3,
                                    "translationY",
                                    ivAvatar3.getTranslationY(),
                                    ivAvatar3.getTranslationY() - YDistance,
                                    ivAvatar3.getTranslationY());
                            thirdImageAnimator.setDuration(650);
                            thirdImageAnimator.setStartDelay(400);
                            mAnimatorSet.playTogether(firstImageAnimator, secondImageAnimator, thirdImageAnimator);
                            mAnimatorSet.setStartDelay(4000);
                            mAnimatorSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    if (!stopAnim) {
                                        mAnimatorSet.start();
                                    }
                                }
                            });
                            mAnimatorSet.start();
                        });
                    }
                }
                TrackerEvents.fieryVideosShowEvent("1");
            } else {
                TrackerEvents.fieryVideosShowEvent("0");
            }
        } else {
            TrackerEvents.fieryVideosShowEvent("0");
        }
    }

    /**
     * The close button is hidden when config reports 0. A close saved earlier under key "1" keeps
     * the banner hidden, and a tap saves that state and hides the banner.
     */
    private void funBannerClose() {
        if (mViewModel.getUserConfig().getCheckBannerCloseStatus() == 0) {
            mCommonBannerBinding.ivBannerClose.setVisibility(View.GONE);
        } else {
            mCommonBannerBinding.ivBannerClose.setVisibility(View.VISIBLE);
        }
        if (mViewModel.getBannerCloseStatus("1")) {
            mCommonBannerBinding.clBanner.setVisibility(View.GONE);
        }
        mCommonBannerBinding.ivBannerClose.setOnClickListener(view -> {
            Map<String, Boolean> bannerCloseMap = new HashMap<>();
            bannerCloseMap.put("1", true);
            mViewModel.saveBannerCloseStatus(bannerCloseMap);
            mCommonBannerBinding.clBanner.setVisibility(View.GONE);
            try {
                JSONObject object = new JSONObject();
                object.put("from", 1);
                StatisticsManager.getInstance().sendEvent("banner_close_click", object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The first back press only leaves edit mode; the next one is handled by the base fragment.
     */
    @Override
    public boolean handleOnBackPressed() {
        if (resetNormalMode()) {
            return true;
        }
        return super.handleOnBackPressed();
    }

    /**
     * Returns whether it actually left edit mode, so callers can tell if the back press was
     * consumed.
     */
    private boolean resetNormalMode() {
        if (mBinding.conversationList.isEditMode()) {
            mBinding.conversationList.setEditMode(false);
            return true;
        }
        return false;
    }

    private void startFriendPage() {
        startContainerActivity(FriendsFragment.class.getCanonicalName());
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        // Result of startConversation. Official conversations open the official-message page;
        // others open chat with source 4 on the greet list and 3 otherwise. A changed friend
        // status is pushed to the list afterwards in both cases.
        mViewModel.chatIMUser.observe(this, pair -> {
            if (pair != null) {
                if (pair.conversation.type == ConvType.OFFICIAL) {
                    OfficialMessageActivity.startOfficialActivity(getContext(), pair.conversation.id, "0","0");
                    TrackerEvents.systemMessageTabClickEvent("0");
                } else {
                    try {
                        long uid = pair.user.getUid();
                        StatisticsManager.getInstance().sendEvent("click_im_conversation",uid);
                    } catch (Exception e) {
                        LogUtil.e(e);
                    }
                    IMChatActivity.start(getActivity(), pair.conversation.id, pair.user, greetList ? 4 : 3, pageNode);

                    try {
                        JSONObject object = new JSONObject();
                        object.put("button", 1);
                        object.put("to_uid", pair.conversation.id);
                        object.put("to_userType", String.valueOf(pair.user.getUserType()));
                        StatisticsManager.getInstance().sendEvent("im_item_click", object);
                    } catch (Exception e) {
                        LogUtil.e(e);
                    }
                }
                if (pair.conversation.friendStatusChanged) {
                    mBinding.conversationList.notifyFriendStatusChanged(pair.conversation.id, pair.conversation.friendStatus);
                }
            }
        });
        mViewModel.deleteEvent.observe(this, (uid)-> {
            mBinding.conversationList.delete(uid);
        });

        // A null VIP response counts as non-VIP, which may restore and load the banner ad.
        mViewModel.getVipLiveResult().observe(this, (vipResponse -> onVipStatusChanged(vipResponse != null && vipResponse.getIsVip() == 1)));
        // Negative results are ignored, 0 shows an "ad not ready" toast, and a positive value
        // starts preloading the rewarded ad for the reward header.
        mViewModel.preloadDiamondReward.observe(this, (result) -> {
            if (result >= 0) {
                if (result == 0) {
                    ToastUtil.showShort(VideoChatApp.get(), R.string.ad_not_ready);
                } else {
                    preloadDiamondRewardAd();
                }
            }
        });

        mViewModel.diamondReward.observeForever(mDiamondRewardObserver);

        MessageBus.getDefault().register(this, VideoCallTimeVerifiedCovnEvent.class, VideoCallTimeVerifiedCovnEvent.class, event -> {
            if (event != null) {
                mBinding.conversationList.updateVideoCallConv(event.imConversation);
            }

        });
        mViewModel.intimacyNum.observe(this, intimacyNum -> {
            if (intimacyNum > 0) {
                mCloseFriendBinding.tvIntimacyNum.setText(String.valueOf(intimacyNum));
            }
        });
        // Observed with the view lifecycle owner, so this observer is removed when the view is
        // destroyed, while the others above use the fragment itself as owner.
        mViewModel.intimacyList.observe(getViewLifecycleOwner(), new Observer<List<CloseFriendItemRespResult>>() {
            @Override
            public void onChanged(List<CloseFriendItemRespResult> intimacyBean) {
                if (intimacyBean != null) {
                    mBinding.conversationList.setIntimacyList(intimacyBean);
                }
            }
        });
    }

    @Override
    public Class<MessageViewModel> onBindViewModel() {
        return MessageViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory onBindViewModelFactory() {
        return AppViewModelFactory.getInstance(mActivity.getApplication());
    }

    /**
     * Undoes what initViewObservable and initView set up outside the lifecycle: the VIP observers,
     * the forever observer and the SDK-init receiver. The detector set up in onViewCreated is
     * released here too.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewModel.getVipLiveResult().removeObservers(this);
        mViewModel.diamondReward.removeObserver(mDiamondRewardObserver);
        unRegisterBroadcast();
        DetectorManager.releaseDetector();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DetectorManager.initialize(getActivity());
    }

    /**
     * Leaves edit mode, stops the online-status subscription and the auto-looping banner, and
     * marks the message page as hidden. A shown native ad is discarded so that onResume loads a
     * fresh one.
     */
    @Override
    public void onPause() {
        super.onPause();
        resetNormalMode();
        mBinding.conversationList.unSubscribeOnlineStatus();
        // banner pause
        if (!greetList && mCommonBannerBinding.clBanner.getVisibility() == View.VISIBLE) {
            mCommonBannerBinding.banner.stop();
        }
        MessagePageState.setIsShowMessagePage(false);
        if (mBannerAdStatus.shown) {
            mBannerAdStatus.reset();
            AdManager.getInstance().removeNativeBannerAdCache("NATIVE_AD_UNIT_ID", 0);
        }
        PageShieldManager.getInstance().removeShieldPage("appscheme://app.example/im");
    }

    /**
     * If the reward header is showing but its ad is no longer ready, the header is hidden and the
     * view model is asked to check again, which may lead back to preloadDiamondRewardAd through
     * preloadDiamondReward.
     */
    private void checkDiamondExpire() {
        if (!greetList && !isVip && mRewardBinding.getRoot().getVisibility() == View.VISIBLE) {
            if (!AdManager.getInstance().hasReadyRewardAd("REWARD_AD_UNIT_ID")) {
                mRewardBinding.getRoot().setVisibility(View.GONE);
                mViewModel.checkPreloadRewardDiamond();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The app badge count is cleared whenever this page comes to the front.
        BadgeCounter.removeCount(getContext());
        //是否显示亲密度tips
        if (!mViewModel.isShowIntimacy()) {
            mBinding.vPoint.setVisibility(View.VISIBLE);
        } else {
            mBinding.vPoint.setVisibility(View.GONE);
        }
        // Posted so the status bar styling runs after the view is laid out; the activity check
        // skips it if the fragment has detached by then.
        mBinding.getRoot().post(()-> {
            if (getActivity() != null) {
                StatusBarHelper.with(this)
                        .statusBarDarkFont(true)
                        .init();
            }
        });
        mBinding.conversationList.notifyGreet();
        // -1 as the current chatting id records that no single chat is open while this list is in
        // front.
        ChatSessionManager.getInstance().setCurrentChattingId(-1);
        
        checkRefreshAd();

        mBinding.conversationList.subscribeOnlineStatus();
        // Intimacy is requested only when the list already has loaded uids; otherwise
        // onConversationListLoaded requests it after loading.
        if (mBinding.conversationList.getCurrentUidList() != null) {
            mViewModel.getIntimacy(mBinding.conversationList.getCurrentUidList());
        }
        refreshNotifyGuide();
        checkDiamondExpire();
        int showfyberIconTipStatus = mViewModel.showFyberIcon();
        // Status 1000 from showFyberIcon is the same value that makes checkFyberAd show the action
        // icon, and here it also shows the guide for it.
        if (!greetList && showfyberIconTipStatus == 1000) {
            showFyberGuide();
        }
        if (!greetList) {
            StatisticsManager.getInstance().sendEvent("home_chat_show");
            if (mCommonBannerBinding.clBanner.getVisibility() == View.VISIBLE) {
                mCommonBannerBinding.banner.start();
            }
        }
        MessagePageState.setIsShowMessagePage(true);
        if (isUpdate) {
            checkFyberAd();
        }
        PageShieldManager.getInstance().addShieldPage("appscheme://app.example/im");

        if (isOpenSettings) {
            try {
                JSONObject object = new JSONObject();
                object.put("type", "1");
                object.put("result", NotificationUtil.isNotificationEnabled(getContext()) ? "1" : "0");
                StatisticsManager.getInstance().sendEvent("im_push_switch_result", object);
            } catch (Exception e) {
                LogUtil.e(e);
            }
            isOpenSettings = false;
        }
        // When the conversation guide is enabled, the check waits 1000 ms and is skipped if the
        // page was left meanwhile. The notification dialog is offered only if the conversation
        // guide did not show. Otherwise the main list offers the dialog at once.
        if (!greetList && GuideManager.getInstance().isGuideEnable(3, 2)) {
            // 判断是否需要显示聊天的Guide 并加一定的延时
            TaskExecutor.runOnUIThread(() -> {
                if (isResumed()) {
                    if (!mBinding.conversationList.checkConversationGuide()) {
                        showNotifyGuideDialog();
                    }
                }
            }, 1000);
            LogUtil.i(TAG, "need show conversation guide");
        } else if (!greetList) {
            showNotifyGuideDialog();
        }

        mViewModel.getCloseFriendList();
    }

    /**
     * Lets the conversation list check whether this page is in front before it does resume-only
     * work.
     */
    @Override
    public boolean isConversationListResume() {
        return isResumed();
    }

    /**
     * Called by the list after loading, so intimacy data covers the uids that are actually shown.
     */
    @Override
    public void onConversationListLoaded(List<Long> uids) {
        mViewModel.getIntimacy(uids);
    }

    // Banner广告位打开限制控制
    private void checkRefreshAd() {
        // VIP users skip banner ads entirely. A banner already shown is reset and its cache
        // removed so that every resume gets a new ad.
        if (mViewModel.isVipUser()) return;
        if (mBannerAdStatus.shown) {
            mBannerAdStatus.reset();
            AdManager.getInstance().removeNativeBannerAdCache("NATIVE_AD_UNIT_ID", 0);
        }
        loadBannerAds();
    }

    @Override
    public void refreshBannerAd() {
        mBannerAdStatus.reset();
        loadBannerAds();
    }

    /**
     * Status 1000 shows the offer-wall icon. Status 1001 shows the rewarded-video entry only while
     * the local watched count is below the configured maximum; for example 3 of 5 goes on to
     * cacheFyberRV, and 5 of 5 hides the entry.
     */
    private void checkFyberAd() {
        if (!greetList && !isVip) {
            int showFyberIconTipsStatus = mViewModel.showFyberIcon();
            if (showFyberIconTipsStatus == 1000) {
                mBinding.flFyber.setVisibility(View.VISIBLE);
                mBinding.ivFyberAction.setVisibility(View.VISIBLE);
            }
            if (showFyberIconTipsStatus == 1001) {
                boolean isCanShow = LocalDataSourceImpl.getInstance().getFyberAdConfigRVCount() <
                        LocalDataSourceImpl.getInstance().getFyberAdConfigMaxRVCount();
                if (isCanShow) {
                    cacheFyberRV();
                } else {
                    mBinding.flFyber.setVisibility(View.GONE);
                    mBinding.fyberRv.setVisibility(View.GONE);
                }
            }
        }
    }

    private void cacheFyberRV() {
        // Acts only when the ad manager allows loading for type 2. A missing ad hides the entry
        // until it loads, and an error or failed load leaves it hidden. A ready ad shows the entry
        // at once. Either way the show event is sent just before the entry becomes visible.
        if (AdManager.getInstance().isPrepareLoadAds(2)) {
            if (!AdManager.getInstance().hasReadyRewardAd("REWARD_AD_UNIT_ID")) {
                mBinding.flFyber.setVisibility(View.GONE);
                mBinding.fyberRv.setVisibility(View.GONE);
                AdManager.getInstance().cacheRewardAd("REWARD_AD_UNIT_ID", new AdCallback() {
                    @Override
                    public void onError() {
                        super.onError();
                    }

                    @Override
                    public void onFailed(boolean loadFail) {
                        super.onFailed(loadFail);
                    }

                    @Override
                    public void onLoaded() {
                        super.onLoaded();
                        // banner show
                        try {
                            JSONObject object = new JSONObject();
                            object.put("from", String.valueOf(2));
                            StatisticsManager.getInstance().sendEvent("rv_ad_banner_show", object);
                        } catch (Exception e) {
                            LogUtil.e(StatisticsManager.TAG, e);
                        }
                        mBinding.flFyber.setVisibility(View.VISIBLE);
                        mBinding.fyberRv.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                // banner show
                try {
                    JSONObject object = new JSONObject();
                    object.put("from", String.valueOf(2));
                    StatisticsManager.getInstance().sendEvent("rv_ad_banner_show", object);
                } catch (Exception e) {
                    LogUtil.e(StatisticsManager.TAG, e);
                }
                mBinding.flFyber.setVisibility(View.VISIBLE);
                mBinding.fyberRv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The reward counter rises on show and falls on close, so it stays balanced across one ad. On
     * close a FyberAdEvent(2) is posted and the next ad is cached, which brings the entry back
     * when it loads.
     */
    private void showAds() {
        AdManager.getInstance().showRewardAd("REWARD_AD_UNIT_ID", new AdCallback() {
            @Override
            public void onClosed() {
                super.onClosed();
                try {
                    JSONObject object = new JSONObject();
                    object.put("from", String.valueOf(2));
                    StatisticsManager.getInstance().sendEvent("rv_ad_video_play_camplete", object);
                } catch (Exception e) {
                    LogUtil.e(StatisticsManager.TAG, e);
                }
                RewardAdCounter.getInstance().rewardAdDecrease();
                MessageBus.getDefault().send(new FyberAdEvent(2), FyberAdEvent.class);
                cacheFyberRV();
            }

            @Override
            public void onFailed(boolean loadFail) {
                super.onFailed(loadFail);
                ToastUtil.showShort(VideoChatApp.get(), R.string.ad_not_ready);
            }

            @Override
            public void onShow() {
                super.onShow();
                RewardAdCounter.getInstance().rewardAdIncrease();
            }
        }, false);
    }

    /**
     * Skipped once the guide has been clicked before, and built only while mFyberGuide is null.
     * The layout callback places a clickable target over the icon's on-screen rectangle and
     * bounces a hand 8 dp forever until the guide is dismissed.
     */
    private void showFyberGuide() {
        if (mViewModel.hasClickFyberGuide()) {
            return;
        }
        if (mFyberGuide == null) {
            mFyberGuide = new NoviceGuide.Builder(getActivity())
                    .focusView(mBinding.ivFyberAction)
                    .setRadius(1000F)
                    .setRelyActivity(getActivity(), R.id.iv_fyber_action)
                    .setBgColor(Color.TRANSPARENT)
                    .setClickable(false)
                    .setLayout(R.layout.guide_message, (guide, view) -> {
                        View tvGuide = view.findViewById(R.id.ivHand);
                        mFyberGuideAnimator = ObjectAnimator.ofFloat(tvGuide, View.TRANSLATION_Y, 0, ScreenUtil.dp2px(8));
                        mFyberGuideAnimator.setDuration(600);
                        mFyberGuideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        mFyberGuideAnimator.setRepeatMode(ValueAnimator.REVERSE);
                        mFyberGuideAnimator.setRepeatCount(ValueAnimator.INFINITE);
                        View guideView = view.findViewById(R.id.v_guide);
                        // The target copies the icon's global top and its size so a tap there
                        // lines up with the real icon, whose click is then replayed through
                        // performClick.
                        ConstraintLayout.LayoutParams v_guideLP = (ConstraintLayout.LayoutParams) guideView.getLayoutParams();
                        Rect rect = new Rect();
                        mBinding.ivFyberAction.getGlobalVisibleRect(rect);
                        v_guideLP.topMargin = rect.top;
                        v_guideLP.width = mBinding.ivFyberAction.getWidth();
                        v_guideLP.height = mBinding.ivFyberAction.getHeight();
                        View.OnClickListener listener = v -> {
                            guide.dismiss();
                            mBinding.ivFyberAction.performClick();
                            mViewModel.setClickFyberIcon(true);
                        };
                        guideView.setOnClickListener(listener);
                        tvGuide.setOnClickListener(listener);
                        mFyberGuideAnimator.start();
                        mFyberGuide.setVisibility(View.VISIBLE);
                    })
                    .setDismissCallBack(() -> {
                        if (mFyberGuideAnimator != null) {
                            mFyberGuideAnimator.cancel();
                        }
                    })
                    .build();
            mFyberGuide.show();
        }
    }

    private void checkLocalBannerData() {
        // 先从本地加载，如果有不加载，如果没有等待http加载
        if (LocalDataSourceImpl.getInstance().getBannerData() != null) {
            initBannerData();
        } else {
            MessageBus.getDefault().register(this, "token_banner_update", () ->
                    initBannerData());
        }
    }

    /**
     * Reads banners for location 1. An empty list leaves the banner header in its current state.
     * The layout transition runs only when the header is already attached to a parent.
     */
    private void initBannerData() {
        ArrayList<BannerResponse.Data> data = BannerManager.getInstance().getBannerData(1);
        if (data.size() > 0) {
            initBanner(data);
            mCommonBannerBinding.getRoot().setVisibility(View.VISIBLE);
            if (mCommonBannerBinding.getRoot().getParent() != null) {
                TransitionManager.beginDelayedTransition(((ViewGroup) mCommonBannerBinding.getRoot().getParent()));
            }
            funBannerClose();
        }
    }

    private void initBanner(ArrayList<BannerResponse.Data> datas) {
        // Auto-looping is turned on only for two or more items. The caller ensures datas is
        // non-empty, which the show event below relies on when it reads the first item's location.
        mCommonBannerBinding.banner.isAutoLoop(datas.size() > 1);
        BannerAdapter bannerImageAdapter = new CommonBannerAdapter(getActivity(), datas);
        // Clicks are throttled, logged with id, location and link, and then routed through the
        // deeplink router. A failure in either step is only logged.
        bannerImageAdapter.setOnBannerListener((OnBannerListener<BannerResponse.Data>) (data, position) -> {
            if (ClickUtil.isCanClick()) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("banner_id", String.valueOf(data.getId()));
                    object.put("from", String.valueOf(data.getLocation()));
                    object.put("h5_url", data.getJumpLink());
                    StatisticsManager.getInstance().sendEvent("banner_click", object);
                    DeepLinkRouter.get().handleMessage(mActivity, data.getJumpLink(), data.getTitle());
                } catch (Exception e) {
                    LogUtil.e(StatisticsManager.TAG, e);
                }
            }
        });
        mCommonBannerBinding.banner.setIndicator(mCommonBannerBinding.circleIndicator, false);
        mCommonBannerBinding.banner.setAdapter(bannerImageAdapter);
        try {
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                ids.add(String.valueOf(datas.get(i).getId()));
            }
            JSONObject object = new JSONObject();
            object.put("banner_id_list", ids);
            object.put("from", datas.get(0).getLocation());
            StatisticsManager.getInstance().sendEvent("banner_show", object);
        } catch (Exception e) {
            LogUtil.e(StatisticsManager.TAG, e);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps both title bars' space reserved, so swapping them does not
     * shift the list.
     */
    @Override
    public void onViewModeChanged(boolean isEditMode) {
        if (isEditMode) {
            mBinding.titleBar.setVisibility(View.INVISIBLE);
            mBinding.titleBarEdit.setVisibility(View.VISIBLE);
        } else {
            mBinding.titleBar.setVisibility(View.VISIBLE);
            mBinding.titleBarEdit.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSelectAllOrNot(boolean isSelectAll) {
        mBinding.ivSelectAll.setActivated(isSelectAll);
    }

    /**
     * Gates in order: VIP, greet list, SDK not yet initialized (defer to sdkInitReceiver), then
     * native ads blocked by config. A cached ad is shown at once; otherwise one is cached and
     * shown once it has loaded.
     */
    private void loadBannerAds() {
        if (isVip) return;
        if (greetList) {
            return;
        }
        if (!AdSdkState.isSdkInitialized()) {
            // 广告初始化未完成，等待广告初始化完成的广播后再加载
            mPendingBannerAds = () -> loadBannerAds();
            return;
        }
        if (LocalDataSourceImpl.getInstance().getUserConfig().isInterceptNativeAd()) {
            return;
        }
        if (!AdManager.getInstance().hasNativeBannerAd("NATIVE_AD_UNIT_ID")) {
            AdManager.getInstance().cacheNativeBannerAd("NATIVE_AD_UNIT_ID", 0, new AdCallback() {
                @Override
                public void onLoaded() {
                    super.onLoaded();
                    showBannerAds();
                }
            });
        } else {
            showBannerAds();
        }
    }

    /**
     * The resumed check drops ads that finish loading after the user has left the page. The
     * callbacks clear fetching on load or failure and record shows and clicks in mBannerAdStatus.
     */
    private void showBannerAds() {
        if (!isResumed()) {
            return;
        }
        if (LocalDataSourceImpl.getInstance().getUserConfig().isInterceptNativeAd()) {
            return;
        }
        AdManager.getInstance().showNativeBannerAd(
                "NATIVE_AD_UNIT_ID",
                0,
                mBannerBinding.adBannerParent,
                new AdCallback() {
                    @Override
                    public void onLoaded() {
                        mBannerAdStatus.fetching = false;
                    }

                    @Override
                    public void onShow() {
                        mBannerAdStatus.shown = true;
                    }

                    @Override
                    public void onClick() {
                        mBannerAdStatus.clicked = true;
                    }

                    @Override
                    public void onFailed(boolean loadFail) {
                        mBannerAdStatus.fetching = false;
                    }
                }
        );
    }

    /**
     * Queued through WindowQueue with priority 100 rather than shown directly, so it waits its
     * turn with other pop-ups. The guide time is saved when the dialog is queued, not when the
     * user sees it.
     */
    private void showNotifyGuideDialog() {
        if (!mViewModel.checkNotifyDialogGuide()) {
            return;
        }
        BaseDialogFragment dialog = NotifyGuideDialog.create(pageNode);
        dialog.setDialogConfirmListener((dialog1) -> {
            isOpenSettings = true;
        });

        DialogWindow config = new DialogWindow.Builder().
                priority(100)
                .window(dialog)
                .setCanShow(true)
                .setAutoShowNext(true)
                .setWindowName("NotifyGuideDialog")
                .build();
        WindowQueue.getInstance().showWindow(mActivity, getFragmentManager(), config);
        LocalDataSourceImpl.getInstance().setLastGuideNotifyTime(TimeProvider.get().getRealTime());
        try {
            StatisticsManager.getInstance().sendEvent("home_im_access_popup_show");
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * When the user has just come back from the push settings, the result is reported first. The
     * prompt is hidden once notifications are on; otherwise it is shown, with its show event sent
     * only on a change from hidden to visible.
     */
    private void refreshNotifyGuide() {
        if (mNotifyBinding == null) {
            return;
        }
        if (mOpenNotifyGuide) {
            try {
                JSONObject object = new JSONObject();
                object.put("type", "0");
                object.put("result", NotificationUtil.isNotificationEnabled(getContext()) ? "1" : "0");
                StatisticsManager.getInstance().sendEvent("im_push_switch_result", object);
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
        if (NotificationUtil.isNotificationEnabled(getActivity())) {
            mNotifyBinding.getRoot().setVisibility(View.GONE);
        } else {
            if (mNotifyBinding.getRoot().getVisibility() != View.VISIBLE) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("type", "0");
                    StatisticsManager.getInstance().sendEvent("im_push_switch_pop_show", object);
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
            mNotifyBinding.getRoot().setVisibility(View.VISIBLE);
        }
        mOpenNotifyGuide = false;
    }

    /**
     * VIP hides the native banner, the rewarded-video entry and the reward header. Non-VIP
     * restores and loads the banner only when the container has no children, so an ad already on
     * screen is not replaced.
     */
    private void onVipStatusChanged(boolean isOpenVip) {
        isVip = isOpenVip;
        if (isVip) {
            mBannerBinding.adBannerParent.setVisibility(View.GONE);
            if (mBinding.fyberRv.getVisibility() == View.VISIBLE) {
                mBinding.fyberRv.setVisibility(View.GONE);
            }
            if (mRewardBinding.getRoot().getVisibility() == View.VISIBLE) {
                mRewardBinding.getRoot().setVisibility(View.GONE);
            }
        } else {
            if (mBannerBinding.adBannerParent.getChildCount() <= 0) {
                mBannerBinding.adBannerParent.setVisibility(View.VISIBLE);
                loadBannerAds();
            }
        }
    }

    /**
     * Defers until SDK init like loadBannerAds. Without a ready ad the header is hidden while
     * caching and shown on load. With one it is shown at once, and in both cases the floating
     * notification may appear.
     */
    private void preloadDiamondRewardAd() {
        if (greetList || isVip) return;
        if (!AdSdkState.isSdkInitialized()) {
            // 广告初始化未完成，等待广告初始化完成的广播后再加载
            mPendingDiamondReward = () -> preloadDiamondRewardAd();
            return;
        }
        if (!AdManager.getInstance().hasReadyRewardAd("REWARD_AD_UNIT_ID")) {
            hideRewardHeader();
            AdManager.getInstance().cacheRewardAd("REWARD_AD_UNIT_ID", new AdCallback(){
                @Override
                public void onLoaded() {
                    super.onLoaded();
                    showRewardHeader();
                    checkShowFloatNotify();
                }
            });
        } else {
            showRewardHeader();
            checkShowFloatNotify();
        }
    }

    /**
     * Shows the floating notification only when the app is in the foreground, this page is not
     * resumed and no high-priority page is active. On tap, a click limit of 0 replays the reward
     * header click; otherwise MainActivity is brought forward with first_page set to message_page.
     */
    private void checkShowFloatNotify() {
        if (!AppLifecycleTracker.getInstance().isAppForeground()) {
            return;
        }
        if (isResumed()) {
            return;
        }
        if (RewardAdCounter.getInstance().hasHighPriorityPage()) {
            return;
        }
        Activity activity = AppLifecycleTracker.getInstance().getTopActivity();
        OnNotificationClickListener mListener = () -> {
            if (mViewModel.getImAdRewardedClickLimit() == 0) {
                mRewardBinding.getRoot().performClick();
            } else {
                try {
                    // SINGLE_TOP with CLEAR_TOP brings an existing MainActivity to the top instead
                    // of stacking a new one. Setting the package keeps the intent inside this app.
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.putExtra("first_page", "message_page");
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.setPackage(activity.getPackageName());
                    startActivityWithLog(activity, intent);
                } catch (Throwable t) {
                    LogUtil.e(t);
                }
            }
            StatisticsManager.getInstance().sendEvent("im_ad_rewarded_toast_click");
            MobclickAgent.onEvent(VideoChatApp.get(), "im_ad_rewarded_toast_click");
        };
        FloatNotification.build(activity)
                .setOnNotificationClickListener(mListener)
                .showNotification();
    }

    /**
     * The header and the badge event appear only when a rewarded ad is actually ready.
     */
    private void showRewardHeader() {
        if (greetList || isVip) return;
        if (AdManager.getInstance().hasReadyRewardAd("REWARD_AD_UNIT_ID")) {
            mRewardBinding.getRoot().setVisibility(View.VISIBLE);
            MessageBus.getDefault().send(new ShowAppBadgeEvent(true), ShowAppBadgeEvent.class);
        }
    }

    /**
     * Always sends the badge-off event, even if the header was already hidden.
     */
    private void hideRewardHeader() {
        mRewardBinding.getRoot().setVisibility(View.GONE);
        MessageBus.getDefault().send(new ShowAppBadgeEvent(false), ShowAppBadgeEvent.class);
    }

    /**
     * The header hides on show. onClosed tells the view model the reward was earned, and the
     * reward result then reaches mDiamondRewardObserver. The delayed check hides the header after
     * 500 ms even if onShow never fires.
     */
    private void showDiamondRewardAd() {
        if (getActivity() == null) return;

        AdManager.getInstance().showRewardAd("REWARD_AD_UNIT_ID",  new AdCallback(){
            @Override
            public void onShow() {
                super.onShow();
                hideRewardHeader();
                RewardAdCounter.getInstance().rewardAdIncrease();
            }
            @Override
            public void onClosed() {
                RewardAdCounter.getInstance().rewardAdDecrease();
                mViewModel.sendDiamondRewardSuccess();
            }
        }, false);
        mBinding.getRoot().postDelayed(()-> {
            if (mRewardBinding.getRoot().getVisibility() == View.VISIBLE) {
                hideRewardHeader();
            }
        }, 500L);
    }

    /**
     * Runs each deferred ad load once and clears it, so a later init broadcast does not repeat it.
     */
    private final BroadcastReceiver sdkInitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mPendingBannerAds != null) {
                mPendingBannerAds.run();
                mPendingBannerAds = null;
            }
            if (mPendingDiamondReward != null) {
                mPendingDiamondReward.run();
                mPendingDiamondReward = null;
            }
        }
    };
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.common.ads.SDK_INIT");
        // RECEIVER_NOT_EXPORTED accepts only broadcasts from this app for the SDK-init action.
        getContext().registerReceiver(sdkInitReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    private void unRegisterBroadcast() {
        getContext().unregisterReceiver(sdkInitReceiver);
    }

   /**
    * Looks up the user for the row off the main thread, then continues on success; a null user or
    * a failed query is only logged.
    */
   public  void startMediaCall(ConversationItem conversation) {
        TaskExecutor.execute(new BackgroundTask<IMUser>() {
            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                LogUtil.w(TAG, "query user fail:" + e);
            }

            @Override
            public IMUser doInBackground() {
                return IMUserDao.getInstance().queryUser(conversation.id);
            }

            @Override
            public void onSuccess(IMUser data) {
                if (data != null) {
                    startMediaCall(data);
                } else {
                    LogUtil.w(TAG, "invalid user(user is null)");
                }
            }
        });
    }

    /**
     * Asks for the call price first. On success either a confirm dialog (when the view model
     * requires it) starts the call on confirm, or the gold check runs. For example, price 60 with
     * 100 gold starts the call, while 40 gold opens the shop and shows a toast. A price failure
     * does nothing.
     */
    private void startMediaCall(IMUser data) {
        int liveVideoType = ServerProtocol.LiveVideoType.MEDIA_CALL_CHAT;
        IMLiveUserWrapper user = IMUserFactory.createLiveWrapperUser(data, liveVideoType);

        RequestCallPriceDialog dialog = RequestCallPriceDialog.create(pageNode,user,
                liveVideoType, 45);
        dialog.setPriceListener(new RequestCallPriceDialog.PriceListener() {
            @Override
            public void onPriceSuccess(int price,int trackerAction) {
                if (mViewModel.isVideoCallConfirmPrice()) {
                    BaseDialogFragment dialog = VideoCallConfirmDialog.create(pageNode,
                            28, liveVideoType, data, price);
                    dialog.setDialogConfirmListener((dialog1)-> {
                        startMediaCallDirect(user, price, trackerAction);
                    });
                    dialog.show(getFragmentManager(), "VideoCallNotEnoughDialog");
                    return;
                }
                if (mViewModel.getGold() >= price) {
                    startMediaCallDirect(user, price,trackerAction);
                } else {
                    // 倒数钻石不足够 跳转到shop页面
                    ShopDialog shopDialog = ShopDialog.create(28, 2, pageNode);
                    shopDialog.show(getFragmentManager(), "ShopDialog");

                    ToastUtil.showShort(VideoChatApp.get(), R.string.coins_not_enough_for_call);
                }
            }

            @Override
            public void onPriceFailure() {

            }
        });
        dialog.show(getFragmentManager(), "RequestCallPriceDialog");
    }



    /**
     * The call screen receives the user and tracker info built from source 45, the price and the
     * tracker action from the price dialog.
     */
    public void startMediaCallDirect(IMLiveUserWrapper user, int price,int trackerFrom) {
        Bundle arguments = CallFragment.createBundle(user, new VideoCallTrackerInfo(45,
                price,trackerFrom));
        startContainerActivity(CallFragment.class.getCanonicalName(), arguments);
    }

    private void initDebug() {
    }

    /**
     * Logs the call, then starts the activity. A null intent is ignored, but the activity must be
     * non-null.
     */
    public static void startActivityWithLog(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
