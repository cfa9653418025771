package unnamed;

import android.app.Application;
import android.os.SystemClock;

import com.common.architecture.base.BaseApplication;

/**
 * Guards against double taps: a click counts only when the last one that counted is at least
 * MIN_INTERVAL_MS ago. The last click belongs to the running application (a test run starts a new
 * one, with its clock set back).
 */
public class ClickUtil {
    public static final long MIN_INTERVAL_MS = 500;

    private static Application lastClickApp;
    private static long lastClickTime;

    public static synchronized boolean isCanClick() {
        long now = SystemClock.elapsedRealtime();
        Application app = BaseApplication.getInstance();
        if (app == lastClickApp && now - lastClickTime < MIN_INTERVAL_MS) {
            return false;
        }
        lastClickApp = app;
        lastClickTime = now;
        return true;
    }
}
