package unnamed;

/**
 * An AdListener whose events all default to nothing, with the full-screen ad's close and error
 * events; callers override the ones they need.
 */
public class AdCallback implements AdListener {
    @Override
    public void onLoaded() {
    }

    /** loadFail is true when loading failed, false when showing did. */
    @Override
    public void onFailed(boolean loadFail) {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onClick() {
    }

    /**
     * AdManager calls this when the shown rewarded ad is hidden.
     */
    public void onClosed() {
    }

    /** No running activity was there to show the ad in. */
    public void onError() {
    }
}
