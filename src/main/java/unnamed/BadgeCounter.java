package unnamed;

import android.content.Context;
import android.content.Intent;

import com.solvirix.live.module.main.MainActivity;

/**
 * The unread badge on the app's launcher icon, set through the launchers' badge broadcast.
 */
public class BadgeCounter {

    public static void removeCount(Context context) {
        // A count of 0 clears the badge; with no launcher listening for this broadcast, nothing
        // happens.
        context.sendBroadcast(new Intent("android.intent.action.BADGE_COUNT_UPDATE").putExtra("badge_count", 0)
                .putExtra("badge_count_package_name", context.getPackageName())
                .putExtra("badge_count_class_name", MainActivity.class.getName()));
    }
}
