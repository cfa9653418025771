package com.solvirix.live.module.member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solvirix.live.R;

/**
 * The VIP member page, a plain screen here: it shows the privilege it was opened on.
 */
public class MemberActivity extends FragmentActivity {
    /**
     * Extra keys that start() writes and onCreate reads.
     */
    public static final String EXTRA_FROM_LIMIT = "from_limit";
    public static final String EXTRA_MEMBER_DATA = "member_data";
    public static final String EXTRA_FROM = "from";

    /**
     * memberData is a MemberData ordinal; fromLimit tells that a limit (e.g. translations) led here.
     */
    public static void start(Context context, boolean fromLimit, int memberData, int from) {
        Intent intent = new Intent(context, MemberActivity.class)
                .putExtra(EXTRA_FROM_LIMIT, fromLimit)
                .putExtra(EXTRA_MEMBER_DATA, memberData)
                .putExtra(EXTRA_FROM, from);
        // Starting an activity from a context that is not an Activity needs NEW_TASK, or Android
        // refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        // A missing extra counts as VIP. Only TRANSLATE gets its own text, and every other ordinal
        // shows the VIP one.
        int memberData = getIntent().getIntExtra(EXTRA_MEMBER_DATA, MemberData.VIP.ordinal());
        ((TextView) findViewById(R.id.tv_privilege)).setText(memberData == MemberData.TRANSLATE.ordinal()
                ? R.string.member_translate : R.string.member_vip);
    }
}
