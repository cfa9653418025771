/*
 * Drives a two-stage preload through ZGBaseHelper's room. startPreloadPublish logs in and
 * publishes, reporting success once login and publish have both completed and either a remote
 * stream was added or the controller's preloadCompat holds. startPlayPreload then plays a stream
 * and reports a first frame, a failure or a two-second timeout. Outcomes go to the PreloadListener
 * controller, and error text builds up in errorMessage. Progress codes and status flags combine in
 * getLoadStatus into a four-digit code. stopPreloadPublish cancels both timeouts and clears play
 * state, while subclasses supply the publish timeout.
 */
package unnamed;

import android.os.Handler;
import android.text.TextUtils;

import com.solvirix.live.app.VideoChatApp;
import com.solvirix.live.constants.LoadStatus;
import com.solvirix.live.data.IMViewModel;
import com.zego.helper.ZGBaseHelper;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.Locale;

public abstract class StreamPreloader {

    public static final String TAG = "StreamPreloader";

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so instances must be
     * built on a looper thread, and both timeouts run there.
     */
    public final Handler handler = new Handler();
    /**
     * Moves IDLE to RUNNING on start, then to SUCCESS or FAILURE; stop and reset set it back to
     * IDLE.
     */
    public LoadStatus preloadStatus = LoadStatus.IDLE;
    public PreloadListener controller;

    /**
     * Play stage code: 0 idle, 1000 playing, 2000 first frame, 3000 play failure, 4000 timeout,
     * 5000 stream left during play.
     */
    public int progress = 0;
    public String streamId;

    public long startTime;
    public String publishStreamId;

    public long playPreloadTime;

    public long playStartTime;
    /**
     * ORed with 100 for login, 10 for publish and 1 for a stream added. These values share no
     * bits, so ORing equals adding, and all three give 111.
     */
    public int statusFlags;

