/*
 * Holds the chat screen's state for one peer and publishes each change through LiveData fields
 * that the screen observes. setConversionInfo must run before the methods that read imUser or
 * conversionId, since it sets both and starts the relation read, the one-second clock and the
 * online-state request. IM events arrive through messageListener, registered in the constructor
 * and removed in onCleared along with the MessageBus registrations and all pending clock ticks.
 * Store reads and writes run in BackgroundTask jobs whose results are set on the LiveData fields;
 * sends go to IMSender, and their outcome comes back later as status changes for this
 * conversation.
 */
package com.solvirix.live.module.chat;

import android.app.Application;
import android.content.Intent;
import android.icu.util.TimeZone;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.android.im.http.model.IMGiftBean;
import com.android.im.model.IMUser;
import com.android.im.model.newmsg.IMMessage;
import com.android.im.model.newmsg.MsgGiftEntity;
import com.android.im.model.newmsg.MsgGiftRequestEntity;
import com.solvirix.live.data.DataRepository;
import com.solvirix.live.data.source.http.response.FriendRelation;
import com.solvirix.live.data.source.http.response.LanguageResponse;
import com.solvirix.live.data.source.local.LocalDataSourceImpl;
import com.solvirix.live.module.common.mvvm.CommonViewModel;
import com.solvirix.live.module.friend.CloseFriend;
import com.solvirix.live.module.friend.CloseFriendDetailRespDto;
import com.solvirix.live.module.friend.CloseFriendItemRespResult;
import com.solvirix.live.module.im.widget.input.gif.GifBean;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;
import unnamed.BackgroundTask;
import unnamed.ConversationDao;
import unnamed.ConversationPO;
import unnamed.ConversationParser;
import unnamed.FriendTypeCache;
import unnamed.IMCore;
import unnamed.IMMessageListener;
import unnamed.IMSender;
import unnamed.IMStore;
import unnamed.IMUserDao;
import unnamed.ImageFileUtil;
import unnamed.LogUtil;
import unnamed.MessageBus;
import unnamed.MessageItemClickCallback;
import unnamed.TaskExecutor;

/**
 * The chat screen's state: the peer and the conversation, the friend relation, the limits on what
 * may be sent, the balance, the peer's local time and online state, intimacy and the guides. Sending
 * goes through the IM layer; its answers come back as message status changes.
 */
public class IMChatViewModel extends CommonViewModel<DataRepository> {
    private static final String TAG = "IMChatViewModel";

    /** The peer's friend request state: friendStatus -1 none, 0 sent, 1 friends, 2 incoming. */
    public static class FriendRequest {
        public final long uid;
        public int friendStatus;

        public FriendRequest(long uid, int friendStatus) {
            this.uid = uid;
            this.friendStatus = friendStatus;
        }
    }

    /** A voice message to play. */
    public static class VoiceCall {
        /**
         * voicePath is the message's content, as set by the voice tap in getMessageClickCallback.
         */
        public final String voicePath;
        public final long messageId;

        VoiceCall(String voicePath, long messageId) {
            this.voicePath = voicePath;
            this.messageId = messageId;
        }
    }

    /** A message whose delivery status changed. */
    public static class StatusChange {
        public final long msgId;
        public final int status;
        /**
         * The message's extra string, as it was when the status changed.
         */
        public final String extra;

        StatusChange(long msgId, int status, String extra) {
            this.msgId = msgId;
            this.status = status;
            this.extra = extra;
        }
    }

    /**
     * Set by setConversionInfo; updateIMUser replaces it only with a profile of the same uid.
     */
    public IMUser imUser;
    /**
     * Also used as the peer's uid where a uid is needed: getIntimacy, the
     * token_delete_conversation handler and deleteConversation.
     */
    public long conversionId;

