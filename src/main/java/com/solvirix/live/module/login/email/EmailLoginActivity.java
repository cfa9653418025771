package com.solvirix.live.module.login.email;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solvirix.live.R;

/**
 * Signing in with an email, or binding one to the account, a plain screen here: it shows its title.
 */
public class EmailLoginActivity extends FragmentActivity {

    public static void start(Context context, boolean bind, boolean fromLogin) {
        context.startActivity(new Intent(context, EmailLoginActivity.class).putExtra("bind", bind)
                .putExtra("from_login", fromLogin));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_plain_page);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.profile_email);
    }
}
