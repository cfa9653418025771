// Stands in for Zego's live-room helper (com.zego.helper.ZGBaseHelper over the Zego live-room SDK,
// which no registry serves): it answers init, the preload's login and publish, a multi-party room's
// join, leave and members' streams, preview, camera and play through the callback as a room would,
// on the main looper. Nothing is streamed.
package com.zego.helper;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's one live room. A preload logs in, finds the peer's stream in the room when the peer
 * publishes, and publishes its own; a stream in the room plays and renders its first frame.
 * A multi-party room (startVideoCommunication) previews and publishes the user's camera and reports
 * the members' streams; addRoomStream and removeRoomStream are members starting and stopping theirs.
 * The public fields let a test shape the room: error codes to answer with (0 is success) and whether
 * the peer publishes.
 */
public class ZGBaseHelper {
    public static ZGBaseHelper instance;

    public enum ZGBaseState {
        WaitInitState, InitSuccessState, InitFailureState
    }

    /** Told of face tracking's status. */
    public interface OnTrackingStatusChangedListener {
        void onTrackingStatusChanged(int status);
    }

    public interface ZGVideoCommunicationHelperCallback {
        void onLoginCompletion();

        void onLoginRoomFailed(int errorCode);

        void onPublishStreamFailed(int errorCode);

        void onPublishStreamSuccess();

        void onTempBroken(int errorCode);

        void removeRenderViewByStreamDelete(ZegoStreamInfo zegoStreamInfo);

        void addRenderViewByStreamAdd(ZegoStreamInfo zegoStreamInfo);

        void onPublishQualityUpdate(ZegoPublishStreamQuality zegoPublishStreamQuality);

        void onPlayStateUpdate(int status, String streamId);

        void onKickOut(int errorCode, String roomId, String reason);

        void onDisconnect(int error);

        void onRenderRemoteVideoFirstFrame(String streamId);

        void onPlayQualityUpdate(ZegoPlayStreamQuality zegoPlayStreamQuality);

        void onReconnect(int errorCode);
    }

    public ZGBaseState zgBaseState = ZGBaseState.WaitInitState;
    public ZegoLiveRoom zegoLiveRoom;
    public ZGVideoCommunicationHelperCallback callback;
    /** Streams other members publish in the room. */
    public final Set<String> roomStreams = new HashSet<>();
    public final Set<String> playingStreams = new HashSet<>();
    public String publishingStreamId;
    public boolean speakerEnabled = true;
    /** The multi-party room joined, null when none. */
    public String roomId;
    public View previewView;
    public boolean frontCam = true;
    /** The view mode each played stream is rendered with. */
    public final Map<String, Integer> playViewModes = new HashMap<>();

    public int loginErrorCode;
    public int publishErrorCode;
    public int playErrorCode;
    public boolean peerPublishing = true;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized ZGBaseHelper sharedInstance() {
        if (instance == null) {
            instance = new ZGBaseHelper();
        }
        return instance;
    }

    public void initZegoSDK(Application application) {
        // Succeeds at once; Zego's SDK reports init through a completion callback later.
        zegoLiveRoom = new ZegoLiveRoom();
        zgBaseState = ZGBaseState.InitSuccessState;
    }

    public ZGBaseState getZGBaseState() {
        return zgBaseState;
    }

    public ZegoLiveRoom getZegoLiveRoom() {
        return zegoLiveRoom;
    }

    public void setZGVideoCommunicationHelperCallback(ZGVideoCommunicationHelperCallback callback) {
        this.callback = callback;
    }

