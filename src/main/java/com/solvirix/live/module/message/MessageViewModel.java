package com.solvirix.live.module.message;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.im.model.IMUser;
import com.common.architecture.base.BaseApplication;
import com.solvirix.live.data.DataRepository;
import com.solvirix.live.data.source.http.response.AdRewardResponse;
import com.solvirix.live.data.source.http.response.UserInfoEntity;
import com.solvirix.live.data.source.local.LocalDataSourceImpl;
import com.solvirix.live.module.common.mvvm.CommonViewModel;
import com.solvirix.live.module.friend.CloseFriendItemRespResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

import unnamed.BackgroundTask;
import unnamed.ConversationDao;
import unnamed.ConversationItem;
import unnamed.IMCore;
import unnamed.IMMessageListener;
import unnamed.IMStore;
import unnamed.IMUserDao;
import unnamed.LogUtil;
import unnamed.MessageBus;
import unnamed.NotificationUtil;
import unnamed.NotifyGuideManager;
import unnamed.StatisticsManager;
import unnamed.TaskExecutor;
import unnamed.TimeProvider;

/**
 * The message page's view model: opens a conversation with its peer (chatIMUser), follows deleted
 * conversations (deleteEvent), the user's info and VIP, intimacy and close friends, the rewarded
 * diamonds (check, then claim), and the page's config switches and marks kept on the device. The
 * user config's fetch is told as token_get_fyber_config_end.
 */
public class MessageViewModel extends CommonViewModel<DataRepository> {
    private static final String TAG = "MessageViewModel";
    /** Set once the intimacy tips (the friends page) were seen. */
    public static final String KEY_INTIMACY_TIPS = "intimacy_tips_shown";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day.
     */
    private static final long NOTIFY_GUIDE_INTERVAL_MS = 24 * 60 * 60 * 1000L;

    /** A conversation to open and its peer. */
    public static class ChatTarget {
        public final ConversationItem conversation;
        public final IMUser user;

        ChatTarget(ConversationItem conversation, IMUser user) {
            this.conversation = conversation;
            this.user = user;
        }
    }

    public final MutableLiveData<ChatTarget> chatIMUser = new MutableLiveData<>();
    /** The peer uid of a conversation the IM layer deleted. */
    public final MutableLiveData<Long> deleteEvent = new MutableLiveData<>();
    /** Rewarded diamonds left today: above 0 preload the ad, 0 none left, below 0 not offered. */
    public final MutableLiveData<Integer> preloadDiamondReward = new MutableLiveData<>();
    public final MutableLiveData<AdRewardResponse> diamondReward = new MutableLiveData<>();
    /** How many close friends the user has. */
    public final MutableLiveData<Integer> intimacyNum = new MutableLiveData<>();
    public final MutableLiveData<List<CloseFriendItemRespResult>> intimacyList = new MutableLiveData<>();
    private final MutableLiveData<UserInfoEntity> userInfo = new MutableLiveData<>();
    private final LocalDataSourceImpl local;
    private final IMMessageListener deleteListener = new IMMessageListener() {
        @Override
        public void onConversationDeleted(ConversationItem c) {
            deleteEvent.setValue(c.id);
        }
    };

    public MessageViewModel(@NonNull Application application, DataRepository repository) {
        super(application, repository);
        local = repository.getLocal();
        // The stored info shows at once; the fetch below replaces it when it returns.
        userInfo.setValue(local.getUserInfo());
        IMCore.getInstance().getMessageDispatcher().addListener(deleteListener);
        MessageBus.getDefault().register(this, "token_get_user_info", this::refreshUserInfo);
        refreshUserInfo();
        // The fetched config is not used here; listeners only hear that the fetch has ended.
        model.fetchUserConfig(data -> MessageBus.getDefault().sendNoMsg("token_get_fyber_config_end"));
        checkPreloadRewardDiamond();
    }

    @Override
    protected void onCleared() {
        // Without this, the dispatcher and the bus would keep this view model after it is cleared.
        IMCore.getInstance().getMessageDispatcher().removeListener(deleteListener);
        MessageBus.getDefault().unregister(this);
    }

    private void refreshUserInfo() {
        model.fetchUserInfo(data -> userInfo.setValue(local.getUserInfo()));
    }

    /**
     * Looks up the conversation's peer (a bare one when unknown) and friend status off the main
     * thread, marks it read and hands both to chatIMUser.
     */
    public void startConversation(ConversationItem conversation) {
        TaskExecutor.execute(new BackgroundTask<IMUser>() {
            @Override
            public IMUser doInBackground() {
                int friendType = IMStore.friends.getFriendType(conversation.id);
                // A result of -2 leaves the conversation's status as it is; any other value that
                // differs replaces it and sets friendStatusChanged.
                if (friendType != -2 && friendType != conversation.friendStatus) {
                    conversation.friendStatus = friendType;
                    conversation.friendStatusChanged = true;
                }
                ConversationDao.getInstance().clearUnread(conversation.id);
                IMUser user = IMUserDao.getInstance().queryUser(conversation.id);
                // An unknown peer still opens its chat, as a user with this id and an empty name.
                return user != null ? user : new IMUser(conversation.id, "");
            }

            @Override
            public void onSuccess(IMUser user) {
                // The store was cleared in the background; the item shows as read only once that
                // has run.
                conversation.unread = 0;
                chatIMUser.setValue(new ChatTarget(conversation, user));
            }
        });
    }

