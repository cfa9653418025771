/*
 * Each method builds a Toast.LENGTH_SHORT toast and shows it straight away.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.common.architecture.base.BaseApplication;

/**
 * Short toasts, from a text or a string resource.
 */
public class ToastUtil {

    /**
     * Uses the application from BaseApplication as the toast's context, for callers that hold no
     * context.
     */
    public static void showShort(String text) {
        Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