    /**
     * Carries the msgId of a row to redraw; translate sets it when a translation starts and
     * onTranslated when it ends.
     */
    public final MutableLiveData<Long> updatePositionEvent = new MutableLiveData<>();
    public final MutableLiveData<VoiceCall> voiceCall = new MutableLiveData<>();
    public final MutableLiveData<StatusChange> onMessageStatusChanged = new MutableLiveData<>();
    /**
     * 0 while a delete runs, 2 when it finished, 1 when it failed.
     */
    public final MutableLiveData<Integer> deleteProgress = new MutableLiveData<>();
    /**
     * The balance in diamonds: getDiamonds() at creation, then the value fetchUserInfo returns.
     */
    public final MutableLiveData<Integer> mAssetLiveData = new MutableLiveData<>();
    /**
     * The current time in milliseconds, set once a second by clockTick; with timeZone the screen
     * can show the peer's local time.
     */
    public final MutableLiveData<Long> timeText = new MutableLiveData<>();
    public final MutableLiveData<java.util.TimeZone> timeZone = new MutableLiveData<>();
    public final MutableLiveData<Boolean> resetInputEvent = new MutableLiveData<>();
    public final MutableLiveData<Boolean> focusEvent = new MutableLiveData<>();
    public final MutableLiveData<Boolean> translateCountLimit = new MutableLiveData<>();
    public final MutableLiveData<Boolean> showGiftShopEvent = new MutableLiveData<>();
    /**
     * The peer's status from user/online, or -1 when the answer has no status field.
     */
    public final MutableLiveData<Integer> onlineStatusEvent = new MutableLiveData<>();
    public final MutableLiveData<IMMessage> playEffectGift = new MutableLiveData<>();
    public final MutableLiveData<Boolean> showReminderGuide = new MutableLiveData<>();
    public final MutableLiveData<FriendRequest> friendRequest = new MutableLiveData<>();
    public final MutableLiveData<IMGiftBean> mMsgGiftRequestEvent = new MutableLiveData<>();
    public final MutableLiveData<IMUser> startMediaCall = new MutableLiveData<>();
    public final MutableLiveData<Boolean> sendMessageLimit = new MutableLiveData<>();
    public final MutableLiveData<LanguageResponse> giftGuide = new MutableLiveData<>();
    public final MutableLiveData<IMMessage> questionTranslateEvent = new MutableLiveData<>();
    public final MutableLiveData<List<CloseFriendItemRespResult>> intimacyList = new MutableLiveData<>();
    public final MutableLiveData<Pair<CloseFriendDetailRespDto, CloseFriend>> friendDetail = new MutableLiveData<>();

    private final LocalDataSourceImpl local = LocalDataSourceImpl.getInstance();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Sets timeText and reposts itself after 1000 ms, so it ticks until onCleared removes every
     * callback.
     */
    private final Runnable clockTick = new Runnable() {
        @Override
        public void run() {
            timeText.setValue(System.currentTimeMillis());
            handler.postDelayed(this, 1000L);
        }
    };
    /**
     * Null until the first checkFriendStatus result arrives; isFriend and
     * insertFriendStatusMessage treat null as no relation.
     */
    private FriendRelation friendRelation;
    /**
     * Counted per view model instance and starts at zero each time one is made.
     */
    private int replyRounds;

    private final IMMessageListener messageListener = new IMMessageListener() {
        @Override
        public void onNewMessage(IMMessage message) {
            // The dispatcher delivers messages of every conversation, so ones for another
            // conversation are dropped.
            if (message.conversationId != conversionId) {
                return;
            }
            // A new friend request changes the relation, so it is read again from the store.
            if (message.msgType == IMMessage.TYPE_FRIEND_REQUEST) {
                checkFriendStatus();
            }
        }

        @Override
        public void onMessageStatusChanged(IMMessage message) {
            if (message.conversationId != conversionId) {
                return;
            }
            // Every status change in this conversation is published first, before the gift checks
            // below.
            onMessageStatusChanged.setValue(new StatusChange(message.msgId, message.status, message.extra));
            if (message.msgType == IMMessage.TYPE_GIFT) {
                // A gift that went out and whose extension has an effect plays it; a failed gift
                // opens the gift shop instead.
                if (message.status == IMMessage.STATUS_SENT && message.extensionData instanceof MsgGiftEntity
                        && ((MsgGiftEntity) message.extensionData).hasEffect()) {
                    playEffectGift.setValue(message);
                } else if (message.status == IMMessage.STATUS_FAILED) {
                    showGiftShopEvent.setValue(true);
                }
            }
        }
    };

