package com.solvirix.live.module.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solvirix.live.R;

/**
 * The official and system messages, a plain screen here: it shows which of the two it is.
 */
public class OfficialMessageActivity extends FragmentActivity {

    /** type "1" opens the system messages, others the official ones. */
    public static void startOfficialActivity(Context context, long conversationId, String from, String type) {
        // The type travels as a string and is compared with equals, so it must be passed as the
        // text "1", not a number.
        context.startActivity(new Intent(context, OfficialMessageActivity.class).putExtra("id", conversationId)
                .putExtra("from", from).putExtra("type", type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is entry 3 of message_conv_names for type "1" and entry 4 for any other type,
        // null included, so that array needs at least five entries.
        setContentView(R.layout.layout_plain_page);
        ((TextView) findViewById(R.id.tv_title)).setText(getResources().getStringArray(R.array.message_conv_names)
                ["1".equals(getIntent().getStringExtra("type")) ? 3 : 4]);
    }
}