    /**
     * Logs into the room, where the peer's stream peerStreamId shows when the peer publishes, and
     * publishes publishStreamId.
     */
    public void startPreloadPublish(String publishStreamId, String peerStreamId) {
        handler.post(() -> {
            ZGVideoCommunicationHelperCallback callback = this.callback;
            if (loginErrorCode != 0) {
                callback.onLoginRoomFailed(loginErrorCode);
                return;
            }
            callback.onLoginCompletion();
            if (peerPublishing) {
                roomStreams.add(peerStreamId);
                callback.addRenderViewByStreamAdd(streamInfo(peerStreamId));
            }
            if (publishErrorCode != 0) {
                callback.onPublishStreamFailed(publishErrorCode);
                return;
            }
            publishingStreamId = publishStreamId;
            callback.onPublishStreamSuccess();
        });
    }

    /** Stops publishing and leaves the room; answers still pending are dropped. */
    public void stopPreloadPublish(String publishStreamId) {
        handler.removeCallbacksAndMessages(null);
        publishingStreamId = null;
        roomStreams.clear();
    }

    /** A stream in the room renders its first frame; one that is not there never answers. */
    public void startPlaying(String streamId, View view) {
        playingStreams.add(streamId);
        handler.post(() -> {
            if (!playingStreams.contains(streamId) || callback == null) {
                return;
            }
            if (playErrorCode != 0) {
                callback.onPlayStateUpdate(playErrorCode, streamId);
            } else if (roomStreams.contains(streamId)) {
                callback.onPlayStateUpdate(0, streamId);
                callback.onRenderRemoteVideoFirstFrame(streamId);
            }
        });
    }

    public void stopPlaying(String streamId) {
        playingStreams.remove(streamId);
    }

    /**
     * Joins the multi-party room: previews on preview, publishes publishStreamId, and reports the
     * streams the room's members already publish.
     */
    public void startVideoCommunication(String roomId, View preview, String publishStreamId) {
        previewView = preview;
        handler.post(() -> {
            if (callback == null) {
                return;
            }
            if (loginErrorCode != 0) {
                callback.onLoginRoomFailed(loginErrorCode);
                return;
            }
            this.roomId = roomId;
            callback.onLoginCompletion();
            publishingStreamId = publishStreamId;
            callback.onPublishStreamSuccess();
            for (String streamId : new HashSet<>(roomStreams)) {
                callback.addRenderViewByStreamAdd(streamInfo(streamId));
            }
        });
    }

    /** A member starts publishing streamId; the joined room reports it. */
    public void addRoomStream(String streamId) {
        roomStreams.add(streamId);
        postStreamChange(streamId, true);
    }

    /** A member stops publishing streamId (leaves); the joined room reports it. */
    public void removeRoomStream(String streamId) {
        roomStreams.remove(streamId);
        postStreamChange(streamId, false);
    }

    private void postStreamChange(String streamId, boolean added) {
        handler.post(() -> {
            if (roomId == null || callback == null) {
                return;
            }
            ZegoStreamInfo info = streamInfo(streamId);
            if (added) {
                callback.addRenderViewByStreamAdd(info);
            } else {
                callback.removeRenderViewByStreamDelete(info);
            }
        });
    }

    private static ZegoStreamInfo streamInfo(String streamId) {
        ZegoStreamInfo info = new ZegoStreamInfo();
        info.streamID = streamId;
        return info;
    }

    /** Stops the streams played, publishing and the preview, and leaves the room. */
    public void quitVideoCommunication(String roomId, List<String> playStreamIds) {
        playingStreams.removeAll(playStreamIds);
        stopPreloadPublish(null);
        previewView = null;
        this.roomId = null;
    }

    public void startPreview(View view) {
        previewView = view;
    }

    public void stopPreviewView() {
        previewView = null;
    }

    public void switchFrontCam() {
        frontCam = !frontCam;
    }

    public void setFrontCam(boolean front) {
        frontCam = front;
    }

    public void setPlayViewMode(int mode, String streamId) {
        playViewModes.put(streamId, mode);
    }

    public void setOnTrackingStatusChangedListener(OnTrackingStatusChangedListener listener) {
    }

    public void releaseZGVideoCommunicationHelperCallback() {
        callback = null;
    }

    public void enableSpeaker(boolean enable) {
        speakerEnabled = enable;
    }
}