    /** A tap on a row's part: button 0 avatar, 2 video call. */
    public void sendIMClickEvent(ConversationItem conversation, int button) {
        try {
            StatisticsManager.getInstance().sendEvent("im_item_click",
                    new JSONObject().put("button", button).put("to_uid", conversation.id));
        } catch (JSONException e) {
            LogUtil.e(TAG, e);
        }
    }

    public LiveData<UserInfoEntity> getUserInfoEntity() {
        return userInfo;
    }

    /** The user's info, whose getIsVip() tells the VIP status. */
    public LiveData<UserInfoEntity> getVipLiveData() {
        return userInfo;
    }

    public LiveData<UserInfoEntity> getVipLiveResult() {
        return userInfo;
    }

    /** Whether the page shows the user's avatar, the way to the me page. */
    public boolean isShowAvatar() {
        return getUserConfig().toJson().optBoolean("messageAvatarShow", true);
    }

    public boolean isShowIntimacy() {
        return local.getFlag(KEY_INTIMACY_TIPS);
    }

    /** 1000 shows the offer wall icon, 1001 the rewarded-video icon; others neither. */
    public int showFyberIcon() {
        return getUserConfig().getFyberIconType();
    }

    public boolean hasClickFyberGuide() {
        return local.getFlag("fyber_icon_clicked");
    }

    public void setClickFyberIcon(boolean clicked) {
        local.setFlag("fyber_icon_clicked", clicked);
    }

    /** When the fiery videos entry was last opened. */
    public long getLastShowDotTime() {
        return local.getLong("fiery_dot_time");
    }

    public void setLastShowDotTime(long time) {
        local.putLong("fiery_dot_time", time);
    }

    /** Every how many taps on the native ad a fresh one loads (0: never). */
    public int getImAdBannerClickLimit() {
        // A missing key gives 0, so the ad is never refreshed by taps.
        return getUserConfig().toJson().optInt("imAdBannerClickLimit");
    }

    /** The percentage of taps on the native ad that reach it. */
    public int getImAdBannerClickShowRate() {
        // A missing key gives 100, so every tap reaches the ad.
        return getUserConfig().toJson().optInt("imAdBannerClickShowRate", 100);
    }

    /** 0: a tap on the reward notice plays the ad at once. */
    public int getImAdRewardedClickLimit() {
        return getUserConfig().toJson().optInt("imAdRewardedClickLimit");
    }

    /** Whether the notification header may show (the user has not closed it). */
    public boolean checkNotifyGuide() {
        return NotifyGuideManager.get().isConversationNotifyFloatEnable();
    }

    /** The notification dialog shows in scene 1 (here) at most once a day while notifications are off. */
    public boolean checkNotifyDialogGuide() {
        return !NotificationUtil.isNotificationEnabled(BaseApplication.getInstance())
                && getUserConfig().isNotifyGuideEnableInScene(1)
                && TimeProvider.get().getRealTime() - local.getLastGuideNotifyTime() > NOTIFY_GUIDE_INTERVAL_MS;
    }

    public void checkPreloadRewardDiamond() {
        // A reply without remain gives -1, so the reward counts as not offered.
        model.post("reward/diamond_check", Collections.emptyMap(),
                data -> preloadDiamondReward.setValue(data.optInt("remain", -1)));
    }

    /** Claims the diamonds of a watched rewarded ad. */
    public void sendDiamondRewardSuccess() {
        model.post("reward/diamond", Collections.emptyMap(), data -> {
            diamondReward.setValue(new AdRewardResponse(data));
            // This makes refreshUserInfo run, since it is registered on this token, so the new
            // balance shows.
            MessageBus.getDefault().sendNoMsg("token_get_user_info");
        });
    }

    /** Asks the intimacy with those peers. */
    public void getIntimacy(List<Long> uids) {
        // With no uids no request is made, and intimacyList keeps its last value.
        if (uids.isEmpty()) {
            return;
        }
        // The uids go as one comma-separated value: [12, 34] is sent as "12,34".
        model.post("friend/intimacy", Collections.singletonMap("to_uid", TextUtils.join(",", uids)), data -> {
            intimacyList.setValue(CloseFriendItemRespResult.parseList(data.optJSONArray("list")));
        });
    }

    public void getCloseFriendList() {
        model.post("friend/close", Collections.emptyMap(), data -> intimacyNum.setValue(data.optInt("count")));
    }
}
