package unnamed;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Size;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solvirix.live.player.PlayStateEnum;

import java.io.IOException;

/**
 * Plays a video over Android's MediaPlayer into a TextureView that it adds to a container. Once
 * prepared it waits for resume(); playPause() toggles; activityPause() / activityResume() follow the
 * screen.
 */
public class VideoPlayer implements IVideoPlayer, TextureView.SurfaceTextureListener {
    private static final String TAG = "VideoPlayer";

    private MediaPlayer player;
    private TextureView textureView;
    private PlayStateEnum playState = PlayStateEnum.STATE_IDLE;
    private boolean looping;
    private OnPreparedListener onPreparedListener;
    private OnPauseListener onPauseListener;
    private OnPlayStartListener onPlayStartListener;
    private OnCompletionListener onCompletionListener;

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
    }

    public void setOnPlayStartListener(OnPlayStartListener listener) {
        onPlayStartListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** Adds the video's view to the container and prepares the video: a URL, or a local path or URI. */
    public void startPlayVideo(ViewGroup container, String url, boolean isNet) {
        textureView = new TextureView(container.getContext());
        textureView.setSurfaceTextureListener(this);
        // Index 0 puts the video behind the container's other children, so overlays stay on top.
        container.addView(textureView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        player = new MediaPlayer();
        // Looping is read only here: setLooping after this call does not change this player.
        player.setLooping(looping);
        player.setOnPreparedListener(mp -> {
            // Preparing does not start playback; resume() or start() does.
            playState = PlayStateEnum.STATE_PREPARED;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(this);
            }
        });
        player.setOnCompletionListener(mp -> {
            // MediaPlayer does not report completion while looping, so a looping video never
            // reaches COMPLETED.
            playState = PlayStateEnum.STATE_COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(this);
            }
        });
        try {
            if (isNet) {
                player.setDataSource(url);
            } else {
                // A local path or URI is resolved with the container's context.
                player.setDataSource(container.getContext(), Uri.parse(url));
            }
            player.prepareAsync();
            // If setDataSource throws, the state stays IDLE and start() does nothing.
            playState = PlayStateEnum.STATE_PREPARING;
        } catch (IOException e) {
            LogUtil.e(TAG, e);
        }
    }

    public PlayStateEnum getPlayState() {
        return playState;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public Size getVideoSize() {
        // A released player gives 0x0, as does one not yet prepared.
        return player == null ? new Size(0, 0) : new Size(player.getVideoWidth(), player.getVideoHeight());
    }

    /** The video's view size in pixels, centred in its container. */
    public void setPlayerParams(int width, int height) {
        textureView.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
    }

    public void seekTo(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    /** Plays from where the video is (after its end, from where seekTo put it); not before it is prepared. */
    public void start() {
        // Ignored until prepared. After release() the state is IDLE, so the null player is never
        // touched here.
        if (playState == PlayStateEnum.STATE_IDLE || playState == PlayStateEnum.STATE_PREPARING) {
            return;
        }
        player.start();
        playState = PlayStateEnum.STATE_PLAYING;
        if (onPlayStartListener != null) {
            onPlayStartListener.onPlayStart();
        }
    }

    public void resume() {
        start();
    }

    /** Pauses a playing video, else plays it. */
    public void playPause() {
        if (playState == PlayStateEnum.STATE_PLAYING) {
            pause();
        } else {
            start();
        }
    }

    /** The screen went away: a playing video pauses. */
    public void activityPause() {
        // Only a playing video pauses; a prepared one that never started stays as it is.
        if (playState == PlayStateEnum.STATE_PLAYING) {
            pause();
        }
    }

    /** The screen is back: a paused video plays again when autoResume says it was left playing. */
    public void activityResume(boolean autoResume) {
        // A completed or merely prepared video is not started here.
        if (autoResume && playState == PlayStateEnum.STATE_PAUSED) {
            start();
        }
    }

    private void pause() {
        player.pause();
        playState = PlayStateEnum.STATE_PAUSED;
        if (onPauseListener != null) {
            onPauseListener.onPlayPause();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        // The TextureView stays in its container; release does not remove it.
        playState = PlayStateEnum.STATE_IDLE;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The surface may come before or after prepare. If release() ran first, the player is null
        // and the surface is not used.
        if (player != null) {
            player.setSurface(new Surface(surface));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release its SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
