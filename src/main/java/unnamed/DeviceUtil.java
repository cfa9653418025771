package unnamed;

import android.app.Activity;
import android.content.res.Resources;

/**
 * The heights the app lays its pages out in.
 */
public class DeviceUtil {

    /** The height in pixels of the screen the activity shows on. */
    public static int getAppHeight(Activity activity) {
        return ScreenUtil.getScreenHeight(activity);
    }

    /** The status bar's height in pixels. */
    public static int getStatusBarHeight() {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing. That gives a height of 0 instead
        // of a Resources.NotFoundException.
        return id == 0 ? 0 : system.getDimensionPixelSize(id);
    }
}
