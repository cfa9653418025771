package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The message page's debug detector: its activity, held from initialize to releaseDetector. This
 * build has no debug tools (the page's initDebug is empty), so nothing else attaches to it.
 */
public class DetectorManager {
    /**
     * Weak, so holding it never keeps a finished activity alive. Starting empty makes
     * releaseDetector before initialize harmless.
     */
    private static WeakReference<Activity> activity = new WeakReference<>(null);

    public static void initialize(Activity host) {
        activity = new WeakReference<>(host);
    }

    public static void releaseDetector() {
        activity.clear();
    }
}
