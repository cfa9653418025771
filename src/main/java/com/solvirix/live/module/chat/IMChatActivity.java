/*
 * Runs a one-to-one chat screen. It reads the target user and conversation id from the launch
 * intent and hands them to IMChatViewModel and the message list. It then reacts to the view
 * model's LiveData and to MessageBus tokens to update the header, the friend-request card or
 * floating banner, the gift balance, the intimacy meter and the guides. Input from InputView
 * callbacks becomes text, voice, image, emoji or gift sends, each checked against the view model's
 * send limits. Counters raised in initData are lowered in onDestroy, and fetchPage runs again on
 * every new intent because launches use the single-top flag.
 */
package com.solvirix.live.module.chat;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.android.im.http.model.IMGiftBean;
import com.android.im.http.model.IMGiftShopBean;
import com.android.im.model.IMUser;
import com.android.im.model.message.GiftScene;
import com.android.im.model.newmsg.IMMessage;
import com.android.im.model.newmsg.MsgGiftEntity;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.common.architecture.base.BaseApplication;
import com.common.architecture.base.BaseDialogFragment;
import com.common.architecture.base.mvvm.viewmodel.BaseViewModel;
import com.module.common.analytics.tga.VideoCallTrackerInfo;
import com.solvirix.live.R;
import com.solvirix.live.app.AppViewModelFactory;
import com.solvirix.live.app.VideoChatApp;
import com.solvirix.live.data.IMViewModel;
import com.solvirix.live.data.ShopPayViewModel;
import com.solvirix.live.data.eventbus.AddFriendResultEvent;
import com.solvirix.live.data.eventbus.HeartMatchEvent;
import com.solvirix.live.data.eventbus.VideoCallTimeVerifiedEvent;
import com.solvirix.live.data.im.IMLiveUserWrapper;
import com.solvirix.live.data.im.IMUserFactory;
import com.solvirix.live.data.source.http.ServerProtocol;
import com.solvirix.live.data.source.http.response.BannerResponse;
import com.solvirix.live.data.source.http.response.CommodityResponse;
import com.solvirix.live.data.source.http.response.LanguageResponse;
import com.solvirix.live.data.source.http.response.ShopProductInfo;
import com.solvirix.live.data.source.http.response.UserInfoEntity;
import com.solvirix.live.data.source.local.LocalDataSourceImpl;
import com.solvirix.live.databinding.ActivityImChatBinding;
import com.solvirix.live.databinding.LayoutImFriendFloatBannerBinding;
import com.solvirix.live.databinding.LayoutImNofityGuideBinding;
import com.solvirix.live.module.common.mvvm.activity.CommonMvvmActivity;
import com.solvirix.live.module.friend.CloseFriend;
import com.solvirix.live.module.friend.CloseFriendDetailRespDto;
import com.solvirix.live.module.friend.CloseFriendItemRespResult;
import com.solvirix.live.module.friend.CloseFriendPop;
import com.solvirix.live.module.gift.GiftQueueView;
import com.solvirix.live.module.im.widget.input.InputView;
import com.solvirix.live.module.im.widget.input.gif.GifBean;
import com.solvirix.live.module.im.widget.liveinput.emoji.Emojicon;
import com.solvirix.live.module.im.widget.message.MessageList;
import com.solvirix.live.module.main.CommonBannerAdapter;
import com.solvirix.live.module.main.MainActivity;
import com.solvirix.live.module.match.connect.CallFragment;
import com.solvirix.live.module.member.MemberActivity;
import com.solvirix.live.module.member.MemberData;
import com.solvirix.live.module.message.TranslateLimitDialog;
import com.solvirix.live.module.pay.ChargeActiveAddFriendDialog;
import com.solvirix.live.module.pay.PayDialog;
import com.solvirix.live.module.pay.VideoCallConfirmDialog;
import com.solvirix.live.module.pay.event.PayResultEvent;
import com.solvirix.live.module.price.RequestCallPriceDialog;
import com.solvirix.live.module.profile.ProfileMenuDialog;
import com.solvirix.live.module.profile.detail.IMOnlineProfileFragment;
import com.solvirix.live.module.profile.detail.ProfileFragment;
import com.solvirix.live.module.shop.ShopDialog;
import com.solvirix.live.module.shop.charge.GiftSendPurchaseLimitDialog;
import com.solvirix.live.ui.widget.guide.NoviceGuide;
import com.solvirix.live.utils.KotlinExt;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import kotlin.Pair;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdManager;
import unnamed.AgeUtil;
import unnamed.AnswerCallback;
import unnamed.BackgroundTask;
import unnamed.BannerManager;
import unnamed.ChatGiftCallback;
import unnamed.ChatInputCallback;
import unnamed.ChatMenuCallback;
import unnamed.CircleTransform;
import unnamed.ClickUtil;
import unnamed.Constellation;
import unnamed.ConstellationUtil;
import unnamed.ConversationDao;
import unnamed.ConversationPO;
import unnamed.ConversationParser;
import unnamed.CountryUtil;
import unnamed.CropTransform;
import unnamed.DeepLinkRouter;
import unnamed.EmojiPanelCallback;
import unnamed.FriendTypeCache;
import unnamed.GiftClickParams;
import unnamed.GuideManager;
import unnamed.HeartMatchLimit;
import unnamed.IMChatGiftDialog;
import unnamed.IMCore;
import unnamed.IMSender;
import unnamed.IMStore;
import unnamed.IMUserDao;
import unnamed.ImageFileUtil;
import unnamed.ImageLoader;
import unnamed.InAppNoticeManager;
import unnamed.KeyboardHeightProvider;
import unnamed.LogUtil;
import unnamed.MessageBus;
import unnamed.MessageListCallback;
import unnamed.NotificationHelper;
import unnamed.NotificationUtil;
import unnamed.NotifyGuideManager;
import unnamed.PageShieldManager;
import unnamed.PermissionCallback;
import unnamed.PermissionRequester;
import unnamed.QuestionAnswerHolder;
import unnamed.ScreenUtil;
import unnamed.StatisticsManager;
import unnamed.StatusBarHelper;
import unnamed.StringUtil;
import unnamed.TaskExecutor;
import unnamed.ToastUtil;
import unnamed.VoicePlayHelper;
import unnamed.WebpAnimTransform;

public class IMChatActivity extends CommonMvvmActivity<ActivityImChatBinding, IMChatViewModel> {
  /**
   * Built with the no-argument constructor while the activity is constructed, so it posts to the
   * main looper; onDestroy clears every callback and message on it, which cancels pending asset
   * refreshes and delayed guides.
   */
  private final Handler mHandler = new Handler();
  /**
   * The pattern is 24-hour, yet the timeText observer appends "am" or "pm", so 14:05:00 is shown
   * as "14:05:00 pm"; its time zone is replaced by the timeZone observer.
   */
  private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
  /**
   * Reused by the timeText observer on every update rather than allocating a new Date each tick.
   */
  private final Date date = new Date();
  /**
   * Shares the time zone given to simpleDateFormat, so the hour used for the day/night icon
   * matches the formatted text.
   */
  private final Calendar calendar = Calendar.getInstance();
  /**
   * Inflated lazily by bindingFriendFloatBanner and set back to null by removeFriendFloatBanner,
   * so null means no floating friend banner is attached.
   */
  private LayoutImFriendFloatBannerBinding mFriendFloatBinding;
  /**
   * Non-null only while the notification guide view is attached to friendRequestLayout;
   * checkShowNotifyGuide uses it to avoid adding the view twice.
   */
  private LayoutImNofityGuideBinding mNotifyBinding;
  private KeyboardHeightProvider mHeightProvider;
  private ShopPayViewModel mShopViewModel;
  /**
   * Holds the camera output file between takePhoto and onActivityResult; it lives only in memory.
   */
  private File imageFilePath;
  /**
   * Set when the user taps the notification guide, so the next onResume reports whether
   * notifications were turned on.
   */
  private boolean mOpenNotifyGuide;
  /**
   * Lets finish() go straight to the superclass once the deferred close after hiding the keyboard
   * has started.
   */
  private boolean forceFinish;
  /**
   * Local copy of the user's asset, set by mAssetLiveData and debited at once by each gift send so
   * the balance shown drops before the server value returns.
   */
  private int balance;

  /**
   * Launch source read from the "chatFrom" extra; finish() checks values 8 and 13, and the value
   * is sent in analytics events.
   */
  private int mChatFrom;

  /**
   * Set after a purchase is started from the gift panel, so the next rise in mAssetLiveData
   * reopens the gift page.
   */
  private boolean pendingChargeAsset = false;
  /**
   * Tracks a friend unlock made without the charge dialog: -1 before any attempt, 1 while waiting
   * for AddFriendResultEvent, and 0 after a failure has been handled. showChargeActiveDialog
   * starts a new attempt only when it is not 1.
   */
  private int mWaitingUnlockWithOutDialog = -1;
  /**
   * Makes the im_chat_show event fire only once per activity instance, even when onNewIntent
   * reloads the list.
   */
  private boolean firstSendEvent = true;
  /**
   * Captured in initView from the same guide check that schedules the first IM page guide; while
   * true, the gift bubble guide and the online reminder guide are skipped so they do not overlap
   * it.
   */
  private boolean mFirstGuide = true;
  private int num = 0;
  /**
   * -1 means no intimacy value has arrived yet; the intimacy observer shows a "+n" gain only after
   * it holds a real value.
   */
  private int currentIntimacy = -1;
  private ObjectAnimator mReminderGuideAnimator;

  private GiftQueueView mGiftQueueView;
  /**
   * Convenience overload that launches without the push add-friend flag.
   */
  public static void start(Context context, long conversionId, @NonNull IMUser targetUser, int chatFrom
      , String pageNode) {
    start(context, conversionId, targetUser, chatFrom, pageNode, false);
  }

  public static void start(Context context, long conversionId, @NonNull IMUser targetUser, int chatFrom
      , String pageNode, boolean pushAddFriendSource) {
    // The user is written to IMUserDao before the activity starts, so the chat screen can find a
    // stored copy of the target user.
    Intent intent = getOpenIntent(context, conversionId, targetUser, chatFrom, pageNode, pushAddFriendSource);
    IMUserDao.getInstance().insertOrUpdate(targetUser);
    context.startActivity(intent);
  }

  /**
   * Builds the launch intent without the push add-friend flag; callers that need the intent rather
   * than an immediate start use this.
   */
  public static Intent getOpenIntent(Context context, long conversionId, @NonNull IMUser targetUser, int chatFrom,
                                     String pageNode) {
    return getOpenIntent(context, conversionId, targetUser, chatFrom, pageNode, false);
  }

  public static Intent getOpenIntent(Context context, long conversionId, @NonNull IMUser targetUser, int chatFrom,
                                     String pageNode, boolean pushAddFriendSource) {
    Intent intent = new Intent(context, IMChatActivity.class);
    // With single-top, reopening the chat while it is already on top goes to onNewIntent instead
    // of creating a second screen.
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-activity
    // context, such as the application or a service.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    intent.putExtra(BaseViewModel.ParameterField.PAGE_NODE, pageNode);
    // The extra keys here must match those read back in fetchPage.
    intent.putExtra("conversionId", conversionId);
    intent.putExtra("targetUser", targetUser);
    intent.putExtra("chatFrom", chatFrom);
    intent.putExtra("push_add_friend_source", pushAddFriendSource);
    return intent;
  }

  @Override
  public int initContentView() {
    return R.layout.activity_im_chat;
  }

  @Override
  public int initVariableId() {
    return 4;
  }

  @Override
  public Class<IMChatViewModel> onBindViewModel() {
    return IMChatViewModel.class;
  }

