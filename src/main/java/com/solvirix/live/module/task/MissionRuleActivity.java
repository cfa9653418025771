package com.solvirix.live.module.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solvirix.live.R;

/**
 * The daily tasks and their rules, a plain screen here: it shows its title.
 */
public class MissionRuleActivity extends FragmentActivity {

    /** Opened from the application context too, so it starts in a new task. */
    public static void start(Context context, int from) {
        context.startActivity(new Intent(context, MissionRuleActivity.class).putExtra("from", from)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_plain_page);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.profile_task);
    }
}
