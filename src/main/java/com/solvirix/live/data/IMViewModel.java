package com.solvirix.live.data;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.android.im.model.IMUser;
import com.android.im.model.newmsg.IMMessage;
import com.solvirix.live.data.eventbus.AddFriendResultEvent;
import com.solvirix.live.data.eventbus.BigShopAdEvent;
import com.solvirix.live.data.eventbus.FyberAdEvent;
import com.solvirix.live.data.im.listener.FriendAgreeListener;
import com.solvirix.live.data.im.listener.FriendRequestListener;
import com.solvirix.live.data.source.http.HttpDataSource;
import com.solvirix.live.data.source.http.request.ReportRequest;
import com.solvirix.live.data.source.local.LocalDataSourceImpl;
import com.solvirix.live.module.common.mvvm.CommonViewModel;
import com.zego.helper.ZGBaseHelper;

import org.json.JSONObject;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import unnamed.IMCore;
import unnamed.IMMessageListener;
import unnamed.IMStore;
import unnamed.LogUtil;
import unnamed.MessageBus;

/**
 * The app-wide IM view model (VideoChatApp.getAppViewModelProvider()), shared by every screen. It
 * keeps the user's diamond balance, and claims a shop video's reward when BigShopAdEvent arrives
 * and a rewarded video's when FyberAdEvent arrives.
 */
public class IMViewModel extends CommonViewModel<DataRepository> {
    private static final String TAG = "IMViewModel";

    /** The user's diamonds, as the backend last reported them. */
    public final MutableLiveData<Integer> diamonds = new MutableLiveData<>();
    /** Where each open chat was entered from, by conversation id. */
    private final Map<Long, String> conversationFrom = new HashMap<>();
    /**
     * Only one listener of each kind is held. A later set replaces it, and null stops delivery.
     */
    private FriendRequestListener friendRequestListener;
    private FriendAgreeListener friendAgreeListener;
    /** Hands users' friend requests, and their accepts (a friend status "1"), to the listeners set. */
    private final IMMessageListener friendMessageListener = new IMMessageListener() {
        @Override
        public void onNewMessage(IMMessage m) {
            // Messages from the user's own uid are skipped, so the user's own requests and accepts
            // never reach the listeners.
            if (m.fromId == model.getMyUid()) {
                return;
            }
            // With no listener set, a request or accept is dropped here and is not kept for a
            // later listener.
            if (m.msgType == IMMessage.TYPE_FRIEND_REQUEST && friendRequestListener != null) {
                // The friend type passed is the one IMStore holds when the message arrives.
                friendRequestListener.onFriendRequest(m, IMStore.friends.getFriendType(m.fromId));
            } else if (m.msgType == IMMessage.TYPE_FRIEND_STATUS && "1".equals(m.content) && friendAgreeListener != null) {
                friendAgreeListener.onFriendAgree(m);
            }
        }
    };

    public IMViewModel(@NonNull Application application, DataRepository repository) {
        super(application, repository);
        // The view model is the MessageBus subscriber, so the one unregister in onCleared drops
        // both handlers.
        MessageBus.getDefault().register(this, BigShopAdEvent.class, BigShopAdEvent.class,
                event -> claimBigShopReward(event.getConfigId()));
        MessageBus.getDefault().register(this, FyberAdEvent.class, FyberAdEvent.class,
                event -> claimRewardVideo(event.getFrom()));
        // This listener is a field so that onCleared removes the same instance it adds here.
        IMCore.getInstance().getMessageDispatcher().addListener(friendMessageListener);
    }

    /** A cleared view model (its application has ended) claims no more rewards. */
    @Override
    protected void onCleared() {
        // This undoes both registrations made in the constructor; without it, a cleared view model
        // would still get events.
        MessageBus.getDefault().unregister(this);
        IMCore.getInstance().getMessageDispatcher().removeListener(friendMessageListener);
    }

    public void setFriendRequestListener(FriendRequestListener listener) {
        friendRequestListener = listener;
    }

