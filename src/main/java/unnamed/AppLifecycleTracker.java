package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the app's activities: the one on top (the last created or resumed) and whether the app is
 * in the foreground (some activity started).
 */
public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private static final AppLifecycleTracker INSTANCE = new AppLifecycleTracker();

    /**
     * Weak, so a top activity that has gone can be collected; getTopActivity then returns null.
     */
    private WeakReference<Activity> top = new WeakReference<>(null);
    /**
     * Started minus stopped activities; above 0 means the app is in the foreground.
     */
    private int started;

    public static AppLifecycleTracker getInstance() {
        return INSTANCE;
    }

    /** Called by the application as it starts. */
    public void init(Application app) {
        // Reset so that state from before this init does not carry over.
        top = new WeakReference<>(null);
        started = 0;
        app.registerActivityLifecycleCallbacks(this);
    }

    public Activity getTopActivity() {
        return top.get();
    }

    public boolean isAppForeground() {
        return started > 0;
    }

    @Override public void onActivityCreated(Activity a, Bundle state) { top = new WeakReference<>(a); }
    @Override public void onActivityStarted(Activity a) { started++; }
    /**
     * Resuming also sets the top, so going back to an activity makes it top again.
     */
    @Override public void onActivityResumed(Activity a) { top = new WeakReference<>(a); }
    @Override public void onActivityPaused(Activity a) { }
    /**
     * Floored at 0 so that a stop without a counted start cannot drive the count negative.
     */
    @Override public void onActivityStopped(Activity a) { started = Math.max(0, started - 1); }
    @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { }
    /**
     * A destroyed top stays until the next create or resume; AdManager checks it with
     * AdUtils.isActivityRunning.
     */
    @Override public void onActivityDestroyed(Activity a) { }
}
