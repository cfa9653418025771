package unnamed;

import android.content.Context;

import com.common.architecture.base.BaseApplication;

/**
 * Looks up the app's resources: strings by id, ids by name.
 */
public class ResourceUtil {

    /** The app's string of that id. */
    public static String resourceString(int resId) {
        return BaseApplication.getInstance().getString(resId);
    }

    /** The app's string of that id, formatted with the arguments. */
    public static String resourceString(int resId, Object... args) {
        // args fill the string's format specifiers, as String.format does.
        return BaseApplication.getInstance().getString(resId, args);
    }

    /** Whether the app is laid out right to left. */
    public static boolean isRtl() {
        // Read from the app's current configuration, so a locale change shows up.
        return BaseApplication.getInstance().getResources().getConfiguration().getLayoutDirection()
                == android.view.View.LAYOUT_DIRECTION_RTL;
    }

    /** Puts the drawable at the text's start. */
    public static void setDrawableStart(android.widget.TextView view, int drawableRes) {
        // Relative drawables follow the layout direction: start is the right side in RTL.
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    /** The id resource of that name in the app's package, 0 when there is none. */
    public static int getId(Context context, String name) {
        // Name lookup is slow next to R.id; keep the result when looping.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
