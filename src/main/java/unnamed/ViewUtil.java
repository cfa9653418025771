package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * View helpers.
 */
public class ViewUtil {
    private static final int EXPAND_DP = 12;

    /** Lets taps up to 12dp around a small view reach it, through its parent's touch delegate. */
    public static void expandTouchArea(View view) {
        View parent = (View) view.getParent();
        // Posted so the hit rect is measured after layout, not before.
        parent.post(() -> {
            // 12dp in pixels, e.g. 36 px at density 3.
            int extra = (int) (EXPAND_DP * Resources.getSystem().getDisplayMetrics().density);
            Rect bounds = new Rect();
            view.getHitRect(bounds);
            bounds.inset(-extra, -extra);
            // A parent holds one TouchDelegate, so expanding a sibling later replaces this one.
            parent.setTouchDelegate(new TouchDelegate(bounds, view));
        });
    }
}
