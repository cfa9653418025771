package unnamed;

import android.content.res.Resources;

/**
 * The screen's size, and dp to pixels.
 */
public class ScreenUtil {
    /** The screen width in pixels. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** A length in dp as pixels on this screen. */
    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