    public void startPreloadPublish(String publishStreamId, String streamId) {

        // Base time for the success callback's duration and for getLoadDuration.
        startTime = TimeProvider.get().getRealTime();
        preloadStatus = LoadStatus.RUNNING;
        // Removing before posting keeps a restart from leaving two pending timeouts.
        handler.removeCallbacks(publishTimeoutTask);
        handler.postDelayed(publishTimeoutTask, getPublishTimeout());

        this.publishStreamId = publishStreamId;

        // A VPN is only noted in the error text, and the preload carries on.
        if (NetworkUtils.useVpn()) {
            collectErrorMessage("用户使用了VPN\n");
        }

        // The SDK is not ready, so the start fails at once and SDK init is requested.
        // notifyPublishFailure also cancels the timeout just posted.
        if (ZGBaseHelper.sharedInstance().getZGBaseState() != ZGBaseHelper.ZGBaseState.InitSuccessState) {
            collectErrorMessage("即构未初始化\n");
            notifyPublishFailure();
            VideoChatApp.get().getAppViewModelProvider().get(IMViewModel.class).initZegoSdk();
            return;
        }

        if (ZGBaseHelper.sharedInstance().getZegoLiveRoom() == null) {
            collectErrorMessage("ZegoLiveRoom为空\n");
            notifyPublishFailure();
            VideoChatApp.get().getAppViewModelProvider().get(IMViewModel.class).initZegoSdk();
            return;
        }

        ZGBaseHelper.sharedInstance().setZGVideoCommunicationHelperCallback(new ZGBaseHelper.ZGVideoCommunicationHelperCallback() {

            // These flags live in a new callback object on each start, so every run begins with
            // all of them false.
            public boolean loginCompleted;
            public boolean publishCompleted;
            public boolean streamAdded;
            public boolean preloadDone;

            @Override
            public void onLoginCompletion() {
                LogUtil.i(TAG, "onLoginCompletion");
                loginCompleted = true;
                checkSuccess();
                addStatusFlag(StreamPreloader.this, 100);
            }

            @Override
            public void onLoginRoomFailed(int errorCode) {
                collectErrorMessage(String.format(Locale.US, "登录房间失败,错误码：%d\n", errorCode));
                notifyPublishFailure();
            }

            @Override
            public void onPublishStreamFailed(int errorCode) {
                collectErrorMessage(String.format(Locale.US, "推流失败,错误码：%d\n", errorCode));
                notifyPublishFailure();
            }

            @Override
            public void onPublishStreamSuccess() {
                LogUtil.i(TAG, "onPublishStreamSuccess");
                publishCompleted = true;
                addStatusFlag(StreamPreloader.this, 10);
                checkSuccess();
            }

            @Override
            public void onTempBroken(int errorCode) {

            }

            @Override
            public void removeRenderViewByStreamDelete(ZegoStreamInfo zegoStreamInfo) {
                LogUtil.i(TAG, "removeRenderViewByStreamDelete");
                // Only reported once startPlayPreload has run, since progress is still 0 before
                // that.
                if (progress > 0) {
                    collectErrorMessage("拉流过程中有人离开房间");
                    setProgress(StreamPreloader.this, 5000);
                    notifyPlayFailure();
                }
            }

            @Override
            public void addRenderViewByStreamAdd(ZegoStreamInfo zegoStreamInfo) {
                LogUtil.i(TAG, "addRenderViewByStreamAdd");
                streamAdded = true;
                addStatusFlag(StreamPreloader.this, 1);
                checkSuccess();
            }

            @Override
            public void onPublishQualityUpdate(ZegoPublishStreamQuality zegoPublishStreamQuality) {
                LogUtil.i(TAG, "onPublishQualityUpdate,info:" + zegoPublishStreamQuality.vkbps);
            }

            @Override
            public void onPlayStateUpdate(int status, String mediaPluginName) {
                if (status == 0) {
                    LogUtil.i(TAG, "onPlayStateUpdate,status success");
                } else {
                    LogUtil.i(TAG, "onPlayStateUpdate,status failure:" + status);
                    collectErrorMessage(String.format(Locale.US, "拉流失败：status:%d,message:\n" + mediaPluginName, status));
                    // Play failure code 3000, which getLoadStatus adds to the flags.
                    setProgress(StreamPreloader.this, 3000);
                    notifyPlayFailure();
                }
            }

            @Override
            public void onKickOut(int errorCode, String roomId, String reason) {

            }

            @Override
            public void onDisconnect(int error) {
                // A disconnect counts as a publish failure, whatever the play stage.
                collectErrorMessage(String.format(Locale.US, "连接断开：%d\n", error));
                notifyPublishFailure();
            }

            /**
             * 初始和第一次渲染回调首帧
             *
             * @param streamId 流ID
             */
            @Override
            public void onRenderRemoteVideoFirstFrame(String streamId) {
                LogUtil.i(TAG, "onRenderRemoteVideoFirstFrame,streamId:" + streamId);
                // Only the stream being played counts, and only before the play has an outcome; a
                // first frame after a frame, failure or timeout would otherwise report it again.
                if (TextUtils.equals(getStreamId(StreamPreloader.this), streamId) && getProgress(StreamPreloader.this) < 2000) {
                    setProgress(StreamPreloader.this, 2000);
                    notifyPlayComplete();
                }
            }

            @Override
            public void onPlayQualityUpdate(ZegoPlayStreamQuality zegoPlayStreamQuality) {
                LogUtil.i(TAG, "onPublishQualityUpdate");
            }

            @Override
            public void onReconnect(int errorCode) {

            }

            // Needs both login and publish done, plus either the controller's preloadCompat or a
            // stream added. For example, after login and publish with preloadCompat false, success
            // waits for addRenderViewByStreamAdd. preloadDone stops a second report.
            private void checkSuccess() {
                if (preloadDone) {
                    return;
                }

                if (!loginCompleted || !publishCompleted) {
                    return;
                }
                if ((getController(StreamPreloader.this) != null && getController(StreamPreloader.this).preloadCompat()) || streamAdded) {
                    notifyPublishSuccess();
                    preloadDone = true;
                }
            }
        });


        // streamId here is the parameter, not the field; a null value is passed as the text "null"
        // by String.valueOf.
        ZGBaseHelper.sharedInstance().startPreloadPublish(publishStreamId, String.valueOf(streamId));
    }


    public void stopPreloadPublish(String streamId) {
        // Publishing is stopped only if a start got far enough to run or succeed; a failed start
        // is not stopped.
        if (preloadStatus == LoadStatus.RUNNING || preloadStatus == LoadStatus.SUCCESS) {
            ZGBaseHelper.sharedInstance().stopPreloadPublish(publishStreamId);
            LogUtil.d(TAG, "cancelPreloadPublish");
        }
        preloadStatus = LoadStatus.IDLE;
        if (progress >= 0 || streamId != null) {
            ZGBaseHelper.sharedInstance().stopPlaying(streamId);
        }
        // statusFlags and errorMessage are not cleared here, so they carry over into the next run.
        progress = 0;
        playStartTime = 0;
        playPreloadTime = 0L;
        this.streamId = null;


        // Both timeouts are cancelled, so neither can fire into the reset state.
        handler.removeCallbacks(publishTimeoutTask);
        handler.removeCallbacks(playTimeoutTask);
    }

    public void setController(PreloadListener controller) {
        this.controller = controller;
    }

    public LoadStatus getPreloadStatus() {
        return preloadStatus;
    }

    /**
     * Time since the last startPreloadPublish; before any start, startTime is 0.
     */
    public long getLoadDuration() {
        return TimeProvider.get().getRealTime() - startTime;
    }

    public long getPlayPreloadTime() {
        return playPreloadTime;
    }

