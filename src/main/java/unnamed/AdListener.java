package unnamed;

/**
 * What an ad tells its caller: loaded, failed, shown, clicked.
 */
public interface AdListener {
    void onLoaded();

    /**
     * loadFail is true for a failed load and false for a failed show.
     */
    void onFailed(boolean loadFail);

    void onShow();

    void onClick();
}
