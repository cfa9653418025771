/*
 * A static MediaPlayer and the id of its message are shared by every helper, so any helper's start
 * first stops whatever another helper started. The player is kept from before preparing until
 * completion, an error or the next start.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Plays a voice message with MediaPlayer. Only one plays at a time: starting another stops the
 * current one, and starting the one that is playing stops it (a second tap).
 */
public class VoicePlayHelper {
    private static final String TAG = "VoicePlayHelper";
    private static MediaPlayer sPlayer;
    private static long sPlayingId = -1;

    private final Context mContext;
    private final String mVoicePath;
    private final long mMessageId;

    public VoicePlayHelper(Context context, String voicePath, long messageId) {
        mContext = context.getApplicationContext();
        mVoicePath = voicePath;
        mMessageId = messageId;
    }

    public void startPlayVoice() {
        // Read before stop(), which resets both statics, so a tap on the message that is playing
        // or still preparing only stops it.
        boolean same = sPlayer != null && sPlayingId == mMessageId;
        stop();
        if (same || mVoicePath == null || mVoicePath.isEmpty()) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(mContext, Uri.parse(mVoicePath));
            player.setOnCompletionListener(mp -> stop());
            player.setOnErrorListener((mp, what, extra) -> {
                LogUtil.e(TAG, "play " + mMessageId + " failed: " + what);
                stop();
                // Returning true marks the error as handled, so the completion listener is not
                // called as well.
                return true;
            });
            // Stored before prepareAsync so a second tap while preparing finds this player and
            // stops it; stop() tolerates the IllegalStateException that stopping an unstarted
            // player can throw.
            sPlayer = player;
            sPlayingId = mMessageId;
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            if (sPlayer == player) {
                stop();
            } else {
                player.release();
            }
        }
    }

    private static void stop() {
        if (sPlayer != null) {
            try {
                sPlayer.stop();
            } catch (IllegalStateException ignored) {
                // not started yet
            }
            sPlayer.release();
            sPlayer = null;
        }
        sPlayingId = -1;
    }
}
