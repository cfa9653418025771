package unnamed;

import com.common.ads.core.AdType;
import com.common.ads.core.LoadState;

/**
 * One ad of one ad unit: its state and listeners; subclasses load, show and release it.
 */
public abstract class BaseAd {
    protected final String adUnitId;
    protected final boolean enableAutoShow;
    protected AdType adType;
    /**
     * Null until a subclass sets it; destroy puts it back to IDLE.
     */
    protected LoadState loadState;
    protected AdListener adListener;
    protected AdEvents.ImpressionListener impressionListener;
    protected int retryCount;

    public BaseAd(String adUnitId) {
        this(adUnitId, false);
    }

    public BaseAd(String adUnitId, boolean enableAutoShow) {
        this.adUnitId = adUnitId;
        this.enableAutoShow = enableAutoShow;
    }

    public LoadState getLoadState() {
        return loadState;
    }

    /** An auto-show ad shows itself as soon as it has loaded. */
    public boolean isAutoShow() {
        return enableAutoShow;
    }

    public abstract void cacheAd(AdListener listener);

    public abstract void loadAd(AdListener listener);

    public abstract void showAd(AdListener listener);

    public abstract boolean hasAd();

    public abstract void destroyAd();

    public abstract void registerImpressionListener(AdEvents.ImpressionListener listener);

    /** Removes the ad and returns to idle; subclasses release their SDK objects as well. */
    public void destroy() {
        // The state is reset after destroyAd, so the subclass still sees its old state while it
        // releases.
        destroyAd();
        loadState = LoadState.IDLE;
    }
}
