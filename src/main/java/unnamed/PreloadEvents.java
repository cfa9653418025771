package unnamed;

/**
 * What a stream preload reports to its controller.
 */
public interface PreloadEvents {

    /** Whether publishing may count as done without a remote stream in the room. */
    boolean preloadCompat();

    void onPreloadPublishSuccess(long duration);

    void onPreloadPublishFailure();

    /**
     * This is separate from failure: publishing did not finish within the preload's time limit.
     */
    void onPreloadPublishTimeOut();

    void onPreloadPlayComplete();

    void onPreloadPlayFailure();
}