    public void setFriendAgreeListener(FriendAgreeListener listener) {
        friendAgreeListener = listener;
    }

    /** Claims the diamonds of the shop's rewarded-video offer with that config id. */
    public void claimBigShopReward(int configId) {
        // The answer's balance replaces diamonds. An answer without "diamonds" sets 0.
        model.post("reward/claim", Collections.singletonMap("config_id", configId), data -> {
            diamonds.setValue(data.optInt("diamonds"));
        });
    }

    /** Claims a watched rewarded video's diamonds and counts the video against the day's maximum. */
    public void claimRewardVideo(int from) {
        model.post("reward/video", Collections.singletonMap("from", from), data -> {
            LocalDataSourceImpl local = model.getLocal();
            // This runs only after the backend accepts the claim, so a failed claim leaves the
            // count and the balance as they were.
            local.putInt(LocalDataSourceImpl.KEY_FYBER_RV_COUNT, local.getFyberAdConfigRVCount() + 1);
            diamonds.setValue(data.optInt("diamonds"));
            // The user info is refetched after the balance update.
            MessageBus.getDefault().sendNoMsg("token_get_user_info");
        });
    }

    /**
     * The screen is told nothing here; the callback only logs.
     */
    public void reportUser(ReportRequest request, File picture) {
        model.reportUser(request, picture, data -> {
            LogUtil.i(TAG, "reported " + request.getToUid());
        });
    }

    /**
     * Asks the backend to add the user as a friend: charge 1 pays the chat price in diamonds, agree 1
     * accepts the user's request. The friend status that holds afterwards is kept and sent as
     * AddFriendResultEvent; on success the user info is refetched (token_get_user_info).
     */
    public void addFriend(IMUser user, int charge, int agree, String source) {
        long uid = user.getUid();
        Map<String, Object> fields = new HashMap<>();
        fields.put("to_uid", uid);
        fields.put("charge", charge);
        fields.put("agree", agree);
        // A null source is sent as an empty string, so the field is always present.
        fields.put("source", source == null ? "" : source);
        model.post("friend/add", fields, new HttpDataSource.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                int friendStatus = data.optInt("friendStatus");
                // The status is stored before the event goes out, so a receiver reading IMStore
                // sees the new status.
                IMStore.friends.setFriendType(uid, friendStatus);
                // Only answers carrying "diamonds" change the balance; optInt would otherwise set
                // 0.
                if (data.has("diamonds")) {
                    diamonds.setValue(data.optInt("diamonds"));
                }
                MessageBus.getDefault().send(new AddFriendResultEvent(uid, true, friendStatus), AddFriendResultEvent.class);
                MessageBus.getDefault().sendNoMsg("token_get_user_info");
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtil.e(TAG, error);
                // The status stays what it was; unknown counts as none.
                int friendStatus = IMStore.friends.getFriendType(uid);
                // For example, a stored type of -5 is sent as -1, while 0, 1 and 2 pass through.
                MessageBus.getDefault().send(new AddFriendResultEvent(uid, false, Math.max(friendStatus, -1)),
                        AddFriendResultEvent.class);
            }
        });
    }

    /** Keeps where the chat with that peer was entered from; null forgets it. */
    public void setConversationFrom(long conversationId, String from) {
        if (from == null) {
            conversationFrom.remove(conversationId);
        } else {
            conversationFrom.put(conversationId, from);
        }
    }

    /**
     * Returns null when no source is kept for that conversation.
     */
    public String getConversationFrom(long conversationId) {
        return conversationFrom.get(conversationId);
    }

    /**
     * Initialises the Zego live room unless that has succeeded already.
     */
    public void initZegoSdk() {
        ZGBaseHelper helper = ZGBaseHelper.sharedInstance();
        // Once init has succeeded, further calls do nothing. Any other state starts initZegoSDK
        // again.
        if (helper.getZGBaseState() != ZGBaseHelper.ZGBaseState.InitSuccessState) {
            helper.initZegoSDK(getApplication());
        }
    }
}
