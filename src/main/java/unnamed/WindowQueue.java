package unnamed;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.common.architecture.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the app's dialogs one at a time: a window waits until the one showing closes (or its
 * screen is gone), the highest priority first; a forced window shows at once. When a window that auto-shows the next closes,
 * the next one that may show comes up.
 */
public class WindowQueue {
    private static final WindowQueue INSTANCE = new WindowQueue();

    /**
     * Highest priority first; equal priorities keep their arrival order.
     */
    private final List<DialogWindow> queue = new ArrayList<>();
    private DialogWindow showing;
    /** The queue belongs to the running application (a test run starts a new one). */
    private Application app;

    public static WindowQueue getInstance() {
        return INSTANCE;
    }

    public void showWindow(Activity activity, FragmentManager manager, DialogWindow window) {
        // A different application instance means a new run: earlier windows are dropped.
        if (app != BaseApplication.getInstance()) {
            app = BaseApplication.getInstance();
            queue.clear();
            showing = null;
        }
        // A window that is no longer added no longer blocks the queue.
        if (showing != null && !showing.window.isAdded()) {
            showing = null;
        }
        // A forced window shows over the current one: that one stays open, but showing now points
        // to the new window.
        if (window.forceShow || showing == null) {
            show(activity, manager, window);
        } else {
            addWindow(window);
        }
    }

    /** Queues a window behind the others of its priority or higher. */
    public void addWindow(DialogWindow window) {
        int index = 0;
        // >= goes past equal priorities: adding 3 to [5, 3, 3] puts it at index 3.
        while (index < queue.size() && queue.get(index).priority >= window.priority) {
            index++;
        }
        queue.add(index, window);
    }

    /** The queued window of that name will not show. */
    public void disableWindow(String windowName) {
        for (DialogWindow window : queue) {
            // Only queued windows are affected, never the one showing. windowName must not be
            // null.
            if (window.windowName.equals(windowName)) {
                window.canShow = false;
            }
        }
    }

    /** Shows the next queued window that may show, if none is showing. */
    public void continueShow(Activity activity, FragmentManager manager) {
        if (showing != null && showing.window.isAdded()) {
            return;
        }
        showing = null;
        while (!queue.isEmpty()) {
            // Windows that may not show are removed, not kept for later.
            DialogWindow next = queue.remove(0);
            if (next.canShow) {
                show(activity, manager, next);
                return;
            }
        }
    }

    /** Shows that window now, queued or not. */
    public void showTarget(Activity activity, FragmentManager manager, DialogWindow window) {
        show(activity, manager, window);
    }

    private void show(Activity activity, FragmentManager manager, DialogWindow window) {
        // Removed before the checks, so a window that cannot show now is dropped, not requeued.
        queue.remove(window);
        // Showing a DialogFragment after its manager saved state throws IllegalStateException.
        if (activity.isFinishing() || manager.isStateSaved()) {
            return;
        }
        showing = window;
        // Non-recursive, so only fragments of this manager are seen. Each show registers one
        // callback, and that window's destruction removes it.
        manager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
                if (fragment != window.window) {
                    return;
                }
                fm.unregisterFragmentLifecycleCallbacks(this);
                // If a forced window replaced this one, its close does not advance the queue.
                if (showing == window) {
                    showing = null;
                    if (window.autoShowNext) {
                        // Uses the activity captured when this window was shown.
                        continueShow(activity, fm);
                    }
                }
            }
        }, false);
        window.window.show(manager, window.windowName);
    }
}
