package com.solvirix.live.module.task;

import android.content.Context;
import android.content.Intent;

import com.solvirix.live.R;
import com.solvirix.live.module.common.PlainPageActivity;

/**
 * The daily tasks and their rules, a plain screen here: it shows its title.
 */
public class MissionRuleActivity extends PlainPageActivity {

    /**
     * Only its title sets this page apart from the other plain pages.
     */
    public MissionRuleActivity() {
        super(R.string.profile_task);
    }

    /** Opened from the application context too, so it starts in a new task. */
    public static void start(Context context, int from) {
        // from is passed in the "from" extra.
        context.startActivity(new Intent(context, MissionRuleActivity.class).putExtra("from", from)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
