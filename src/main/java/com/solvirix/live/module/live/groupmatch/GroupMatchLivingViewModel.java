/*
 * Holds a group match room's state for its screen as LiveData: streams arriving and leaving in the
 * live room, the login result, the diamond balance, sent gifts to play, and when the gift and
 * add-friend guides show. The constructor seeds the balance and subscribes to IM messages and a
 * user-info bus event, both released in onCleared, which also sends the accumulated live report.
 * startVideoCommunication must run to join the room, and its callback then drives inRoom and the
 * stream LiveData.
 */
package com.solvirix.live.module.live.groupmatch;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.android.im.model.newmsg.IMMessage;
import com.solvirix.live.data.DataRepository;
import com.solvirix.live.data.source.http.response.LanguageResponse;
import com.solvirix.live.module.common.mvvm.CommonViewModel;
import com.zego.helper.ZGBaseHelper;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import unnamed.IMCore;
import unnamed.IMMessageListener;
import unnamed.MessageBus;
import unnamed.StatisticsManager;

/**
 * The group match room's state: the live room's streams coming and going, the balance, the gifts
 * whose effect plays, and when the gift and add-friend guides show.
 */
public class GroupMatchLivingViewModel extends CommonViewModel<DataRepository> {
    private static final String TAG = "GroupMatchLiving";

    /**
     * The diamond balance starts as the locally held value and is then replaced by each
     * fetchUserInfo answer.
     */
    public final MutableLiveData<Integer> userAsset = new MutableLiveData<>();
    /** Where the add-friend guide shows: "preview" before a live room, "room" in one. */
    public final MutableLiveData<String> addFriendGuide = new MutableLiveData<>();
    public final MutableLiveData<LanguageResponse> giftGuide = new MutableLiveData<>();
    public final MutableLiveData<String> addStreamId = new MutableLiveData<>();
    public final MutableLiveData<String> removeStreamId = new MutableLiveData<>();
    public final MutableLiveData<IMMessage> giftPlayEvent = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loginRoomSuccess = new MutableLiveData<>();

    /**
     * A main-looper handler runs the friend-guide timer, so its LiveData setValue happens on the
     * main thread; its callbacks are dropped in onCleared.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LiveReportEvent liveReportEvent = new LiveReportEvent();
    /**
     * Set true only by a completed room login and never reset here; the guide reads it when the
     * timer fires, not when the timer is scheduled.
     */
    private boolean inRoom;

    /** A gift the user sent plays its effect once the backend took it. */
    private final IMMessageListener giftListener = new IMMessageListener() {
        @Override
        public void onMessageStatusChanged(IMMessage m) {
            // Only gift messages reaching the sent status play; other message types and other
            // status changes are ignored.
            if (m.msgType == IMMessage.TYPE_GIFT && m.status == IMMessage.STATUS_SENT) {
                giftPlayEvent.setValue(m);
            }
        }
    };

    /** The room's answers: members' streams arriving and leaving. */
    private final ZGBaseHelper.ZGVideoCommunicationHelperCallback roomCallback =
            new ZGBaseHelper.ZGVideoCommunicationHelperCallback() {
                @Override
                public void onLoginCompletion() {
                    inRoom = true;
                    loginRoomSuccess.setValue(true);
                    // Each successful login schedules one more guide timer, on top of any the
                    // screen started itself.
                    checkFriendGuide();
                }

                @Override
                public void onLoginRoomFailed(int errorCode) {
                    // A failed login posts false and leaves inRoom as it was.
                    loginRoomSuccess.setValue(false);
                }

                @Override
                public void onPublishStreamFailed(int errorCode) {
                }

                @Override
                public void onPublishStreamSuccess() {
                }

                @Override
                public void onTempBroken(int errorCode) {
                }

                @Override
                public void removeRenderViewByStreamDelete(ZegoStreamInfo info) {
                    // Observers get just the stream id, and adds and removals travel on separate
                    // LiveData.
                    removeStreamId.setValue(info.streamID);
                }

                @Override
                public void addRenderViewByStreamAdd(ZegoStreamInfo info) {
                    addStreamId.setValue(info.streamID);
                }

                @Override
                public void onPublishQualityUpdate(ZegoPublishStreamQuality quality) {
                }

                @Override
                public void onPlayStateUpdate(int status, String streamId) {
                }

                @Override
                public void onKickOut(int errorCode, String roomId, String reason) {
                }

                @Override
                public void onDisconnect(int error) {
                }

                @Override
                public void onRenderRemoteVideoFirstFrame(String streamId) {
                }

                @Override
                public void onPlayQualityUpdate(ZegoPlayStreamQuality quality) {
                }

                @Override
                public void onReconnect(int errorCode) {
                }
            };

    public GroupMatchLivingViewModel(@NonNull Application application, DataRepository repository) {
        super(application, repository);
        // Seeding from the cached diamonds gives observers a balance before the network answer
        // arrives.
        userAsset.setValue(getDiamonds());
        IMCore.getInstance().getMessageDispatcher().addListener(giftListener);
        // Each token_get_user_info bus event refetches the balance; the registration is undone in
        // onCleared.
        MessageBus.getDefault().register(this, "token_get_user_info", this::refreshUserInfo);
        refreshUserInfo();
    }

    @Override
    protected void onCleared() {
        IMCore.getInstance().getMessageDispatcher().removeListener(giftListener);
        MessageBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        // The live report is sent once, when the model is cleared, with whatever the screen
        // recorded through getLiveReportEvent.
        StatisticsManager.getInstance().sendEvent("group_match_live_report", liveReportEvent.toJson());
    }

    private void refreshUserInfo() {
        model.fetchUserInfo(data -> {
            // optInt yields 0 when the answer has no diamonds field.
            userAsset.setValue(data.optInt("diamonds"));
        });
    }

    /** Joins the group's live room, previewing on view and publishing the user's stream uid. */
    public void startVideoCommunication(String roomId, View view, String uid) {
        ZGBaseHelper helper = ZGBaseHelper.sharedInstance();
        // The callback is set before starting so that this room's login and stream events reach
        // this model.
        helper.setZGVideoCommunicationHelperCallback(roomCallback);
        helper.startVideoCommunication(roomId, view, uid);
    }

    /** Shows the add-friend guide once the config's guide time has passed. */
    public void checkFriendGuide() {
        // The delay is the config's seconds times 1000L, in long math, so 15 gives 15000 ms; each
        // call sets up another timer.
        handler.postDelayed(() -> addFriendGuide.setValue(inRoom ? "room" : "preview"),
                getUserConfig().getMultipleMatchFriendGuideTime() * 1000L);
    }

    /** Asks for the gift guide of a scene while it may still show; the answer is giftGuide. */
    public void checkGiftGuide(String scene) {
        // The repository's answer is posted straight into giftGuide, and whether the guide shows
        // is left to its observers.
        model.getGiftGuide(scene, giftGuide::setValue);
    }

    public void addShowedGiftGuide() {
        model.addShowedGiftGuide();
    }

    public boolean isEnableMediaCallPassive() {
        return getUserConfig().isEnableMediaCallPassiveInRandom();
    }

    public boolean isRechargeSwitchDuringCall() {
        return getUserConfig().isRechargeSwitchDuringCall();
    }

    public LiveReportEvent getLiveReportEvent() {
        return liveReportEvent;
    }
}
