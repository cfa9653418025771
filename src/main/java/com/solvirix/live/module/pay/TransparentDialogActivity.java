package com.solvirix.live.module.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.architecture.base.mvvm.viewmodel.BaseViewModel;
import com.solvirix.live.R;
import com.solvirix.live.app.VideoChatApp;
import com.solvirix.live.module.common.PlainPageActivity;

/**
 * Hosts a dialog where no fragment activity is on top, a plain screen here: type 2 is the
 * rewarded diamonds.
 */
public class TransparentDialogActivity extends PlainPageActivity {

    public TransparentDialogActivity() {
        // The screen's title is the reward string.
        super(R.string.message_reward);
    }

    /** Without an activity it starts from the application, in a new task. */
    public static void start(Activity activity, int type, int value, String extra, String pageNode) {
        // A null activity falls back to the application context.
        Context context = activity != null ? activity : VideoChatApp.get();
        Intent intent = new Intent(context, TransparentDialogActivity.class).putExtra("type", type)
                .putExtra("value", value).putExtra("extra", extra)
                .putExtra(BaseViewModel.ParameterField.PAGE_NODE, pageNode);
        if (activity == null) {
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
