package unnamed;

import android.app.Application;
import android.os.SystemClock;
import android.view.View;

import com.common.architecture.base.BaseApplication;

/**
 * Guards against double taps: a click counts only when the last one that counted is at least
 * MIN_INTERVAL_MS ago. The last click belongs to the running application (a test run starts a new
 * one, with its clock set back). As a click listener it wraps another and passes on only the clicks
 * that count.
 */
public class ClickUtil implements View.OnClickListener {
    public static final long MIN_INTERVAL_MS = 500;

    private static Application lastClickApp;
    private static long lastClickTime;

    private final View.OnClickListener listener;

    public ClickUtil(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (isCanClick()) {
            listener.onClick(view);
        }
    }

    public static synchronized boolean isCanClick() {
        long now = SystemClock.elapsedRealtime();
        Application app = BaseApplication.getInstance();
        // A rejected click leaves lastClickTime alone, so the 500 ms counts from the last click
        // that counted: clicks at 1000, 1400 and 1500 ms give true, false, true. elapsedRealtime
        // ignores wall-clock changes.
        if (app == lastClickApp && now - lastClickTime < MIN_INTERVAL_MS) {
            return false;
        }
        // A different Application instance always passes, whatever the clock says.
        lastClickApp = app;
        lastClickTime = now;
        return true;
    }
}