    public IMChatViewModel(@NonNull Application application, DataRepository repository) {
        super(application, repository);
        // Paired with removeListener in onCleared; without that the dispatcher would keep calling
        // this view model after it is cleared.
        IMCore.getInstance().getMessageDispatcher().addListener(messageListener);
        MessageBus.getDefault().register(this, "token_get_user_info", this::refreshUserInfo);
        // The event carries a uid, which is compared against conversionId as the peer's uid.
        MessageBus.getDefault().register(this, "token_delete_conversation", Long.class, uid -> {
            if (uid == conversionId) {
                deleteConversation();
            }
        });
        // Shows the locally known balance at once; refreshUserInfo then replaces it with the
        // backend's value.
        mAssetLiveData.setValue(getDiamonds());
        refreshUserInfo();
        // The callback ignores the answer.
        model.fetchUserConfig(data -> { });
    }

    @Override
    protected void onCleared() {
        IMCore.getInstance().getMessageDispatcher().removeListener(messageListener);
        MessageBus.getDefault().unregister(this);
        // A null token removes every callback and message, which stops clockTick.
        handler.removeCallbacksAndMessages(null);
    }

    private void refreshUserInfo() {
        model.fetchUserInfo(data -> {
            // A missing diamonds field gives 0.
            mAssetLiveData.setValue(data.optInt("diamonds"));
        });
    }

    /** Opens the conversation with the peer: the relation, the peer's clock and online state. */
    public void setConversionInfo(long conversionId, IMUser imUser) {
        this.conversionId = conversionId;
        this.imUser = imUser;
        checkFriendStatus();
        String country = imUser.getCountry();
        // The ICU call takes a country code and lists its zones; with several the first listed is
        // used, and with none, or a null country, the device's default zone is.
        String[] zones = country == null ? new String[0] : TimeZone.getAvailableIDs(country);
        timeZone.setValue(zones.length > 0 ? java.util.TimeZone.getTimeZone(zones[0]) : java.util.TimeZone.getDefault());
        // Removing any queued tick first keeps a second call from starting a second one-second
        // loop.
        handler.removeCallbacks(clockTick);
        // Runs the first tick at once so timeText has a value right away.
        clockTick.run();
        // Here to_uid comes from imUser, not from conversionId.
        model.post("user/online", Collections.singletonMap("to_uid", imUser.getUid()), data -> {
            onlineStatusEvent.setValue(data.optInt("status", -1));
        });
    }

    public void updateIMUser(IMUser user) {
        // Ignored before setConversionInfo has set imUser, and for another user's profile.
        if (imUser != null && user.getUid() == imUser.getUid()) {
            imUser = user;
        }
    }

    /** Reads the friend relation with the peer off the main thread and posts it as friendRequest. */
    public void checkFriendStatus() {
        // Captured now so the result is tagged with the uid that was asked, even if imUser changes
        // meanwhile.
        long uid = imUser.getUid();
        TaskExecutor.execute(new BackgroundTask<Integer>() {
            @Override
            public Integer doInBackground() {
                int type = IMStore.friends.getFriendType(uid);
                // A store value of -2 is folded into -1, so listeners see one value for no
                // relation.
                return type == -2 ? -1 : type;
            }

            @Override
            public void onSuccess(Integer type) {
                // The cache, the relation object and friendRequest all receive the same type.
                FriendTypeCache.get().setFriendType(uid, type);
                if (friendRelation == null) {
                    friendRelation = new FriendRelation(uid, type);
                } else {
                    friendRelation.setType(type);
                }
                friendRequest.setValue(new FriendRequest(uid, type));
            }
        });
    }

    public FriendRelation getFriendRelation() {
        return friendRelation;
    }

