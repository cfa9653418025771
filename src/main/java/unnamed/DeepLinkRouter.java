package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Routes the links of banners and pushes: a link opens whatever handles it (the app's own
 * chatapp:// pages or a browser), unless the page it points to is open and shields itself.
 */
public class DeepLinkRouter {
    private static final DeepLinkRouter INSTANCE = new DeepLinkRouter();

    public static DeepLinkRouter get() {
        return INSTANCE;
    }

    public boolean handleMessage(Context context, String link) {
        return handleMessage(context, link, null);
    }

    /** Returns whether the link was routed. */
    public boolean handleMessage(Context context, String link, String title) {
        // A missing or shielded link starts nothing.
        if (link == null || link.isEmpty() || PageShieldManager.getInstance().isShielded(link)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).putExtra(Intent.EXTRA_TITLE, title);
        // Starting an activity from a non-Activity context such as the Application needs
        // FLAG_ACTIVITY_NEW_TASK, or the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtil.e("DeepLinkRouter", e);
            return false;
        }
    }
}
