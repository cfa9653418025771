package unnamed;

import android.app.Activity;

import com.applovin.mediation.nativeAds.MaxNativeAdLoader;

/**
 * Hands out the native ad loaders, once the ad SDK is initialized.
 */
public class AdLoaderProvider {
    private static final AdLoaderProvider INSTANCE = new AdLoaderProvider();

    public static AdLoaderProvider getInstance() {
        return INSTANCE;
    }

    /** A new loader for the unit, or null while the SDK is not initialized yet. */
    public MaxNativeAdLoader getAdLoader(String adUnitId, Activity activity) {
        // Callers must handle null here, as happens before the SDK's init callback has run.
        if (!AdSdkState.isSdkInitialized()) {
            return null;
        }
        // Each call builds a new loader; none is kept or shared here.
        return new MaxNativeAdLoader(adUnitId, activity);
    }
}