    private boolean isFriend() {
        // Only type 1 counts as friends.
        return friendRelation != null && friendRelation.getType() == 1;
    }

    public int getUserAsset() {
        Integer diamonds = mAssetLiveData.getValue();
        // 0 while no balance has been set yet.
        return diamonds == null ? 0 : diamonds;
    }

    public boolean isMessageAdCacheEnable() {
        return getUserConfig().isMessageAdCacheEnable();
    }

    /** Whether a message type ("1" voice, "2" picture) is limited with this peer: until friends. */
    public boolean isSendLimitByMessageType(String type) {
        if (isFriend()) {
            return false;
        }
        // The config is a comma list, each entry trimmed; with "1, 2" a type of "2" is limited
        // even before any message was sent.
        for (String limited : getUserConfig().getLimitMessageTypes().split(",")) {
            if (limited.trim().equals(type)) {
                return true;
            }
        }
        // A type not in the list is still limited once the count limit is reached.
        return hasSendMessageLimit();
    }

    /**
     * Whether the send limit is reached: with a non-friend, no more than sendMessageLimit messages
     * since the peer's last message.
     */
    public boolean hasSendMessageLimit() {
        int limit = getUserConfig().getSendMessageLimit();
        // A limit of zero or less turns the count off, and friends are never limited.
        if (limit <= 0 || isFriend()) {
            return false;
        }
        List<IMMessage> messages = IMStore.messages.query(conversionId);
        int sentSinceReply = 0;
        // Walks back from the end of the stored list and stops at the first message from the peer.
        // Example: limit 3 and messages peer, me, me, me gives 3, so the limit is reached; with no
        // message from the peer every stored message counts.
        for (int i = messages.size() - 1; i >= 0 && messages.get(i).fromId != imUser.getUid(); i--) {
            sentSinceReply++;
        }
        return sentSinceReply >= limit;
    }

    public void sendTextMsg(String text) {
        // No limit check here; the limited path is sendTextMsgWithLimit.
        IMSender.getInstance().sendText(conversionId, imUser, text);
    }

    /** Past the send limit a text is kept on the device as not sent, and not sent to the backend. */
    public void sendTextMsgWithLimit(String text) {
        keepUnsent(IMMessage.TYPE_TEXT, text, null);
    }

    public void sendImageMsg(GifBean gif) {
        IMSender.getInstance().sendPicture(conversionId, imUser, gif.getUrl());
        // Unlike a text send, picture and voice sends clear the input.
        resetInputEvent.setValue(true);
    }

    public void sendImageMsgWithLimit(GifBean gif) {
        keepUnsent(IMMessage.TYPE_PICTURE, gif.getUrl(), null);
    }

    public void sendVoiceMsg(String voicePath, int seconds) {
        IMSender.getInstance().sendVoice(conversionId, imUser, voicePath, seconds);
        resetInputEvent.setValue(true);
    }

    /**
     * Builds a local message already marked STATUS_FAILED, inserts it off the main thread and
     * dispatches the stored copy as a new message; nothing goes to IMSender.
     */
    private void keepUnsent(int type, String content, String extra) {
        IMMessage message = new IMMessage();
        message.conversationId = conversionId;
        // The user's own uid as sender, so hasSendMessageLimit keeps counting these rows as sent
        // since the peer's last message.
        message.fromId = model.getMyUid();
        message.toId = imUser.getUid();
        message.msgType = type;
        message.content = content;
        message.extra = extra;
        message.timestamp = System.currentTimeMillis();
        message.status = IMMessage.STATUS_FAILED;
        TaskExecutor.execute(new BackgroundTask<IMMessage>() {
            @Override
            public IMMessage doInBackground() {
                return IMStore.messages.insert(message);
            }

            @Override
            public void onSuccess(IMMessage stored) {
                IMCore.getInstance().getMessageDispatcher().dispatchNewMessage(stored);
            }
        });
    }

    public void handleCameraPictureSuccess(File picture) {
        // An empty file is not sent.
        if (picture.length() > 0) {
            IMSender.getInstance().sendPicture(conversionId, imUser, picture.getAbsolutePath());
        }
    }

