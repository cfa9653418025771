/*
 * Cancels per-conversation notifications by tag and conversation id through the system
 * NotificationManager.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import com.common.architecture.base.BaseApplication;

/**
 * The app's message notifications: one per conversation, tagged with its id.
 */
public class NotificationHelper {
    public static final String TAG_CONVERSATION = "conversation";

    public static void cancelNotificationByConversation(long conversationId) {
        NotificationManager manager = (NotificationManager) BaseApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is narrowed to int, keeping its low 32 bits (4294967297 becomes 1), so only a
        // notification posted under this tag and that narrowed id is cancelled.
        manager.cancel(TAG_CONVERSATION, (int) conversationId);
    }
}
