package com.solvirix.live.module.common.mvvm.pop;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.common.architecture.base.mvvm.viewmodel.BaseViewModel;

/**
 * The me page's start: a translucent activity that shows the me page over itself. Plain until the
 * me page's issue brings ProfileBottomPop.
 */
public class TransparentPopActivity extends FragmentActivity {

    public static void start(Activity activity, int type, String pageNode) {
        activity.startActivity(new Intent(activity, TransparentPopActivity.class).putExtra("type", type)
                .putExtra(BaseViewModel.ParameterField.PAGE_NODE, pageNode));
    }
}
