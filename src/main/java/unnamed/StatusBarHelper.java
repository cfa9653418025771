/*
 * Sets a screen up to draw under the status bar. with() gathers an icon color and an optional
 * placeholder view, and init() applies both. init() keeps the window's other system UI flags, adds
 * the layout flags and sets or clears the light status bar flag. It also gives the placeholder the
 * height from DeviceUtil.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Lays a screen out under the status bar: StatusBarHelper.with(activity).statusBarDarkFont(true)
 * .statusBarView(view).init() gives the placeholder view the status bar's height and picks the
 * status bar's icon color.
 */
public class StatusBarHelper {
    private final Activity activity;
    private boolean darkFont;
    private View statusBarView;

    private StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarHelper with(Activity activity) {
        return new StatusBarHelper(activity);
    }

    public static StatusBarHelper with(Fragment fragment) {
        // requireActivity throws when the fragment is not attached.
        return with(fragment.requireActivity());
    }

    /** Gives the placeholder view the status bar's height. */
    public static void setStatusBarView(Activity activity, View view) {
        // darkFont stays false here, so this also clears any dark icon setting.
        with(activity).statusBarView(view).init();
    }

    public StatusBarHelper statusBarDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    public StatusBarHelper statusBarView(View view) {
        this.statusBarView = view;
        return this;
    }

    public void init() {
        View decor = activity.getWindow().getDecorView();
        // The window's existing flags are kept. The two layout flags let content be drawn under
        // the status bar.
        int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // True sets the light status bar flag, which gives dark icons. False clears it.
        flags = darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
        if (statusBarView != null) {
            // The view must already have layout params, for example from its parent, or setting
            // the height fails.
            ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
            params.height = DeviceUtil.getStatusBarHeight();
            statusBarView.setLayoutParams(params);
        }
    }
}