    /** Copies the picked picture into the app's files and sends it. */
    public void handleGallerySuccess(Intent data) {
        // With no intent or no uri the method ends without sending.
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return;
        }
        TaskExecutor.execute(new BackgroundTask<File>() {
            @Override
            public File doInBackground() {
                // Both streams close through try-with-resources; any failure, including opening
                // the input, is logged and yields null.
                try (InputStream in = getApplication().getContentResolver().openInputStream(uri)) {
                    File file = ImageFileUtil.createImageFile(getApplication());
                    try (OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        // Copies in 8 KB chunks until read returns no more bytes.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    return file;
                } catch (Exception e) {
                    LogUtil.e(TAG, e);
                    return null;
                }
            }

            @Override
            public void onSuccess(File file) {
                if (file != null) {
                    // Goes through the camera path, so an empty copy is not sent either.
                    handleCameraPictureSuccess(file);
                }
            }
        });
    }

    public void startMediaCall() {
        startMediaCall.setValue(imUser);
    }

    /** Asks the backend for the intimacy with the peer. */
    public void getIntimacy() {
        // conversionId is sent as the peer's uid.
        model.post("friend/intimacy", Collections.singletonMap("to_uid", conversionId), data -> {
            intimacyList.setValue(CloseFriendItemRespResult.parseList(data.optJSONArray("list")));
        });
    }

    /** The intimacy from which the close-friend privilege applies. */
    public int getPrivilege() {
        return getUserConfig().getPrivilegeIdentification();
    }

    /** Whether the privilege toast was already shown for that peer. */
    public boolean isIntimacyToastShown(long uid) {
        // The key holds the uid, so for uid 42 it is intimacy_toast_42 and each peer has its own
        // flag.
        return local.getFlag("intimacy_toast_" + uid);
    }

    public void setIntimacyToastShown(long uid) {
        local.setFlag("intimacy_toast_" + uid, true);
    }

    public void getCloseFriendDetail(long uid, CloseFriend friend) {
        model.post("friend/detail", Collections.singletonMap("to_uid", uid), data -> {
            // The friend passed in is paired with the parsed answer so the observer receives both
            // together.
            friendDetail.setValue(new Pair<>(CloseFriendDetailRespDto.fromJson(data), friend));
        });
    }

    /** Asks for the gift guide of a scene while it may still show; the answer is giftGuide. */
    public void checkGiftGuide(String scene) {
        // The repository's answer is set on giftGuide as it is.
        model.getGiftGuide(scene, giftGuide::setValue);
    }

    public void addShowedGiftGuide() {
        model.addShowedGiftGuide();
    }

    /** The first guided gift shows a preview first. */
    public boolean showGiftGuidePreview() {
        // True until completeGiftGuidePreview sets the flag.
        return !local.getFlag("gift_guide_preview_done");
    }

    public void completeGiftGuidePreview() {
        local.setFlag("gift_guide_preview_done", true);
    }

    /** The peer replied to a round of messages; from the third round the reminder guide shows, once. */
    public void onMessageReplyRoundCountIncrease() {
        // Calls one and two do nothing; from the third call on, each call sets showReminderGuide
        // while the stored guide count is zero.
        replyRounds++;
        if (replyRounds >= 3 && local.getOnlineReminderGuideCount() == 0) {
            showReminderGuide.setValue(true);
        }
    }

