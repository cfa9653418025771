package unnamed;

import android.app.Activity;

/**
 * Checks shared by the ads.
 */
public class AdUtils {
    /** True while the activity exists and is neither finishing nor destroyed. */
    public static boolean isActivityRunning(Activity activity) {
        // Any one of the three checks failing means the activity can no longer show an ad.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