    /**
     * Only notifies the controller; preloadStatus stays RUNNING, so a late success or failure is
     * still reported.
     */
    public final Runnable publishTimeoutTask = this::notifyPublishTimeOut;

    public StringBuilder errorMessage;

    public StringBuilder getErrorMessage() {
        return errorMessage;
    }

    /**
     * Builder is created on first use; messages are appended in arrival order, most ending in a
     * newline.
     */
    private void collectErrorMessage(String message) {
        if (errorMessage == null) {
            errorMessage = new StringBuilder();
        }
        errorMessage.append(message);
    }

    /**
     * Guard makes repeats no-ops; a success after a failure is still reported, because only
     * SUCCESS is checked.
     */
    public void notifyPublishSuccess() {
        if (preloadStatus == LoadStatus.SUCCESS) {
            return;
        }
        preloadStatus = LoadStatus.SUCCESS;
        handler.removeCallbacks(publishTimeoutTask);
        if (controller != null) {
            controller.onPreloadPublishSuccess(TimeProvider.get().getRealTime() - startTime);
        }
        LogUtil.i(TAG, "onPreloadPublishSuccess");
    }

    /**
     * Mirror of notifyPublishSuccess: reports once per FAILURE state and cancels the publish
     * timeout.
     */
    public void notifyPublishFailure() {
        if (preloadStatus == LoadStatus.FAILURE) {
            return;
        }
        preloadStatus = LoadStatus.FAILURE;
        handler.removeCallbacks(publishTimeoutTask);
        if (controller != null) {
            controller.onPreloadPublishFailure();
        }
        LogUtil.i(TAG, "onPreloadPublishFailure");
    }

    /**
     * Resets only the status; timeouts, progress and flags are left as they are.
     */
    public void reset() {
        preloadStatus = LoadStatus.IDLE;
    }

    public void notifyPublishTimeOut() {
        if (controller != null) {
            controller.onPreloadPublishTimeOut();
        }
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Static accessors through which the anonymous Zego callback reaches this instance's fields.
     */
    public static int addStatusFlag(StreamPreloader preloader, int value) {
        return preloader.statusFlags |= value;
    }

    public static String getStreamId(StreamPreloader preloader) {
        return preloader.streamId;
    }

    public static int getProgress(StreamPreloader preloader) {
        return preloader.progress;
    }

    public static int setProgress(StreamPreloader preloader, int progress) {
        return preloader.progress = progress;
    }

    public static PreloadListener getController(StreamPreloader preloader) {
        return preloader.controller;
    }

    public static void appendError(StreamPreloader preloader, String message) {
        preloader.collectErrorMessage(message);
    }

    /**
     * Example: flags 111 plus progress 2000 gives 2111; login and publish alone, before play, give
     * 110.
     */
    public int getLoadStatus() {
        return statusFlags + progress;
    }

    /**
     * Zero-padded to four digits, so 110 becomes "0110".
     */
    public String getLoadStatusFormat() {
        return String.format(Locale.US, "%04d", getLoadStatus());
    }

    /**
     * Sets the field streamId that onRenderRemoteVideoFirstFrame compares against.
     */
    public void startPlayPreload(String streamId) {
        this.streamId = streamId;
        playStartTime = TimeProvider.get().getRealTime();
        playPreloadTime = 0L;
        handler.removeCallbacks(playTimeoutTask);
        // The play stage has a fixed two-second limit, unlike the publish stage's subclass-defined
        // one.
        handler.postDelayed(playTimeoutTask, 2 * 1000);

        ZGBaseHelper.sharedInstance().startPlaying(streamId, null);
        ZGBaseHelper.sharedInstance().enableSpeaker(false);

        // 1000 marks play as started, which lets a stream removal count as a play failure.
        progress = 1000;
    }

    /**
     * A timeout is reported as complete, not as failure, with progress 4000 telling the two apart.
     */
    public final Runnable playTimeoutTask = () -> {
        progress = 4000;
        notifyPlayComplete();
    };

    public void notifyPlayComplete() {
        // Elapsed time since startPlayPreload, read later through getPlayPreloadTime.
        playPreloadTime = TimeProvider.get().getRealTime() - playStartTime;
        handler.removeCallbacks(playTimeoutTask);
        if (controller != null) {
            controller.onPreloadPlayComplete();
        }
    }

    /**
     * Delay in milliseconds before publishTimeoutTask runs, passed to postDelayed.
     */
    public abstract long getPublishTimeout();

    /**
     * Unlike notifyPlayComplete, leaves progress to the caller, which sets 3000 or 5000 first.
     */
    public void notifyPlayFailure() {
        playPreloadTime = TimeProvider.get().getRealTime() - playStartTime;
        handler.removeCallbacks(playTimeoutTask);
        if (controller != null) {
            controller.onPreloadPlayFailure();
        }
    }

    public interface PreloadListener extends PreloadEvents {
    }
}
