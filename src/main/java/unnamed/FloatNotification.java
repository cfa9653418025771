/*
 * Builds a notice through a static factory and takes an optional click listener; showNotification
 * then adds a padded TextView at the top of the activity's content frame. One Runnable removes the
 * notice and is shared by the tap handler and the 5 s timer, so whichever fires first takes it
 * away. The listener is read at tap time, so it can be set after showing.
 */
package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvirix.live.R;

/**
 * A notice over the top of an activity that a diamond reward is ready: a tap closes it and tells
 * its listener; untouched it goes after 5 s.
 */
public class FloatNotification {
    private final Activity activity;
    private OnNotificationClickListener listener;

    private FloatNotification(Activity activity) {
        this.activity = activity;
    }

    public static FloatNotification build(Activity activity) {
        return new FloatNotification(activity);
    }

    public FloatNotification setOnNotificationClickListener(OnNotificationClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void showNotification() {
        // A missing or finishing activity gets no notice.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        TextView notice = new TextView(activity);
        notice.setText(R.string.message_reward_float);
        notice.setBackgroundResource(R.drawable.dialog_bg_row);
        int padding = ScreenUtil.dp2px(12);
        notice.setPadding(padding, padding, padding, padding);
        Runnable remove = () -> content.removeView(notice);
        notice.setOnClickListener(v -> {
            remove.run();
            if (listener != null) {
                listener.onNotificationClick();
            }
        });
        content.addView(notice, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // The timer is posted through the notice's own queue, so the removal runs on the UI
        // thread.
        notice.postDelayed(remove, 5000);
    }
}
