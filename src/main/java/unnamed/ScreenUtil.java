package unnamed;

import android.content.res.Resources;

/**
 * The screen's size, and dp to pixels.
 */
public class ScreenUtil {
    /** The screen width in pixels. */
    public static int getScreenWidth() {
        // System metrics, not those of any window or context.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** The width in pixels of the screen the context shows on. */
    public static int getScreenWidth(android.content.Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The screen height in pixels. */
    public static int getScreenHeight(android.content.Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** A length in dp as pixels on this screen. */
    public static int dp2px(float dp) {
        // Example: 16dp at density 2.75 is 44px; rounded to the nearest pixel.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