  @Override
  public ViewModelProvider.Factory onBindViewModelFactory() {
    return AppViewModelFactory.getInstance(getApplication());
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Runs fetchPage first, then raises the in-app notice and page shield counters; onDestroy
   * performs the matching decrements and shield removal, so the two must stay paired.
   */
  @Override
  public void initData() {
    super.initData();
    fetchPage();

    InAppNoticeManager.getInstance().pushIncrease();
    InAppNoticeManager.getInstance().vipDiscountIncrease();
    PageShieldManager.getInstance().increase();
    // The shield key is a prefix string that onDestroy removes with the identical literal;
    // changing one without the other leaves the shield registered.
    PageShieldManager.getInstance().addShieldPage("chatapp://chatapp.example/im/chat?uid=");
  }

  @Override
  public void initListener() {
    super.initListener();
    // When the IMUser is updated elsewhere, the view model copy, the header and the message list
    // are refreshed together so the avatar and name stay consistent.
    MessageBus.getDefault().register(this, IMUser.class, IMUser.class, imUser -> {
      mViewModel.updateIMUser(imUser);
      setUserInfo();
      mBinding.msgList.refresh(imUser);
    });
    // Only results for the user of this chat are handled; results for other uids arrive on the
    // same bus and are ignored.
    MessageBus.getDefault().register(this, AddFriendResultEvent.class, AddFriendResultEvent.class, addFriendResultEvent -> {
      if (mViewModel.imUser != null && mViewModel.imUser.getUid() == addFriendResultEvent.getUid()) {
        if (addFriendResultEvent.isSuccess()) {
          // The relation object is updated in place so the profile and menu dialogs opened later
          // see the new friend type.
          if (mViewModel.getFriendRelation() != null)
            mViewModel.getFriendRelation().setType(addFriendResultEvent.getFriendStatus());
          chargeActiveChatSuccess();
          MessageBus.getDefault().sendNoMsg("token_charge_chat_success");
          MessageBus.getDefault().sendNoMsg("token_get_user_info");
          mViewModel.checkFriendStatus();
        } else if (mWaitingUnlockWithOutDialog == 1) {
          mWaitingUnlockWithOutDialog = 0;
          MessageBus.getDefault().sendNoMsg("token_get_user_info");
          if (mViewModel.getUserAsset() < mViewModel.getChargeChatPrice()) {
            ToastUtil.showShort(getString(R.string.diamonds_not_enough));
            ShopDialog.create(10, 2, pageNode).show(getSupportFragmentManager());
          }
        }
        // The cached FriendRequest is mutated rather than replaced, so updateFriendStatusUi reads
        // the new status without a new LiveData emission.
        IMChatViewModel.FriendRequest request = mViewModel.friendRequest.getValue();
        if (request != null) {
          request.friendStatus = addFriendResultEvent.getFriendStatus();
          updateFriendStatusUi();
        }
      }
    });

    // Translation results arrive as a separate IMMessage; their fields are copied onto the
    // instance the list already holds, and then only that row is refreshed.
    MessageBus.getDefault().register(this, "token_message_translate_update", IMMessage.class, imMessage -> {
      try {
        IMMessage listMessage = mBinding.msgList.getMessageById(imMessage.msgId);
        if (listMessage != null) {
          listMessage.tranlatedContent = imMessage.tranlatedContent;
          listMessage.tranlateState = imMessage.tranlateState;
          mBinding.msgList.refreshItem(listMessage.msgId);
        }
      } catch (Exception e) {
        LogUtil.e(e);
      }
    });

    // When a media call ends, any open question panel is closed; the holder may not exist yet if
    // no forced question was ever shown.
    MessageBus.getDefault().register(this, "token_media_call_end_close_question", () -> {
      if (mQuestionAnswerHolder != null) {
        mQuestionAnswerHolder.closeByMediaCallEnd();
      }
    });
  }

  /**
   * Debounced by the gift send paths: each send removes and reposts it, so several quick sends
   * lead to one user-info refresh two seconds after the last.
   */
  private final Runnable pendingRefreshAsset = () -> MessageBus.getDefault().sendNoMsg("token_get_user_info");

  @Override
  public void initView() {
    super.initView();
    // Must be read before the delayed first guide is posted below, because showGiftGuide and
    // showOnlineReminderGuide depend on this value.
    mFirstGuide = GuideManager.getInstance().isGuideEnable(3, 3);
    StatusBarHelper.with(this)
        .statusBarDarkFont(true)
        .statusBarView(mBinding.statusBarView)
        .init();
    mBinding.back.setOnClickListener(v -> finish());
    mBinding.tvName.setOnClickListener(view -> {
      startProfile(view);
    });
    mBinding.ivAvatar.setOnClickListener(view -> {
      startProfile(view);
    });
    mBinding.tvDate.setOnClickListener(view -> {
      startProfile(view);
    });

    // The recorder gate returns false to stop recording when voice messages (type "1") are
    // limited, and the toast tells a general send limit apart from a voice-only limit.
    mBinding.inputView.setRecorderView(mBinding.recorderView, () -> {
      if (mViewModel.isSendLimitByMessageType("1")) {
        if (mViewModel.hasSendMessageLimit()) {
          ToastUtil.showShort(VideoChatApp.get(), R.string.im_voice_limited_send_limit);
        } else {
          ToastUtil.showShort(VideoChatApp.get(), R.string.im_voice_limited);
        }
        return false;
      }
      return true;
    });

    mBinding.inputView.setInputCallback(new ChatInputCallback() {
      @Override
      public void onFocusChanged(boolean focus) {
        if (focus) {
          // The delay gives the keyboard time to resize the layout before scrolling, so the last
          // message stays visible.
          mHandler.postDelayed(() -> mBinding.msgList.scrollToLast(), 200L);
        }
      }

      @Override
      public void onInputting(String txt) {
        // Typing notices are sent only for a positive conversation id, which skips a zero or
        // missing id.
        if (mViewModel.conversionId > 0) {
          IMSender.getInstance().sendTyping(mViewModel.conversionId);
        }
      }

      @Override
      public void onSendText(String txt) {
        // Blank text is ignored. When a send limit is active, the trimmed text goes through the
        // limited path and the user is shown the limit toast.
        if (StringUtil.notEmptyString(txt)) {
          if (mViewModel.hasSendMessageLimit()) {
            mViewModel.sendTextMsgWithLimit(txt.trim());
            ToastUtil.showShort(VideoChatApp.get(), R.string.im_send_limit);
          } else {
            mViewModel.sendTextMsg(txt.trim());
          }
        }
      }

      @Override
      public void onSpeakFinished(String voicePath, int timeLength) {
        // A voice message needs both a file path and a positive length; a zero-length recording is
        // dropped.
        if (!TextUtils.isEmpty(voicePath) && timeLength > 0) {
          mViewModel.sendVoiceMsg(voicePath, timeLength);
        }
      }
    });
    mBinding.inputView.setVip(true);
    mBinding.inputView.setMenuCallback(new ChatMenuCallback() {
      @Override
      public void onClickMenuEmoji() {
        mBinding.inputView.showEmojiPanel();
        sendIMChatClickEvent("4");
      }

      @Override
      public void onClickMenuGift() {
        showGiftPanel();
        sendIMChatClickEvent("1");
      }

      @Override
      public void onClickMenuPicture() {
        // The second argument asks the dialog to enable picture options only when image messages
        // (type "2") are not limited; each choice below checks the limit again before opening the
        // camera or album.
        SelectPictureDialog selectPictureDialog = SelectPictureDialog.create(pageNode
            , !mViewModel.isSendLimitByMessageType("2"));
        selectPictureDialog.setOnSelectedListener(new SelectPictureDialog.OnSelectedListener() {
          @Override
          public void onCameraSelected() {
            if (mViewModel.isSendLimitByMessageType("2")) {
              if (mViewModel.hasSendMessageLimit()) {
                ToastUtil.showShort(VideoChatApp.get(), R.string.im_image_limited_send_limit);
              } else {
                ToastUtil.showShort(VideoChatApp.get(), R.string.im_image_limited);
              }
            } else {
              takePhoto();
            }
            sendIMChatClickEvent("2-1");
          }

          @Override
          public void onAlbumSelected() {
            if (mViewModel.isSendLimitByMessageType("2")) {
              if (mViewModel.hasSendMessageLimit()) {
                ToastUtil.showShort(VideoChatApp.get(), R.string.im_image_limited_send_limit);
              } else {
                ToastUtil.showShort(VideoChatApp.get(), R.string.im_image_limited);
              }
            } else {
              selectPhoto();
            }
            sendIMChatClickEvent("2-2");
          }
        });
        selectPictureDialog.show(getSupportFragmentManager(), "");
        sendIMChatClickEvent("2");
      }

      @Override
      public void onClickMenuVideoCall() {
        mViewModel.startMediaCall();
        sendIMChatClickEvent("5");
      }
    });

    mBinding.inputView.setGiftCallback(new ChatGiftCallback() {
      @Override
      public void onClickGiftItem(int entryType, CommodityResponse.Data data, int position) {
        sendGift(data);
      }

      @Override
      public void onClickDiscountItem(ShopProductInfo data) {
        // Discount items pay as a discount purchase and never as VIP; balance items use the isVip
        // flag carried by the shop bean.
        pay(data, true, false);
      }

      @Override
      public void onClickBalance(IMGiftShopBean iMGiftShopBean) {
        // organicData is cast to ShopProductInfo, so the gift panel must put a ShopProductInfo
        // there for balance items.
        ShopProductInfo data = (ShopProductInfo) iMGiftShopBean.organicData;
        pay(data, false, iMGiftShopBean.isVip);
      }
    });
    // Any change of the input view's top edge, caused by the keyboard, a panel or multi-line text,
    // scrolls the list to the newest message.
    mBinding.inputView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
      if (top != oldTop) {
        mBinding.msgList.scrollToLast();
      }
    });
    mBinding.inputView.setEmojiPanel(getSupportFragmentManager(), new EmojiPanelCallback() {
      @Override
      public void onSendEmoji(Emojicon emojicon, int postion) {
        addEmojiText(emojicon.getEmoji());
      }

      @Override
      public void onSendGif(GifBean gifBean, int position) {
        // GIFs go through the same limit split as text: with a limit active, the limited path plus
        // a toast, otherwise a normal image send.
        if (mViewModel.hasSendMessageLimit()) {
          mViewModel.sendImageMsgWithLimit(gifBean);
          ToastUtil.showShort(VideoChatApp.get(), R.string.im_send_limit);
        } else {
          mViewModel.sendImageMsg(gifBean);
        }
      }
    });

    mBinding.ivMore.setOnClickListener(v -> showMenu());

    // A reported height above zero means the keyboard is open and the bottom panel is resized to
    // match; zero hides the panel. Callbacks after finishing or destruction are dropped so views
    // are not touched after teardown.
    mHeightProvider = new KeyboardHeightProvider(this).init();
    mHeightProvider.setHeightListener(height -> {
      if (!isFinishing() && !isDestroyed()) {
        if (height > 0) {
          mBinding.inputView.updatePanelHeight(height);
        } else {
          mBinding.inputView.hidePanel();
        }
      }
    });

    initBanner();

    mBinding.empty.content.setOnClickListener(view -> {
      startProfile(view);
    });
    // Asks the view model for the gift guide of scene "2"; the answer arrives through the
    // giftGuide observer.
    mViewModel.checkGiftGuide("2");
    mBinding.inputView.setEventDispatcher(event -> sendIMChatClickEvent(event));

