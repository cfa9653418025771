package unnamed;

/**
 * A video player's callbacks, on the main thread.
 */
public interface IVideoPlayer {

    /**
     * Prepared and completion pass the player back, while pause and start carry nothing.
     */
    interface OnPreparedListener {
        void onPrepared(IVideoPlayer player);
    }

    interface OnPauseListener {
        void onPlayPause();
    }

    interface OnPlayStartListener {
        void onPlayStart();
    }

    interface OnCompletionListener {
        void onCompletion(IVideoPlayer player);
    }
}
