package unnamed;

import android.content.res.Resources;

/**
 * The screen's size.
 */
public class ScreenUtil {
    /** The screen width in pixels. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