    // The first IM page guide is posted 1.5 seconds later so the input view has been laid out
    // before the gift button and input root are measured.
    if(GuideManager.getInstance().isGuideEnable(3, 3)){
      mHandler.postDelayed(()->{
        GuideManager.getInstance().guideIMPage1(mBinding.inputView.findViewById(R.id.btn_gift), mBinding.inputView.findViewById(R.id
        .input_root));
      }, 1500);
    }
  }

  /**
   * Fills the top banner from BannerManager's list for location 2, routes taps through
   * DeepLinkRouter, and logs one banner_show event listing every banner id. An empty list makes
   * the container INVISIBLE, which keeps its space, while a stored close makes it GONE.
   */
  private void initBanner() {
    ArrayList<BannerResponse.Data> bannerList = BannerManager.getInstance().getBannerData(2);
    if (bannerList.size() > 0) {
      mBinding.clBanner.setVisibility(View.VISIBLE);
      // Auto-loop is turned on only with two or more banners; one banner stays still.
      mBinding.banner.isAutoLoop(bannerList.size() > 1);
      // Runs before the adapter is set, so a banner the user closed earlier is hidden at once.
      funBannerClose();
      CommonBannerAdapter mAdapter = new CommonBannerAdapter(this, bannerList);
      mAdapter.setOnBannerListener((data, position) -> {
        // Rapid repeat taps are dropped before the event is logged or the link opened.
        if (!ClickUtil.isCanClick()) {
          return;
        }
        try {
          JSONObject eventParams = new JSONObject();
          eventParams.put("banner_id", String.valueOf(data.getId()));
          eventParams.put("from", String.valueOf(data.getLocation()));
          eventParams.put("h5_url", data.getJumpLink());
          StatisticsManager.getInstance().sendEvent("banner_click", eventParams);
          DeepLinkRouter.get().handleMessage(this, data.getJumpLink(), data.getTitle());
        } catch (Exception e) {
          LogUtil.e(StatisticsManager.TAG, e);
        }
      });
      mBinding.banner.setIndicator(mBinding.circleIndicator, false);
      mBinding.banner.setAdapter(mAdapter);
      try {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < bannerList.size(); i++) {
          list.add(String.valueOf(bannerList.get(i).getId()));
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("banner_id_list", list);
        // The location of the first banner stands for the whole list in the show event.
        jsonObject.put("from", bannerList.get(0).getLocation());
        StatisticsManager.getInstance().sendEvent("banner_show", jsonObject);
      } catch (Exception e) {
        LogUtil.e(StatisticsManager.TAG, e);
      }
    } else {
      mBinding.clBanner.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Shows the close button only when the config's close status is non-zero, and hides the banner
   * for good once the close for key "2" has been saved.
   */
  private void funBannerClose() {
    if (mViewModel.getUserConfig().getCheckBannerCloseStatus() == 0) {
      mBinding.ivBannerClose.setVisibility(View.GONE);
    } else {
      mBinding.ivBannerClose.setVisibility(View.VISIBLE);
    }
    boolean isClose = mViewModel.getBannerCloseStatus("2");
    if (isClose) {
      mBinding.clBanner.setVisibility(View.GONE);
    }

    mBinding.ivBannerClose.setOnClickListener(view -> {
      // The closed state is stored as a map keyed by banner location, so a later initBanner call
      // hides the banner straight away.
      Map<String, Boolean> map = new HashMap<>();
      map.put("2", true);
      mViewModel.saveBannerCloseStatus(map);
      mBinding.clBanner.setVisibility(View.GONE);
      try {
        JSONObject eventParams = new JSONObject();
        eventParams.put("from", 2);
        StatisticsManager.getInstance().sendEvent("banner_close_click", eventParams);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    });
  }

  /**
   * After both storage-read and camera permissions are granted, opens the system picker for images
   * with request code 1001; onActivityResult sends the returned data to the view model. A denial
   * does nothing.
   */
  private void selectPhoto() {
      PermissionRequester
          .with(this)
          .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA")
          .request(new PermissionCallback() {
        @Override
        public void onGranted(List<String> permissions, boolean all) {
          try {
            // An exception here, for example when no app can handle the pick intent, is logged
            // instead of crashing the screen.
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 1001);
          } catch (Exception e) {
            LogUtil.e(e);
          }
        }

            @Override
            public void onDenied(List< String > permissions, boolean never) {

            }
        });
  }

  /**
   * Creates an empty image file, hands its URI to the camera app as the output target, and starts
   * the camera with request code 1000; the path is kept in imageFilePath for onActivityResult.
   */
  private void takePhoto() {
      PermissionRequester
          .with(this)
          .permission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE")
          .request(new PermissionCallback() {
        @Override
        public void onGranted(List<String> permissions, boolean all) {
          try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imageFilePath = ImageFileUtil.createImageFile(getApplicationContext());
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
              uri = FileProvider.getUriForFile(getContext(),
                  "com.solvirix.live.fileprovider", imageFilePath);
              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
              uri = Uri.fromFile(imageFilePath);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 1000);
          } catch (Exception e) {
            LogUtil.e(e);
          }
        }

        @Override
        public void onDenied(List<String> permissions, boolean never) {
          LogUtil.i("chat", "camera denied");
        }
      });

    // The click is counted even when permission is later denied, because it is sent right after
    // the request starts rather than in the callback.
    MobclickAgent.onEvent(VideoChatApp.get(), "chat_camera_click");
  }

  @Override
  public void initViewObservable() {
    super.initViewObservable();
    // The shop view model comes from the application-wide provider, so its state is shared with
    // other screens and outlives this activity.
    mShopViewModel = VideoChatApp.get().getAppViewModelProvider().get(ShopPayViewModel.class);
    mViewModel.updatePositionEvent.observe(this, position -> {
      mBinding.msgList.refreshItem(position);
    });
    mViewModel.voiceCall.observe(this, pair -> {
      VoicePlayHelper voicePlayHelper = new VoicePlayHelper(IMChatActivity.this, pair.voicePath, pair.messageId);
      voicePlayHelper.startPlayVoice();
    });
    mViewModel.onMessageStatusChanged.observe(this, change -> {
      mBinding.msgList.onMessageStatusChanged(change.msgId, change.status, change.extra);
    });
    mViewModel.deleteProgress.observe(this, progress -> {
      // deleteProgress values: 0 shows the spinner, 1 hides it and reports failure, 2 hides it and
      // closes the chat. Other values are ignored.
      if (progress == 0) {
        mBinding.deleteProgress.setVisibility(View.VISIBLE);
      } else if (progress == 1) {
        mBinding.deleteProgress.setVisibility(View.GONE);
        Toast.makeText(getApplication(), "delete fail", Toast.LENGTH_SHORT).show();
      } else if (progress == 2) {
        mBinding.deleteProgress.setVisibility(View.GONE);
        finish();
      }
    });
    mViewModel.mAssetLiveData.observe(this, ruby -> {
      // The gift page is reopened only when the balance went up after a purchase started here,
      // from a balance of 0 too.
      if (ruby > balance && pendingChargeAsset && balance >= 0) {
        // The gift page is reopened only if the gift input is still the active panel; otherwise
        // the pending flag stays set for a later rise.
        if (mBinding.inputView.currentInputType() == InputView.IMInputType.GIFT) {
          mBinding.inputView.showGiftPage(mViewModel.conversionId);
          pendingChargeAsset = false;
        }
      }
      // The local balance always takes the server value here, replacing any local debit from gift
      // sends.
      balance = ruby;
      mBinding.inputView.setGiftBalance(balance);
    });
    // After a VIP purchase the shop page is reloaded, but only while the screen is still alive.
    MessageBus.getDefault().register(this, PayResultEvent.class, PayResultEvent.class, payResultEvent -> {
      if (payResultEvent.isVip() && !isDestroyed() && !isFinishing()) {
        mBinding.inputView.refreshShopPage();
      }
    });

    mViewModel.timeText.observe(this, timeInMillis -> {
      date.setTime(timeInMillis);
      calendar.setTimeInMillis(timeInMillis);
      int hourNow = calendar.get(Calendar.HOUR_OF_DAY);
      // Hours 6 through 18 inclusive get the day icon, so 18:30 still shows day and 19:00 shows
      // night.
      if (hourNow >= 6 && hourNow <= 18) {
        mBinding.tvDate.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_chat_time_day, 0, 0, 0);
      } else {
        mBinding.tvDate.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_chat_time_night, 0, 0, 0);
      }
      // The suffix depends only on whether the hour is below 12: 09:15:00 becomes "09:15:00 am"
      // and 13:15:00 becomes "13:15:00 pm".
      if (hourNow < 12) {
        mBinding.tvDate.setText(String.format(Locale.US, "%s %s", simpleDateFormat.format(date), "am"));
      } else {
        mBinding.tvDate.setText(String.format(Locale.US, "%s %s", simpleDateFormat.format(date), "pm"));
      }
    });
    // Updates the formatter and the calendar together; a timeText value that arrives before this
    // uses the device's default zone.
    mViewModel.timeZone.observe(this, timeZone -> {
      simpleDateFormat.setTimeZone(timeZone);
      calendar.setTimeZone(timeZone);
    });
    mViewModel.resetInputEvent.observe(this, (aBoolean) -> {
      if (aBoolean) {
        // With the keyboard open, only the keyboard is hidden. The GIF panel is left as it is, and
        // any other panel is collapsed to the common input.
        if (mBinding.inputView.currentInputType() == InputView.IMInputType.COMMON) {
          mBinding.inputView.hideKeyboard();
        } else if (mBinding.inputView.currentInputType() != InputView.IMInputType.GIF) {
          resetInputType();
        }
      }
    });
    mViewModel.focusEvent.observe(this, (aBoolean -> {
      if (aBoolean) {
        mBinding.inputView.requestFocus();
      }
    }));
    mViewModel.translateCountLimit.observe(this, (aBoolean -> {
      if (aBoolean) {
        BaseDialogFragment dialogFragment = new TranslateLimitDialog(pageNode);
        dialogFragment.setDialogConfirmListener(dialogFragment1 -> {
          MemberActivity.start(this, true, MemberData.TRANSLATE.ordinal(), 4);
        });
        dialogFragment.showDialog(this, getSupportFragmentManager());
      }
    }));
    mViewModel.showGiftShopEvent.observe(this, (aBoolean) -> {
      if (aBoolean) {
        showGiftShop(8);
        ToastUtil.showShort(VideoChatApp.get(), R.string.diamonds_not_enough);
      }
    });
    // Only status 1 makes the online badge visible; -1 and other values leave its visibility
    // unchanged.
    mViewModel.onlineStatusEvent.observe(this, (status) -> {
      switch (status) {
        case -1:
          break;
        case 1:
          mBinding.onlineStatus.setVisibility(View.VISIBLE);
          break;
      }
    });
    mViewModel.playEffectGift.observe(this, msg -> {
      if (msg != null) {
        getIMVideoLiveGiftView().addData(msg);
      }
    });
    // The emitted value is ignored; any emission asks for the reminder guide, which is skipped
    // while the first guide flag is true.
    mViewModel.showReminderGuide.observe(this, (aBoolean -> {
      showOnlineReminderGuide();
    }));
    mViewModel.friendRequest.observe(this, (request) -> {
      if (request != null) {
        // Becoming friends (status 1) offers the notification guide before the friend UI is
        // refreshed.
        if (request.friendStatus == 1) {
          checkShowNotifyGuide();
        }
        updateFriendStatusUi();
      }
    });

    mViewModel.mMsgGiftRequestEvent.observe(this, giftInfo -> {
      sendGift(giftInfo);
    });

    // The live user is wrapped as a chat-originated media call before the price dialog is
    // requested.
    mViewModel.startMediaCall.observe(this, (liveUser) -> {
      if (liveUser != null) {
        startMediaCall(IMUserFactory.createLiveWrapperUser(liveUser, ServerProtocol.LiveVideoType.MEDIA_CALL_CHAT));
      }
    });

    mViewModel.sendMessageLimit.observe(this, aBoolean -> {
      if (aBoolean) {
        ToastUtil.showShort(VideoChatApp.get(), R.string.im_send_limit);
      }
    });

    mViewModel.giftGuide.observe(this, (languageResponse -> {
      // No gift guide is scheduled while the input is blocked by a forced question.
      if (mBinding.inputView.currentInputType() == InputView.IMInputType.BLOCK) {
        return;
      }
      if (languageResponse != null) {
        // The guide is shown after the delay given by the response's time value, which is used as
        // milliseconds by postDelayed.
        mHandler.postDelayed(() -> {
          showGiftGuide(languageResponse);
        }, languageResponse.getTime());
      }
    }));
    mViewModel.questionTranslateEvent.observe(this, message -> {
      if (message != null) {
        if (mQuestionAnswerHolder != null) {
          mQuestionAnswerHolder.updateTranslateStatus();
        }
      }
    });
    MessageBus.getDefault().register(this, VideoCallTimeVerifiedEvent.class, VideoCallTimeVerifiedEvent.class, e -> {
      if (e != null) {
        mBinding.msgList.updateVideoCallMessage(e.message);
      }
    });

    mViewModel.intimacyList.observe(this, new Observer<List<CloseFriendItemRespResult>>() {
      @Override
      public void onChanged(List<CloseFriendItemRespResult> list) {
        if (list == null) {
          return;
        }

        // Only the entry whose uid equals the conversation id is used; the list may hold other
        // users.
        for (CloseFriendItemRespResult result : list) {
          if (result.getUid() == mViewModel.conversionId) {
            // The unlock toast appears once per uid: the view model records that it was shown, so
            // later updates above the threshold stay silent.
            if (result.getIntimacyValue() >= mViewModel.getUserConfig().getPrivilegeIdentification() && !mViewModel.isIntimacyToastShown(result.getUid())) {
              ToastUtil.showShort(getString(R.string.im_intimacy_privilege_unlocked));
              mViewModel.setIntimacyToastShown(result.getUid());
            }

            if (result.getIntimacyValue() >= mViewModel.getUserConfig().getPrivilegeIdentification() && currentIntimacy != -1
                && result.getIntimacyValue() > currentIntimacy) {
              // Shows the gain since the previous update. For example, going from 120 to 135 shows
              // "+15". It runs only above the privilege threshold, only after a first value exists
              // and only when the value grew.
              mBinding.tvIntimacyUpdateNum.setText("+" + (result.getIntimacyValue() - currentIntimacy));
              KotlinExt.startPlayTogetherAnim(mBinding.tvIntimacyUpdateNum);
            }

            currentIntimacy = result.getIntimacyValue();
            mBinding.vTightness.showTightnessValue(result.getIntimacyValue(), mViewModel.getPrivilege(), true);
            // The click listener is rebuilt on every update, so it always uses the current user
            // fields and online status when the close-friend detail is requested.
            mBinding.vTightness.setOnClickListener(v -> {
              mViewModel.getCloseFriendDetail(mViewModel.conversionId, new CloseFriend("", mViewModel.imUser.getAvatar(), "", "", mViewModel.imUser.getCountry(), mViewModel.imUser.getUid(), "", mViewModel.imUser.getGender(), 0, mViewModel.imUser.getLanguage(), mViewModel.imUser.getNickname(), mViewModel.onlineStatusEvent.getValue(), 0, mViewModel.imUser.getUserType(), false));
            });
            // Chat skin is switched on once intimacy reaches its threshold; nothing here switches
            // it off again.
            if (result.getIntimacyValue() >= mViewModel.getUserConfig().getPrivilegeChatSkin()) {
              mBinding.msgList.setIntimacy(true);
            }
          }
        }
      }
    });
    mViewModel.friendDetail.observe(this, new Observer<Pair<CloseFriendDetailRespDto, CloseFriend>>() {
      @Override
      public void onChanged(Pair<CloseFriendDetailRespDto, CloseFriend> it) {
        // A detail response arriving during the click throttle window is dropped rather than
        // opening a second popup.
        if (!ClickUtil.isCanClick()) return;
        if (it != null && it.getFirst() != null) {
          CloseFriendPop.show(IMChatActivity.this, pageNode, it.getFirst(), it.getSecond(), true, false, 1);
        }
      }
    });

  }

  /**
   * Logs giftpage_gift_click. Callers pass status 1 after a send, 2 when the balance is short, and
   * 0 when sending was blocked. Source is 0 only for a guide-started click on an entryType 0 gift,
   * and the guide flag is cleared after one use.
   */
  private void sendGiftClickEvent(CommodityResponse.Data giftInfo, int status) {
    GiftClickParams gifttag = new GiftClickParams(String.valueOf(giftInfo.getFrom()), giftInfo.getTgaType(), String.valueOf(mViewModel.conversionId));
    gifttag.set("status", status);
    gifttag.set("gift_id", giftInfo.getId());
    gifttag.set("style", giftInfo.getStyle());
    gifttag.set("source",isClickGiftFromGuide && giftInfo.getEntryType() == 0? 0:1);
    gifttag.set("price", giftInfo.getValue());
    StatisticsManager.getInstance().sendEvent("giftpage_gift_click", gifttag);

    if (isClickGiftFromGuide) {
      isClickGiftFromGuide = false;
    }
  }

  /**
   * A send goes ahead when the balance covers the price. Otherwise the shop opens with a source
   * picked from entryType and from: entryType 1 with from 1 gives 89, with from 2 gives 90, with
   * any other from gives 88, and any other entryType gives 8.
   */
  private void sendGift(CommodityResponse.Data giftInfo) {
    // Equality is enough: a balance of 50 can send a gift priced at 50, leaving 0.
    if (balance >= giftInfo.getValue()) {
      doSendGift(giftInfo, 78);
    } else {
      showGiftShop(giftInfo.getEntryType() == 1 ?
          giftInfo.getFrom() == 1 ? 89 :
              giftInfo.getFrom() == 2 ? 90 :
                  88 : 8);
      ToastUtil.showShort(VideoChatApp.get(), R.string.diamonds_not_enough);
      sendGiftClickEvent(giftInfo, 2);
    }
  }

  /**
   * The position argument is only the shop source used when the purchase-limit dialog is
   * confirmed; it does not take part in the send.
   */
  private void doSendGift(CommodityResponse.Data giftInfo, int position) {
    if (!mViewModel.isSendGiftAllowed()) {
      BaseDialogFragment giftSendPurchaseLimitDialog = GiftSendPurchaseLimitDialog.create(pageNode);
      giftSendPurchaseLimitDialog.setDialogConfirmListener(fragment -> {
        showGiftShop(position);
      });
      giftSendPurchaseLimitDialog.showDialog(this, getSupportFragmentManager());
      sendGiftClickEvent(giftInfo, 0);
    } else {
      // With no current IM user, nothing is sent and only the blocked click is logged.
      if (IMSender.getInstance().isNullUser()) {
        sendGiftClickEvent(giftInfo, 0);
        return;
      }

      IMSender.getInstance().sendGift(mViewModel.conversionId,
              mViewModel.imUser,
              new IMGiftBean(giftInfo.getAnimation(),
                      giftInfo.getId(),
                      giftInfo.getImage(),
                      giftInfo.getName(),
                      MsgGiftEntity.GiftType.NORMAL.value(),
                      giftInfo.getValue(),
                      giftInfo.getKind(),
                      giftInfo.isVoice()
              ).buildTGAParams(giftInfo.getFrom(), giftInfo.getStyle(), giftInfo.getEntryType(), giftInfo.getTgaType()),
              GiftScene.NORMAL);

      // The balance is debited locally before the server confirms. For example, 100 minus a 30
      // gift shows 70. A negative result is not shown, and the delayed refresh brings back the
      // server value.
      balance -= giftInfo.getValue();
      if (balance >= 0) {
        mBinding.inputView.setGiftBalance(balance);
      }
      // Removing before reposting keeps a single pending refresh no matter how many gifts are sent
      // in quick succession.
      mHandler.removeCallbacks(pendingRefreshAsset);
      mHandler.postDelayed(pendingRefreshAsset, 2000L);
      sendGiftClickEvent(giftInfo, 1);
    }
  }

  /**
   * Used for gift requests that come from messages; a short balance opens the shop with source 32
   * and shows the not-enough toast.
   */
  private void sendGift(IMGiftBean giftInfo) {
    if (balance >= giftInfo.getValue()) {
      doSendGift(giftInfo);
    } else {
      showGiftShop(32);
      ToastUtil.showShort(VideoChatApp.get(), R.string.diamonds_not_enough);
    }
  }

  /**
   * Same flow as the commodity overload, but the gift is sent in the ANCHOR_GIVE_BACK scene, and
   * no click event is logged.
   */
  private void doSendGift(IMGiftBean giftInfo) {
    if (!mViewModel.isSendGiftAllowed()) {
      BaseDialogFragment giftSendPurchaseLimitDialog = GiftSendPurchaseLimitDialog.create(pageNode);
      giftSendPurchaseLimitDialog.setDialogConfirmListener(fragment -> {
        showGiftShop(80);
      });
      giftSendPurchaseLimitDialog.showDialog(this, getSupportFragmentManager());
    } else {
      if (IMSender.getInstance().isNullUser()) {
        return;
      }
      IMSender.getInstance().sendGift(mViewModel.conversionId,
              mViewModel.imUser,
              new IMGiftBean(giftInfo.getAnimation(),
                      giftInfo.getId(),
                      giftInfo.getImage(),
                      giftInfo.getName(),
                      MsgGiftEntity.GiftType.NORMAL.value(),
                      giftInfo.getValue(),
                      giftInfo.getKind(),
                      giftInfo.isVoice()
              ).buildTGAParams(giftInfo.getFrom(), giftInfo.getStyle(), giftInfo.getEntryType(), giftInfo.getTgaType()),
              GiftScene.ANCHOR_GIVE_BACK
      );
      balance -= giftInfo.getValue();
      if (balance >= 0) {
        mBinding.inputView.setGiftBalance(balance);
      }
      mHandler.removeCallbacks(pendingRefreshAsset);
      mHandler.postDelayed(pendingRefreshAsset, 2000L);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled camera or picker returns here; nothing is sent, and the camera file path is left
    // as it was.
    if (resultCode == Activity.RESULT_CANCELED) {
      return;
    }
    switch (requestCode) {
      case 1000:
        // A camera result without a stored path, for example when the field was never set, is
        // ignored.
        if (imageFilePath == null) return;
        mViewModel.handleCameraPictureSuccess(imageFilePath);
        break;
      case 1001:
        mViewModel.handleGallerySuccess(data);
        break;
      default:
        break;
    }
  }

  /**
   * Returns true only when a non-keyboard panel was collapsed to the common input; hiding the
   * keyboard or meeting a BLOCK input returns false, so onBackPressed goes on with the normal back
   * action.
   */
  private boolean resetInputType() {
    if (mBinding.inputView.currentInputType() == InputView.IMInputType.COMMON) {
      mBinding.inputView.hideKeyboard();
    } else if (mBinding.inputView.currentInputType() != InputView.IMInputType.BLOCK) {
      mBinding.inputView.setInputType(InputView.IMInputType.COMMON);
      mBinding.inputView.hidePanel();
      return true;
    }
    return false;
  }

  /**
   * With the keyboard open, it is hidden first and the real finish is posted 50 ms later so the
   * window does not close while the keyboard is animating. The deferred call sets forceFinish so
   * any later call closes at once. The chatFrom handling below runs at once in both paths.
   */
  @Override
  public void finish() {
    if (forceFinish || !mBinding.inputView.isKeyboardShowing()) {
      super.finish();
    } else {
      mBinding.inputView.hideKeyboard();
      mBinding.inputView.postDelayed(() -> {
        forceFinish = true;
        super.finish();
      }, 50L);
    }
    // For chatFrom 8, one of two heart-match messages is sent: the limit notice when the limit is
    // on and active, otherwise a HeartMatchEvent.
    if (mChatFrom == 8) {
      if (HeartMatchLimit.isHeartbeatMatchLimitOpen() && HeartMatchLimit.isInLimitTime()) {
        MessageBus.getDefault().sendNoMsg("token_heart_match_limit_new");
      } else {
        MessageBus.getDefault().send(new HeartMatchEvent(6, false), HeartMatchEvent.class);
      }
    }
    handleOpenConversation();
  }

  private void handleOpenConversation() {
    try {
      // For chatFrom 13 the main screen is opened on its message page; posting the start lets the
      // current finish call complete first.
      if (mChatFrom == 13) {
        new Handler().post(()->{
          Intent intent = new Intent(this, MainActivity.class);
          intent.putExtra("first_page", "message_page");
          startActivity(intent);
        });
      }
    } catch (Throwable throwable) {
      LogUtil.e(throwable);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Asks the shared shop view model for discount data; this works here because that view model
    // is application-scoped and is not cleared with this screen.
    mShopViewModel.requestDiscountDiamond("4");
    mBinding.inputView.hideKeyboard();
    // Drops every pending runnable, including the asset refresh, the delayed guides and the
    // padding updates, so none of them touches views after destruction.
    mHandler.removeCallbacksAndMessages(null);

    // These decrements and the shield removal match the increments in initData one for one.
    InAppNoticeManager.getInstance().pushDecrease();
    InAppNoticeManager.getInstance().vipDiscountDecrease();
    PageShieldManager.getInstance().decrease();
    PageShieldManager.getInstance().removeShieldPage("chatapp://chatapp.example/im/chat?uid=");
    if (mHeightProvider != null) {
      mHeightProvider.dismiss();
    }

    // The native banner cache for this unit is cleared and refilled only if message ad caching is
    // enabled.
    AdManager.getInstance().removeNativeBannerAdCache("YOUR_AD_UNIT_ID", 0);
    if(mViewModel.isMessageAdCacheEnable()){
      AdManager.getInstance().cacheNativeBannerAd("YOUR_AD_UNIT_ID", 0);
    }

    // Clears the conversation source that fetchPage set for this conversation id.
    VideoChatApp.get().getAppViewModelProvider().get(IMViewModel.class)
        .setConversationFrom(mViewModel.conversionId, null);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Friend-online notices are disabled for this screen only while it is in the foreground;
    // onPause removes the same scene name.
    InAppNoticeManager.getInstance().addFriendOnlineDisableScene(getClass().getName());


    // Picks up a change made in the system notification settings after the user left from the
    // notify guide.
    refreshNotifyGuide();
  }

  @Override
  public void onPause() {
    super.onPause();
    InAppNoticeManager.getInstance().removeFriendOnlineDisableScene(getClass().getName());
  }

  @Override
  public void onBackPressed() {
    if (resetInputType()) {
      return;
    }
    super.onBackPressed();
  }

  /**
   * Fetches the call price first. When it succeeds, the call goes to the confirm dialog if
   * confirmation is configured, otherwise starts directly when the gold covers the price,
   * otherwise opens the shop. For example, a price of 60 with 50 gold opens the shop. A price
   * failure does nothing.
   */
  public void startMediaCall(IMLiveUserWrapper imLiveUserWrapper) {
    RequestCallPriceDialog priceDialog = RequestCallPriceDialog.create(pageNode,
        imLiveUserWrapper, ServerProtocol.LiveVideoType.MEDIA_CALL_CHAT, 2);
    priceDialog.setPriceListener(new RequestCallPriceDialog.PriceListener() {
      @Override
      public void onPriceSuccess(int gold, int videoDuration) {
        if (mViewModel.isVideoCallConfirmPrice()) {
          showVideoCallConfirmPrice(imLiveUserWrapper, gold, videoDuration);
        } else if (mViewModel.getGold() >= gold) {
          startMediaCallDirect(imLiveUserWrapper, gold, videoDuration);
        } else {
          showVideoCallNotEnough(imLiveUserWrapper, gold);
        }
      }

      @Override
      public void onPriceFailure() {

      }
    });
    priceDialog.show(getSupportFragmentManager(), "RequestCallPriceDialog");
  }

  /**
   * Records the price and duration in the tracker info and opens CallFragment in a container
   * activity.
   */
  public void startMediaCallDirect(IMLiveUserWrapper wrapper, int gold, int videoDuration) {
    VideoCallTrackerInfo trackerInfo = new VideoCallTrackerInfo(2, gold, videoDuration);
    Bundle bundle = CallFragment.createBundle(wrapper, trackerInfo);
    startContainerActivity(CallFragment.class.getCanonicalName(), bundle);
  }

  private void showVideoCallConfirmPrice(IMLiveUserWrapper wrapper, int gold, int videoDuration) {
    BaseDialogFragment dialog = VideoCallConfirmDialog.create(pageNode, 23,
        ServerProtocol.LiveVideoType.MEDIA_CALL_CHAT, wrapper.getImUser(), gold);
    dialog.setDialogConfirmListener(fragment -> startMediaCallDirect(wrapper, gold, videoDuration));
    dialog.show(getSupportFragmentManager(), "VideoCallConfirmDialog");
  }

  /**
   * The wrapper and gold arguments are not read; the shop opens with source 23 and a
   * not-enough-coins toast.
   */
  private void showVideoCallNotEnough(IMLiveUserWrapper wrapper, int gold) {
    ShopDialog.create(23, 2, pageNode).show(getSupportFragmentManager(), "ShopDialog");
    ToastUtil.showShort(VideoChatApp.get(), R.string.coins_not_enough_for_call);
  }

  /**
   * Logs im_msg_click with the action code passed in; a failure while building the parameters,
   * including a missing user, is caught and logged.
   */
  private void sendIMChatClickEvent(String type) {
    try {
      JSONObject eventParams = new JSONObject();
      eventParams.put("to_uid", String.valueOf(mViewModel.conversionId));
      eventParams.put("to_userType", String.valueOf(mViewModel.imUser.getUserType()));
      eventParams.put("from", String.valueOf(mChatFrom));
      eventParams.put("action", type);
      StatisticsManager.getInstance().sendEvent("im_msg_click", eventParams);
    } catch (Exception e) {
      LogUtil.e(e);
    }
  }

  /**
   * Fills the header with the other user's name and avatar, with a VIP frame for VIP users and an
   * activated name style for userType 1. The empty-state card shows both avatars plus the
   * partner's age, gender, country and zodiac. Without an IMUser nothing changes.
   */
  private void setUserInfo() {
    IMUser user = mViewModel.imUser;
    if (user != null) {
      mBinding.tvName.setText(mViewModel.imUser.getNickname());
      ImageLoader.with(mBinding.ivAvatar)
          .load(user.getAvatar())
          .transform(new CircleTransform())
          .placeholder(R.drawable.ic_chat_avatar_placeholder)
          .error(R.drawable.ic_chat_avatar_placeholder)
          .into(mBinding.ivAvatar.getAvatarView());
      mBinding.ivAvatar.setAvatarFrameVisible(user.isVip());
      if (user.getUserType() == 1) {
        mBinding.tvName.setActivated(true);
      }
      // This is the signed-in user's own profile, shown as the left avatar on the empty-state
      // card.
      UserInfoEntity userInfo = mViewModel.getUserInfo(); //mine
      if (userInfo != null) {
        ImageLoader.with(mBinding.empty.ivAvatar)
            .load(userInfo.getAvatar())
            .transform(new CircleTransform())
            .placeholder(R.drawable.ic_chat_avatar_placeholder)
            .error(R.drawable.ic_chat_avatar_placeholder)
            .into(mBinding.empty.ivAvatar);
      }
      ImageLoader.with(mBinding.empty.ivUserAvatar)
          .load(user.getAvatar())
          .transform(new CircleTransform())
          .placeholder(R.drawable.ic_chat_avatar_placeholder)
          .error(R.drawable.ic_chat_avatar_placeholder)
          .into(mBinding.empty.ivUserAvatar);

      mBinding.empty.tvAge.setText(AgeUtil.getAge(mViewModel.imUser.getAge()));
      mBinding.empty.ivGender.setImageResource(mViewModel.imUser.getGender() == 1 ? R.drawable.ic_gender_male
          : R.drawable.ic_gender_female);
      String location = mViewModel.imUser.getCountry();
      // When no flag bitmap exists for the country, both the flag and the country name are hidden
      // rather than left blank.
      Bitmap countryIcon = CountryUtil.getCountryBitmapSafety(getContext(), location);
      if (countryIcon != null) {
        mBinding.empty.ivCountry.setImageBitmap(countryIcon);
        mBinding.empty.tvCountry.setText(CountryUtil.getCountryNameSafety(getContext(), location));
      } else {
        mBinding.empty.ivCountry.setVisibility(View.GONE);
        mBinding.empty.tvCountry.setVisibility(View.GONE);
      }
      // The zodiac is derived from the age value; when no constellation is returned, the zodiac
      // views keep their previous content.
      Constellation constellation =
          ConstellationUtil.date2Constellation(getContext(), mViewModel.imUser.getAge(), null);
      if (constellation != null) {
        mBinding.empty.tvZodiac.setText(constellation.getName());
        mBinding.empty.ivZodiac.setImageResource(constellation.getIcon());
      }
    }
  }

  /**
   * Chooses the friend UI by the list's empty status: below 0 does nothing, 1 uses the empty-state
   * card, and 0 hides that card and uses the floating banner instead. A missing FriendRequest does
   * nothing. At the end, the outer gift button is hidden only while the card is shown.
   */
  private void updateFriendStatusUi() {
    int emptyDataStatus = mBinding.msgList.getEmptyDataStatus();
    if (emptyDataStatus < 0) {
      return;
    }
    IMChatViewModel.FriendRequest request = mViewModel.friendRequest.getValue();
    if (request == null) {
      return;
    }
    if (emptyDataStatus == 1) {
      // Read before the views are reset, so the code can tell whether the agree action was on
      // screen just before this update.
      boolean agreeShowing = mBinding.empty.actionAgree.getVisibility() == View.VISIBLE;
      mBinding.empty.emptyView.setVisibility(View.VISIBLE);
      mBinding.empty.action.setVisibility(View.GONE);
      mBinding.empty.actionAgree.setVisibility(View.GONE);
      mBinding.empty.actionAddFriend.setVisibility(View.GONE);
      // Status 2 shows the agree and deny actions unless this request was already denied here, in
      // which case the whole card stays hidden.
      if (request.friendStatus == 2) {
        if (denyFriendRequest) {
          mBinding.empty.emptyView.setVisibility(View.GONE);
          return;
        }
        mBinding.empty.action.setVisibility(View.VISIBLE);
        mBinding.empty.actionAgree.setVisibility(View.VISIBLE);
        mBinding.empty.tvContent.setText(
            BaseApplication.getInstance().getString(R.string.friend_request_received, mViewModel.imUser.getNickname()));
      } else if (request.friendStatus == -1) {
        mBinding.empty.action.setVisibility(View.VISIBLE);
        mBinding.empty.actionAddFriend.setVisibility(View.VISIBLE);
        mBinding.empty.tvContent.setText(R.string.add_friend_to_chat);
      } else if (request.friendStatus == 0) {
        mBinding.empty.tvContent.setText(
            BaseApplication.getInstance().getString(R.string.friend_request_sent, mViewModel.imUser.getNickname()));
      } else if (request.friendStatus == 1) {
        mBinding.empty.tvContent.setText(
            BaseApplication.getInstance().getString(R.string.friend_now, mViewModel.imUser.getNickname()));
      }
      // For statuses other than 0 and 1 only the partner avatar is shown, centred; for 0 and 1
      // both avatars and the heart appear.
      if (request.friendStatus != 1 && request.friendStatus != 0) {
        mBinding.empty.ivHeart.setVisibility(View.INVISIBLE);
        mBinding.empty.ivAvatar.setVisibility(View.GONE);
        mBinding.empty.ivUserAvatar.setTranslationX(0f);
      } else {
        mBinding.empty.ivAvatar.setVisibility(View.VISIBLE);
        mBinding.empty.ivHeart.setVisibility(View.VISIBLE);
        // Avatars slide apart when the request was just accepted from the agree action; otherwise
        // they jump straight to their 45 dp offsets.
        if (agreeShowing) {
          // Avatars slide apart when the request was just accepted from the agree action
          mBinding.empty.clMe.setTranslationX(0f);
          mBinding.empty.clUser.setTranslationX(0f);
          mBinding.empty.clMe.animate().translationX(-ScreenUtil.dp2px(45f))
              .setInterpolator(new OvershootInterpolator()).setDuration(500L).start();
          mBinding.empty.clUser.animate().translationX(ScreenUtil.dp2px(45f))
              .setInterpolator(new OvershootInterpolator()).setDuration(500L).start();
        } else {
          mBinding.empty.clMe.setTranslationX(-ScreenUtil.dp2px(45f));
          mBinding.empty.clUser.setTranslationX(ScreenUtil.dp2px(45f));
        }
      }
      mBinding.empty.actionAddFriend.setOnClickListener(v -> {
        addFriendClick(true, "0-1");
      });
      mBinding.empty.ivActionDeny.setOnClickListener(v -> {
        denyFriendRequestClick(true, request);
      });
      mBinding.empty.ivActionAgree.setOnClickListener(v -> {
        agreeFriendRequestClick(true, request);
      });
      try {
        JSONObject eventParams = new JSONObject();
        eventParams.put("to_uid", String.valueOf(request.uid));
        // The type is the status plus one, so -1 is logged as "0" and 2 as "3", which matches the
        // types the floating banner sends.
        eventParams.put("type", String.valueOf(request.friendStatus + 1));
        eventParams.put("style", "0");
        StatisticsManager.getInstance().sendEvent("im_friend_add_show", eventParams);
      } catch (Exception e) {
        LogUtil.e(e);
      }
    } else if (emptyDataStatus == 0) {
      mBinding.empty.emptyView.setVisibility(View.GONE);
      if (request.friendStatus == 2) {
        showAgreeFriendRequest(request);
      } else if (request.friendStatus == -1) {
        showAddFriendGuide(request);
      }
    }
    mBinding.inputView.setOutGiftVisible(emptyDataStatus != 1);
  }

  /**
   * Sends the accept through the shared IM view model and removes the floating banner at once; the
   * outcome comes back later as an AddFriendResultEvent. The style is "0" for the card and "1" for
   * the banner.
   */
  private void agreeFriendRequestClick(boolean showEventFrom, IMChatViewModel.FriendRequest request) {
    VideoChatApp.get().getAppViewModelProvider().get(IMViewModel.class)
        .addFriend(mViewModel.imUser, 0, 1, "0");
    removeFriendFloatBanner();
    try {
      JSONObject eventParams = new JSONObject();
      eventParams.put("to_uid", String.valueOf(request.uid));
      eventParams.put("action", "1");
      eventParams.put("style", showEventFrom ? "0" : "1");
      StatisticsManager.getInstance().sendEvent("im_friend_add", eventParams);
    } catch (Exception e) {
      LogUtil.e(e);
    }

    try {
      IMUser imUser = mViewModel.imUser;
      if (imUser != null) {
        StatisticsManager.getInstance().sendEvent("add_friend_from_conversation", imUser.getUid());
      }
    } catch (Exception e) {
      LogUtil.e(e);
    }
  }

  /**
   * Deletes the stored conversation and user off the main thread and dispatches a
   * conversation-delete notice; the deny event is logged right away without waiting for that work.
   */
  private void denyFriendRequestClick(boolean showEventFrom, IMChatViewModel.FriendRequest request) {
    TaskExecutor.execute(new BackgroundTask<Boolean>() {
      @Override
      public Boolean doInBackground() {
        ConversationPO conversation = ConversationDao.getInstance().queryConversationByConId(request.uid);
        if (conversation != null) {
          ConversationDao.getInstance().delete(request.uid);
          IMUserDao.getInstance().delete(request.uid);
          IMCore.getInstance().getMessageDispatcher().dispatchConversationDelete(ConversationParser.parseFromConversationPO(conversation));
        }
        return null;
      }

      @Override
      public void onSuccess(Boolean result) {
        // Once set, later friend updates no longer show the agree UI on the card or the banner for
        // this screen.
        denyFriendRequest = true;
        removeFriendFloatBanner();
        mBinding.empty.emptyView.setVisibility(View.GONE);
      }
    });
    try {
      JSONObject eventParams = new JSONObject();
      eventParams.put("to_uid", String.valueOf(request.uid));
      eventParams.put("action", "0");
      eventParams.put("style", showEventFrom ? "0" : "1");
      StatisticsManager.getInstance().sendEvent("im_friend_add", eventParams);
    } catch (Exception e) {
      LogUtil.e(e);
    }
  }

  private boolean denyFriendRequest;

  /**
   * The show event is sent only when the add action was not already visible, so repeated status
   * updates do not log it again.
   */
  private void showAddFriendGuide(IMChatViewModel.FriendRequest request) {
    bindingFriendFloatBanner();
    if (mFriendFloatBinding.tvAddFriendAction.getVisibility() != View.VISIBLE) {
      try {
        JSONObject eventParams = new JSONObject();
        eventParams.put("to_uid", String.valueOf(request.uid));
        eventParams.put("type", "0");
        eventParams.put("style", "1");
        StatisticsManager.getInstance().sendEvent("im_friend_add_show", eventParams);
      } catch (Exception e) {
        LogUtil.e(e);
      }
    }
    mFriendFloatBinding.tvAddFriendAction.setVisibility(View.VISIBLE);
    mFriendFloatBinding.actionAgree.setVisibility(View.GONE);
    mFriendFloatBinding.tvAddFriendAction.setOnClickListener(v -> {
      addFriendClick(false, "0");
    });
    mFriendFloatBinding.tvRequestDate.setText(R.string.add_friend_to_chat);
  }

  /**
   * Shows accept and deny actions on the floating banner unless the request was denied here; the
   * show event uses type "3" and fires only when the actions first become visible.
   */
  private void showAgreeFriendRequest(IMChatViewModel.FriendRequest request) {
    if (denyFriendRequest) {
      return;
    }
    bindingFriendFloatBanner();
    if (mFriendFloatBinding.actionAgree.getVisibility() != View.VISIBLE) {
      try {
        JSONObject eventParams = new JSONObject();
        eventParams.put("to_uid", String.valueOf(request.uid));
        eventParams.put("type", "3");
        eventParams.put("style", "1");
        StatisticsManager.getInstance().sendEvent("im_friend_add_show", eventParams);
      } catch (Exception e) {
        LogUtil.e(e);
      }
    }
    mFriendFloatBinding.tvAddFriendAction.setVisibility(View.GONE);
    mFriendFloatBinding.actionAgree.setVisibility(View.VISIBLE);
    mFriendFloatBinding.ivAccept.setOnClickListener(v -> {
      agreeFriendRequestClick(false, request);
    });
    mFriendFloatBinding.ivDeny.setOnClickListener(v -> {
      denyFriendRequestClick(false, request);
    });
    mFriendFloatBinding.tvRequestDate.setText(
        getContext().getString(R.string.friend_request_received, mViewModel.imUser.getNickname()));
  }

  /**
   * Inflates the floating banner once and fills in the partner's age, gender, country and zodiac.
   * The list's top padding is set in a posted runnable so it uses the measured layout height: a 60
   * px layout at a 16 dp offset of 48 px gives 108 px.
   */
  private void bindingFriendFloatBanner() {
    if (mFriendFloatBinding == null) {
      mFriendFloatBinding = LayoutImFriendFloatBannerBinding.inflate(getLayoutInflater(),
          mBinding.friendRequestLayout, false);
      mBinding.friendRequestLayout.setVisibility(View.VISIBLE);
      mBinding.friendRequestLayout.addView(mFriendFloatBinding.getRoot());
      mHandler.post(() -> {
        mBinding.msgList.setContentTopPadding(
            ScreenUtil.dp2px(16) + mBinding.friendRequestLayout.getHeight());
      });
      mFriendFloatBinding.tvAge.setText(AgeUtil.getAge(mViewModel.imUser.getAge()));
      mFriendFloatBinding.ivGender.setImageResource(mViewModel.imUser.getGender() == 1 ?
          R.drawable.ic_gender_male : R.drawable.ic_gender_female);
      String location = mViewModel.imUser.getCountry();
      Bitmap countryIcon = CountryUtil.getCountryBitmapSafety(getContext(), location);
      if (countryIcon != null) {
        mFriendFloatBinding.ivCountry.setImageBitmap(countryIcon);
        mFriendFloatBinding.tvCountry.setText(CountryUtil.getCountryNameSafety(getContext(), location));
      } else {
        mFriendFloatBinding.ivCountry.setVisibility(View.GONE);
        mFriendFloatBinding.tvCountry.setVisibility(View.GONE);
      }
      Constellation constellation =
          ConstellationUtil.date2Constellation(getContext(), mViewModel.imUser.getAge(), null);
      if (constellation != null) {
        mFriendFloatBinding.tvZodiac.setText(constellation.getName());
        mFriendFloatBinding.ivZodiac.setImageResource(constellation.getIcon());
      }
    }
  }

  /**
   * Returns the unlock result code starting from the value passed in. For the push add-friend
   * source or charge type 1, it sends the add request directly and marks it as waiting, unless a
   * request is already waiting; it returns "1" only when it sends. Otherwise it opens the charge
   * dialog with "2" for type 2, "3" for type 3, or the incoming value.
   */
  private String showChargeActiveDialog(String result, IMUser iMUser, String source) {
    if (pushAddFriendSource || mViewModel.getChargeActiveType() == 1) {
      if (mWaitingUnlockWithOutDialog <= 0) {
        mWaitingUnlockWithOutDialog = 1;
        VideoChatApp.get().getAppViewModelProvider().get(IMViewModel.class).addFriend(iMUser, 1,
            0, source);
        result = "1";
      }
    } else {
      if (mViewModel.getChargeActiveType() == 2) {
        result = "2";
      } else if (mViewModel.getChargeActiveType() == 3) {
        result = "3";
      }
      ChargeActiveAddFriendDialog dialog = ChargeActiveAddFriendDialog.create(iMUser, pageNode, 10
          , mChatFrom, result, source);
      dialog.show(getSupportFragmentManager(), "ChargeActiveAddFriendDialog");
    }
    return result;
  }

  private void addEmojiText(String emoji) {
    // Inserts the emoji at the cursor or replaces the selected text; a negative selection start
    // means there is no cursor and the emoji is appended. A reversed selection from 5 to 2
    // replaces characters 2 to 5.
    int index = mBinding.inputView.getInput().getSelectionStart();
    int end = mBinding.inputView.getInput().getSelectionEnd();
    if (index < 0) {
      mBinding.inputView.getInput().append(emoji);
    } else {
      mBinding.inputView.getInput().getText().replace(Math.min(index, end),
          Math.max(index, end), emoji, 0, emoji.length());
    }
  }

  /**
   * Simulates a soft-keyboard delete key press on the input, so the editor removes one character
   * or emoji the same way a real key would.
   */
  private void deleteEmojiText() {
    KeyEvent keyEventDown = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN
        , KeyEvent.KEYCODE_DEL, 0, 0, KeyEvent.KEYCODE_UNKNOWN, 0,
        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
    mBinding.inputView.getInput().dispatchKeyEvent(keyEventDown);
  }

  /**
   * Starts the unlock or charge flow, then logs im_friend_add with action "2" and
   * add_friend_from_conversation; the style is "0" from the card and "1" from the banner.
   */
  private void addFriendClick(boolean showEventFrom, String source) {
    String result = "0";
    result = showChargeActiveDialog(result, mViewModel.imUser, source);
    try {
      JSONObject eventParams = new JSONObject();
      eventParams.put("to_uid", mViewModel.imUser.getUid());
      eventParams.put("action", "2");
      eventParams.put("style", showEventFrom ? "0" : "1");
      StatisticsManager.getInstance().sendEvent("im_friend_add", eventParams);
    } catch (Exception e) {
      LogUtil.e(e);
    }

    try {
      IMUser imUser = mViewModel.imUser;
      if (imUser != null) {
        StatisticsManager.getInstance().sendEvent("add_friend_from_conversation", imUser.getUid());
      }
    } catch (Exception e) {
      LogUtil.e(e);
    }
  }

  private View giftGuideViewFocus;
  /**
   * Set when the gift panel is opened from the gift bubble guide; showGiftPanel and
   * sendGiftClickEvent each clear it after using it once.
   */
  private boolean isClickGiftFromGuide;

  /**
   * Shows the gift bubble guide over the gift button, unless the first guide flag is true. A
   * height listener keeps the focus area over the button while the input height changes. Taps on
   * the bubble or the focus area open the gift panel and log the click with type 1 or 0.
   */
  private void showGiftGuide(LanguageResponse languageResponse) {
    if (mFirstGuide) {
      return;
    }
    View focusView = mBinding.inputView.findViewById(R.id.btn_gift);
    mBinding.inputView.setOnHeightChangeListener(height -> {
      if (giftGuideViewFocus != null) {
        ConstraintLayout.LayoutParams focusParam =
            (ConstraintLayout.LayoutParams) giftGuideViewFocus.getLayoutParams();
        Rect rectRoot = new Rect();
        Rect rectGift = new Rect();
        mBinding.rootView.getGlobalVisibleRect(rectRoot);
        focusView.getGlobalVisibleRect(rectGift);
        // The bottom margin is the gap between the root's bottom and the gift button's bottom in
        // screen coordinates; for example, 2000 and 1850 give 150.
        focusParam.bottomMargin = rectRoot.bottom - rectGift.bottom;
        focusParam.width = focusView.getWidth();
        focusParam.height = focusView.getHeight();
        giftGuideViewFocus.setLayoutParams(focusParam);
      }
    });

    new NoviceGuide.Builder(this)
        .focusView(focusView)
        .setRadius(1000)
        .setRelyActivity(this)
        .setBgColor(Color.TRANSPARENT)
        .setClickable(false)
        .setLayout(R.layout.guide_im_chat_gift, (controller, parentView) -> {
          // Moves the triangle up by 8 dp and back forever; the click handlers and the dismiss
          // callback cancel it.
          mGiftGuideAnimator = ObjectAnimator.ofFloat(parentView.findViewById(R.id.iv_triangle)
              , android.view.View.TRANSLATION_Y
              , 0f, ScreenUtil.dp2px(-8));
          mGiftGuideAnimator.setDuration(600L);
          mGiftGuideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
          mGiftGuideAnimator.setRepeatMode(ValueAnimator.REVERSE);
          mGiftGuideAnimator.setRepeatCount(ValueAnimator.INFINITE);
          View view = parentView.findViewById(R.id.v_guide_focus);
          giftGuideViewFocus = view;
          View clContainer = parentView.findViewById(R.id.cl_container);
          ImageView icon = parentView.findViewById(R.id.iv_bubble_head);
          TextView description = parentView.findViewById(R.id.tv_bubble_description);

          if (!TextUtils.isEmpty(languageResponse.getUrl())) {
            ImageLoader.with(icon)
                    .load(languageResponse.getUrl())
                    .optionalTransform(WebpDrawable.class, new WebpAnimTransform(new CropTransform()))
                    .into(icon);
          } else {
            icon.setVisibility(View.GONE);
          }
          description.setText(languageResponse.getContent());
          View.OnClickListener clickListener = v -> {
            controller.dismiss();
            mGiftGuideAnimator.cancel();
            isClickGiftFromGuide = true;
            showGiftPanel();

            try {
              JSONObject eventParams = new JSONObject();
              eventParams.put("from", 0);
              eventParams.put("type", 1);
              StatisticsManager.getInstance().sendEvent(
                      "gift_bubble_guide_click", eventParams);
            } catch (Exception e) {
              LogUtil.e(e);
            }
          };

          clContainer.setOnClickListener(clickListener);
          icon.setOnClickListener(clickListener);
          description.setOnClickListener(clickListener);

          ConstraintLayout.LayoutParams focusParam =
              (ConstraintLayout.LayoutParams) view.getLayoutParams();
          Rect rectRoot = new Rect();
          Rect rectGift = new Rect();
          mBinding.rootView.getGlobalVisibleRect(rectRoot);
          focusView.getGlobalVisibleRect(rectGift);
          focusParam.bottomMargin = rectRoot.bottom - rectGift.bottom;
          focusParam.width = focusView.getWidth();
          focusParam.height = focusView.getHeight();
          view.setOnClickListener(v -> {
            controller.dismiss();
            mGiftGuideAnimator.cancel();
            showGiftPanel();
            isClickGiftFromGuide = true;

            try {
              JSONObject eventParams = new JSONObject();
              eventParams.put("from", 0);
              eventParams.put("type", 0);
              StatisticsManager.getInstance().sendEvent(
                      "gift_bubble_guide_click", eventParams);
            } catch (Exception e) {
              LogUtil.e(e);
            }
          });
          mGiftGuideAnimator.start();
        })
        .setDismissCallBack(() -> {
          if (mGiftGuideAnimator != null) mGiftGuideAnimator.cancel();
        }).build().show();
    // The guide is recorded as shown right after it is displayed, whether or not the user taps it.
    mViewModel.addShowedGiftGuide();
    try {
      JSONObject eventParams = new JSONObject();
      eventParams.put("from", 0);
      StatisticsManager.getInstance().sendEvent(
              "gift_bubble_guide_show", eventParams);
    } catch (Exception e) {
      LogUtil.e(e);
    }
  }

  /**
   * Creates the gift effect queue on first use and reuses it for every later effect.
   */
  private GiftQueueView getIMVideoLiveGiftView() {
    if (mGiftQueueView == null) {
      mGiftQueueView = GiftQueueView.createAndAddTo(mBinding.commonGift, false);
    }
    return mGiftQueueView;
  }

  private ObjectAnimator mGiftGuideAnimator;

  /**
   * On the first guide gift a preview dialog is shown, and its confirm runs this method again
   * after completeGiftGuidePreview has run. Then the gift is sent when the balance covers it, or a
   * recharge guide opens the shop with source 9.
   */
  private void sendGuideGift(CommodityResponse.Data giftInfo) {
    if (mViewModel.showGiftGuidePreview()) {
      GiftGuidePreviewDialog previewDialog = new GiftGuidePreviewDialog(pageNode);
      previewDialog.setData(giftInfo, mViewModel.imUser);
      previewDialog.setTransparent(true);
      previewDialog.setAnimStyle(R.style.DialogAnimBottom);
      previewDialog.setDialogConfirmListener(fragment -> sendGuideGift(giftInfo));
      // The dialog width is 82 percent of the screen, cut down to an int: 1080 px gives 885 px.
      previewDialog.setWidth((int) (ScreenUtil.getScreenWidth() * 0.82));
      previewDialog.show(getSupportFragmentManager(), "GiftGuidePreviewDialog");
      mViewModel.completeGiftGuidePreview();
      return;
    }
    if (balance >= giftInfo.getValue()) {
      doSendGift(giftInfo, 79);
    } else {
      BaseDialogFragment rechargeGuide = new GiftGuideChargeGuideDialog(pageNode);
      rechargeGuide.setTransparent(true);
      rechargeGuide.setAnimStyle(R.style.DialogAnimBottom);
      rechargeGuide.setDialogConfirmListener(fragment -> ShopDialog.create(9, 2, pageNode)
          .show(getSupportFragmentManager()));
      rechargeGuide.setWidth((int) (ScreenUtil.getScreenWidth() * 0.82));
      rechargeGuide.show(getSupportFragmentManager(), "GiftGuideChargeGuideDialog");
    }
  }

  /**
   * Config value 1 opens the gift panel as a dialog, which needs a known user; any other value
   * opens the gift page inside the input view. The guide flag is passed along, then cleared.
   */
  private void showGiftPanel() {
    if (mViewModel.getUserConfig().getGiftPanelInteraction() == 1) {
      if (mViewModel.imUser != null) {
        IMChatGiftDialog dialog = IMChatGiftDialog.create(mViewModel.imUser, pageNode
            , 8, false
            , true, 0, isClickGiftFromGuide);
        dialog.show(getSupportFragmentManager());
      }
    } else {
      mBinding.inputView.showGiftPage(mViewModel.conversionId);
    }

    if (isClickGiftFromGuide) {
      isClickGiftFromGuide = false;
    }
  }

  /**
   * Uses the same dialog-or-inline split as showGiftPanel, but opens the shop page with the given
   * source.
   */
  private void showGiftShop(int from) {
    if (mViewModel.getUserConfig().getGiftPanelInteraction() == 1) {
      IMChatGiftDialog dialog = IMChatGiftDialog.create(mViewModel.imUser
          , pageNode, from, true, true, 0, false);
      dialog.show(getSupportFragmentManager());
    } else {
      mBinding.inputView.showGiftShopPage(from);
    }
  }

  /**
   * The clicked view is not used; every entry point opens the same profile with the current friend
   * relation.
   */
  private void startProfile(View view) {
    startContainerActivity(IMOnlineProfileFragment.class.getCanonicalName(),
        ProfileFragment.createBundle(mViewModel.imUser, 6,
            mViewModel.getFriendRelation(), pageNode, ServerProtocol.LiveVideoType.MEDIA_CALL_CHAT));
    sendIMChatClickEvent("6");
  }

  private void chargeActiveChatSuccess() {
    removeFriendFloatBanner();
  }

  /**
   * Shows the notification guide only when notifications are off, the scene 3 config allows it,
   * the IM float is enabled, and no guide is already attached. It shares friendRequestLayout and
   * the padding rule with the friend banner.
   */
  private void checkShowNotifyGuide() {
    if (NotificationUtil.isNotificationEnabled(this)) {
      return;
    }
    if (!mViewModel.getUserConfig().isNotifyGuideEnableInScene(3)) {
      return;
    }
    if (!NotifyGuideManager.get().isIMNotifyFloatEnable()) {
      return;
    }

    if (mNotifyBinding != null) {
      return;
    }

    mNotifyBinding = LayoutImNofityGuideBinding.inflate(getLayoutInflater(),
        mBinding.friendRequestLayout, false);

    mNotifyBinding.ivClose.setOnClickListener(v -> {
      dismissNotifyGuide();
      try {
        JSONObject eventParams = new JSONObject();
        eventParams.put("type", "2");
        eventParams.put("action", "0");
        StatisticsManager.getInstance().sendEvent("im_push_switch_pop_click", eventParams);
      } catch (Exception e) {
        LogUtil.e(e);
      }
    });

    // Tapping the guide opens the system notification settings; mOpenNotifyGuide lets onResume
    // report the result.
    mNotifyBinding.getRoot().setOnClickListener(v -> {
      mOpenNotifyGuide = true;
      NotificationUtil.openPush(this);
      try {
        JSONObject eventParams = new JSONObject();
        eventParams.put("type", "2");
        eventParams.put("action", "1");
        StatisticsManager.getInstance().sendEvent("im_push_switch_pop_click", eventParams);
      } catch (Exception e) {
        LogUtil.e(e);
      }
    });
    mNotifyBinding.imConversationNick.setText(getString(R.string.im_notify_open,
        mViewModel.imUser.getNickname()));
    mBinding.friendRequestLayout.setVisibility(View.VISIBLE);
    mNotifyBinding.getRoot().setVisibility(View.VISIBLE);
    mBinding.friendRequestLayout.addView(mNotifyBinding.getRoot());
    mHandler.post(() -> {
      mBinding.msgList.setContentTopPadding(
          ScreenUtil.dp2px(16) + mBinding.friendRequestLayout.getHeight());
    });
    try {
      JSONObject eventParams = new JSONObject();
      eventParams.put("type", "2");
      StatisticsManager.getInstance().sendEvent("im_push_switch_pop_show", eventParams);
    } catch (Exception e) {
      LogUtil.e(e);
    }
  }

  /**
   * On resume, logs the outcome if the user went to the settings from the guide, then removes the
   * guide once notifications are enabled or shows it again if they are still off.
   */
  private void refreshNotifyGuide() {
    if (mNotifyBinding == null) {
      return;
    }
    if (mOpenNotifyGuide) {
      try {
        JSONObject eventParams = new JSONObject();
        eventParams.put("type", "2");
        eventParams.put("result", NotificationUtil.isNotificationEnabled(getContext()) ? "1" : "0");
        StatisticsManager.getInstance().sendEvent("im_push_switch_result", eventParams);
      } catch (Exception e) {
        LogUtil.e(e);
      }
    }
    if (NotificationUtil.isNotificationEnabled(this)) {
      dismissNotifyGuide();
    } else {
      mNotifyBinding.getRoot().setVisibility(View.VISIBLE);
    }
    mOpenNotifyGuide = false;
  }

  /**
   * Turns off both guide flags in NotifyGuideManager so the guide does not come back, then
   * detaches it and resets the list padding.
   */
  private void dismissNotifyGuide() {
    NotifyGuideManager.get().disableConversationNotifyFloat();
    mBinding.friendRequestLayout.removeView(mNotifyBinding.getRoot());
    mBinding.friendRequestLayout.setVisibility(View.GONE);
    mBinding.msgList.setContentTopPadding(0);
    NotifyGuideManager.get().disableIMNotifyFloat();
    mNotifyBinding = null;
  }

  /**
   * The banner is removed only when it is still a child of friendRequestLayout; this also clears
   * the field so the next banner request inflates a fresh one.
   */
  private void removeFriendFloatBanner() {
    if (mFriendFloatBinding != null) {
      if (mFriendFloatBinding.getRoot().getParent() == mBinding.friendRequestLayout) {
        mBinding.friendRequestLayout.removeView(mFriendFloatBinding.getRoot());
        mBinding.friendRequestLayout.setVisibility(View.GONE);
        mBinding.msgList.setContentTopPadding(0);
        mFriendFloatBinding = null;
      }
    }
  }

  private QuestionAnswerHolder mQuestionAnswerHolder;

  /**
   * Skipped while the first guide flag is true. Otherwise it increases the stored reminder-guide
   * count before showing the guide, so the count covers every display. The focus area is placed
   * over the more button and opens the menu when tapped.
   */
  private void showOnlineReminderGuide() {
    if (mFirstGuide) {
      return;
    }

    int guideCount = LocalDataSourceImpl.getInstance().getOnlineReminderGuideCount();
    LocalDataSourceImpl.getInstance().setOnlineReminderGuideCount(guideCount + 1);

    new NoviceGuide.Builder(this)
        .focusView(mBinding.ivMore)
        .setRadius(1000)
        .setRelyActivity(this)
        .setBgColor(Color.TRANSPARENT)
        .setLayout(R.layout.guide_im_chat_call, (controller, parentView) -> {
          mReminderGuideAnimator = ObjectAnimator.ofFloat(parentView.findViewById(R.id.iv_triangle)
              , android.view.View.TRANSLATION_Y
              , 0f, ScreenUtil.dp2px(8));
          mReminderGuideAnimator.setDuration(600L);
          mReminderGuideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
          mReminderGuideAnimator.setRepeatMode(ValueAnimator.REVERSE);
          mReminderGuideAnimator.setRepeatCount(ValueAnimator.INFINITE);
          View view = parentView.findViewById(R.id.v_guide_focus);
          ConstraintLayout.LayoutParams focusParam =
              (ConstraintLayout.LayoutParams) view.getLayoutParams();
          // The button's Y position is used as the top margin, which assumes the guide layout and
          // the button share the same top origin.
          focusParam.topMargin = (int) mBinding.ivMore.getY();
          focusParam.width = mBinding.ivMore.getWidth();
          focusParam.height = mBinding.ivMore.getHeight();
          view.setOnClickListener(v -> {
            controller.dismiss();
            showMenu();
            mReminderGuideAnimator.cancel();
          });
          parentView.setOnClickListener(v -> controller.dismiss());
          mReminderGuideAnimator.start();
        })
        .setDismissCallBack(() -> {
          if (mReminderGuideAnimator != null) mReminderGuideAnimator.cancel();
        }).build().show();
  }

  /**
   * Opens the profile menu with the current friend relation and logs im_more_click for the
   * partner's uid.
   */
  private void showMenu() {
    ProfileMenuDialog dialog = ProfileMenuDialog.create(mViewModel.imUser, true, mViewModel
        .getFriendRelation(), pageNode);
    dialog.show(getSupportFragmentManager());
    try {
      JSONObject eventParams = new JSONObject();
      eventParams.put("to_uid", mViewModel.imUser.getUid());
      StatisticsManager.getInstance().sendEvent("im_more_click", eventParams);
    } catch (Exception e) {
      LogUtil.e(StatisticsManager.TAG, e);
    }
  }

  /**
   * Reads the launch extras and wires the message list. It runs from initData and again from
   * onNewIntent, which replaces the intent first. With no target user it returns after reading
   * only the conversation id and push flag.
   */
  private void fetchPage() {
    long conversionId = getIntent().getLongExtra("conversionId", 0);
    IMUser imUser = (IMUser) getIntent().getSerializableExtra("targetUser");
    pushAddFriendSource =
        getIntent().getBooleanExtra("push_add_friend_source", false);
    if (imUser == null) return;
    mBinding.inputView.setIMUser(imUser);
    mChatFrom = getIntent().getIntExtra("chatFrom", 0);
    VideoChatApp.get().getAppViewModelProvider().get(IMViewModel.class)
        .setConversationFrom(conversionId, String.valueOf(mChatFrom));
    // Must run before setUserInfo, which reads the user from the view model.
    mViewModel.setConversionInfo(conversionId, imUser);
    setUserInfo();

    // Notifications for this conversation are cleared because the user is now viewing it.
    NotificationHelper.cancelNotificationByConversation(conversionId);
    mBinding.msgList.setConversationInfo(conversionId, imUser, mBinding.inputView);
    mBinding.msgList.setGiftGuideCallback((giftCount, giftInfo, giftFrom) -> {
      sendGuideGift(giftInfo);
    });
    mViewModel.getIntimacy();
    mBinding.msgList.setItemClickCallback(mViewModel.getMessageClickCallback());
    mBinding.msgList.setMessageListCallback(new MessageListCallback() {
      @Override
      public void checkSendEvent(long count) {

      }

      @Override
      public void showEffectGift(IMMessage msg) {
        getIMVideoLiveGiftView().addData(msg);
      }

      @Override
      public void onMessageReplyRoundCountIncrease() {
        mViewModel.onMessageReplyRoundCountIncrease();
      }
    });

    // Tapping the message list collapses any open panel or keyboard.
    mBinding.msgList.setOnClickListener(v -> resetInputType());

    AnswerCallback answerCallback = (answer, questionType, questionText) -> mViewModel.sendQuestionAnswer(answer, questionType,
        questionText);

    mBinding.msgList.setAnswerCallback(answerCallback);
    // Creates the question holder on first use. The callback returns true after showing a question
    // and blocking the input, or false when a question is already showing so the list keeps it
    // queued. Answering re-checks the gift guide and unblocks the input.
    mBinding.msgList.setForceQuestionCallback(imMessage -> {
      if (mQuestionAnswerHolder == null) {
        mQuestionAnswerHolder = new QuestionAnswerHolder(mBinding.questionWrapper);
        mQuestionAnswerHolder.setAnswerCallback(answerCallback);
        mQuestionAnswerHolder.setQuestionCallback(new QuestionAnswerHolder.QuestionCallback() {
          @Override
          public boolean handleNextForceQuestion() {
            return mBinding.msgList.handleForceQuestion();
          }

          @Override
          public void onQuestionAnswered() {
            mViewModel.checkGiftGuide("2");
            mBinding.inputView.setInputType(InputView.IMInputType.COMMON);
          }

          @Override
          public void onTranslateSwitchUpdate(IMMessage message) {
            mBinding.msgList.refreshItem(message.msgId, 0);
          }

          @Override
          public void onTranslateStatusUpdate(IMMessage message) {
            mBinding.msgList.refreshItem(message.msgId);
          }
        });
      }
      if (!mQuestionAnswerHolder.isQuestionShowing()) {
        mQuestionAnswerHolder.showAnswer(imMessage, imUser);
        if (mBinding.inputView.currentInputType() != InputView.IMInputType.BLOCK) {
          mBinding.inputView.setInputType(InputView.IMInputType.BLOCK);
        }
        return true;
      }
      return false;
    });
    mBinding.msgList.setMessageCallback(new MessageList.MessageCallback() {
      @Override
      public IMMessage insertFriendStatusMessage(long preMessageTime) {
        // The view model builds the friend status message using the time of the previous message.
        return mViewModel.insertFriendStatusMessage(preMessageTime);
      }

      @Override
      public void onMessageDataChange() {
        updateFriendStatusUi();
      }
    });
    // Loading the list last means every callback above is in place before the first items arrive.
    loadChatList(imUser);
  }

  /**
   * With no stored conversation, the friend type is looked up in the cache and, on the -2
   * sentinel, in the IM store; only a non -2 result is cached. The list loads on the main thread
   * afterwards.
   */
  private void loadChatList(IMUser imUser) {
    TaskExecutor.execute(new BackgroundTask<Boolean>() {
      @Override
      public Boolean doInBackground() {
        ConversationPO item = ConversationDao.getInstance().queryConversationByConId(imUser.getUid());
        if (item == null) {
          int friendType = FriendTypeCache.get().getFriendType(imUser.getUid());
          if (friendType == -2) {
            friendType = IMStore.friends.getFriendType(imUser.getUid());
            if (friendType != -2) {
              FriendTypeCache.get().setFriendType(imUser.getUid(), friendType);
            }
          }
        }
        return true;
      }

      @Override
      public void onSuccess(Boolean result) {
        mBinding.msgList.loadChatList();
        if (firstSendEvent) {
          try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", String.valueOf(mChatFrom));
            jsonObject.put("status", "0");
            jsonObject.put("ad_show", LocalDataSourceImpl.getInstance().isMessageAdEnable() ? "1" : "2");
            jsonObject.put("to_uid", String.valueOf(imUser.getUid()));
            jsonObject.put("to_userType", String.valueOf(imUser.getUserType()));
            StatisticsManager.getInstance().sendEvent("im_chat_show", jsonObject);
          } catch (Exception e) {
            LogUtil.e(e);
          }
          firstSendEvent = false;
        }
      }
    });
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replacing the stored intent is needed because fetchPage reads getIntent, which would
    // otherwise still return the first launch intent.
    setIntent(intent);
    fetchPage();
  }

  private boolean pushAddFriendSource;

  /**
   * Pays only when the product has at least one channel and the store check passes. One channel
   * pays directly, while several open PayDialog and set payDialogClick to "1". pendingChargeAsset
   * is then set so the asset observer can reopen the gift page. VIP purchases use pay source 16,
   * and other purchases use the input view's pay source.
   */
  private void pay(ShopProductInfo shopProductInfo, boolean isDiscountPay, boolean isVip) {
    if (shopProductInfo.getProductChannels() != null && shopProductInfo.getProductChannels().size() > 0){
      if (mShopViewModel.isGooglePlayAvailable(this, shopProductInfo)) {
        String payDialogClick = "0";
        if (shopProductInfo.getProductChannels().size() == 1) {
          mShopViewModel.pay(IMChatActivity.this, shopProductInfo.getProductChannels().get(0),
              isDiscountPay,
              isVip ? 16 : mBinding.inputView.getPayFrom(), 3,
                  "-1", "IMGiftPanel");
        } else {
          PayDialog payDialog = PayDialog.create(shopProductInfo,
                  isDiscountPay,
                  isVip ? 16 : mBinding.inputView.getPayFrom(),
                  3,
                  0,
                  shopProductInfo.getIsHot(), "-1", pageNode
                  + "-IMGiftPanel", isVip);
          payDialog.show(getSupportFragmentManager());
          payDialogClick = "1";
        }
        // Set before the purchase completes; if the asset never rises, the flag stays true until a
        // later rise.
        pendingChargeAsset = true;
        if (isVip) {
          StatisticsManager.vipItemClickEvent(shopProductInfo.getPackageId(), shopProductInfo.getSubTime(),
              16, shopProductInfo.getOriginalPrice() > 0 ? 1 : 0,
              shopProductInfo.getOriginalPrice(), shopProductInfo.getPrice());
        } else {
          StatisticsManager.diamondItemClickEvent(3, String.valueOf(shopProductInfo.getPackageId()),
                  mBinding.inputView.getPayFrom(), "-1", payDialogClick, "0");
        }
      }
    }
  }
}