    /** Answers a question message with a text. */
    public void sendQuestionAnswer(String answer, int questionType, String questionText) {
        IMMessage message = new IMMessage();
        message.conversationId = conversionId;
        message.toId = imUser.getUid();
        message.msgType = IMMessage.TYPE_TEXT;
        message.content = answer;
        try {
            // extra holds the question type and text as JSON, for example
            // {"questionType":2,"question":"..."}; if building it fails extra stays null and the
            // answer is still sent.
            message.extra = new JSONObject().put("questionType", questionType).put("question", questionText).toString();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        IMSender.getInstance().send(message);
        // Focuses the input again after the answer is sent.
        focusEvent.setValue(true);
    }

    /** The row that tells the friend relation, placed after the message at preMessageTime; null with none. */
    public IMMessage insertFriendStatusMessage(long preMessageTime) {
        // No relation yet, or a negative type such as -1, gives no row.
        if (friendRelation == null || friendRelation.getType() < 0) {
            return null;
        }
        IMMessage message = new IMMessage();
        message.conversationId = conversionId;
        message.msgType = IMMessage.TYPE_FRIEND_STATUS;
        message.content = String.valueOf(friendRelation.getType());
        // One millisecond after the previous message, so ordering by time puts it right after it:
        // 1000 gives 1001. The row is only returned, not stored.
        message.timestamp = preMessageTime + 1;
        return message;
    }

    /** What a tap on a message row does. */
    public MessageItemClickCallback getMessageClickCallback() {
        return (view, action, data, position) -> {
            switch (action) {
                case MessageItemClickCallback.ACTION_VOICE:
                    // A voice row's content is its voice path.
                    voiceCall.setValue(new VoiceCall(data.content, data.msgId));
                    break;
                case MessageItemClickCallback.ACTION_GIFT_REQUEST:
                    // Other extension types are ignored.
                    if (data.extensionData instanceof MsgGiftRequestEntity) {
                        mMsgGiftRequestEvent.setValue(IMGiftBean.fromMsgGiftRequest((MsgGiftRequestEntity) data.extensionData));
                    }
                    break;
                case MessageItemClickCallback.ACTION_RESEND:
                    // Resends the same message object through IMSender.
                    IMSender.getInstance().send(data);
                    break;
                case MessageItemClickCallback.ACTION_TRANSLATE:
                    translate(data);
                    break;
                default:
                    break;
            }
        };
    }

    /** Translates a message (DataRepository.translate); past the free translations translateCountLimit asks to upgrade. */
    private void translate(IMMessage message) {
        // model.translate returns false when no translation is left, and then only
        // translateCountLimit is set; otherwise the row is redrawn now and again when onTranslated
        // runs.
        if (!model.translate(message, () -> onTranslated(message))) {
            translateCountLimit.setValue(true);
            return;
        }
        updatePositionEvent.setValue(message.msgId);
    }

    private void onTranslated(IMMessage message) {
        TaskExecutor.execute(new BackgroundTask<Void>() {
            @Override
            public Void doInBackground() {
                // The translated message is written back off the main thread; the redraw below
                // does not wait for the write.
                IMStore.messages.update(message);
                return null;
            }
        });
        updatePositionEvent.setValue(message.msgId);
        // Question messages also raise questionTranslateEvent.
        if (message.msgType == IMMessage.TYPE_QUESTION) {
            questionTranslateEvent.setValue(message);
        }
    }

    /** Deletes the conversation, its messages and the peer from the device; deleteProgress 0, then 2 or 1. */
    private void deleteConversation() {
        deleteProgress.setValue(0);
        // conversionId is used as the uid for the conversation, message and user deletes.
        long uid = conversionId;
        TaskExecutor.execute(new BackgroundTask<ConversationPO>() {
            @Override
            public ConversationPO doInBackground() {
                // Read before the deletes so the dispatched event can still describe the removed
                // conversation.
                ConversationPO conversation = ConversationDao.getInstance().queryConversationByConId(uid);
                IMStore.messages.deleteConversation(uid);
                IMUserDao.getInstance().delete(uid);
                return conversation;
            }

            @Override
            public void onSuccess(ConversationPO conversation) {
                // Without a stored conversation no delete event is dispatched, but progress still
                // ends at 2.
                if (conversation != null) {
                    IMCore.getInstance().getMessageDispatcher()
                            .dispatchConversationDelete(ConversationParser.parseFromConversationPO(conversation));
                }
                deleteProgress.setValue(2);
            }

            @Override
            public void onFail(Throwable error) {
                LogUtil.e(TAG, error);
                // Any failure in the background step ends at 1.
                deleteProgress.setValue(1);
            }
        });
    }
}
