package com.solvirix.live.module.login.email;

import android.content.Context;
import android.content.Intent;

import com.solvirix.live.R;
import com.solvirix.live.module.common.PlainPageActivity;

/**
 * Signing in with an email, or binding one to the account, a plain screen here: it shows its title.
 */
public class EmailLoginActivity extends PlainPageActivity {

    public EmailLoginActivity() {
        super(R.string.profile_email);
    }

    /**
     * No NEW_TASK flag is added, so context has to be an Activity. The screen reads its extras
     * under "bind" and "from_login".
     */
    public static void start(Context context, boolean bind, boolean fromLogin) {
        context.startActivity(new Intent(context, EmailLoginActivity.class).putExtra("bind", bind)
                .putExtra("from_login", fromLogin));
    }
}
