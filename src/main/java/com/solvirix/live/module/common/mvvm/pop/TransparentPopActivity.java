package com.solvirix.live.module.common.mvvm.pop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.common.architecture.base.mvvm.viewmodel.BaseViewModel;
import com.lxj.xpopup.core.BasePopupView;
import com.solvirix.live.module.profile.ProfileBottomPop;

import unnamed.PopResult;

/**
 * The me page's start: a translucent activity that shows the me page (ProfileBottomPop) over itself.
 * The pop finishes the activity when dismissed; activity results go to the pop.
 */
public class TransparentPopActivity extends FragmentActivity {
    private ProfileBottomPop profilePop;

    /** type 0 is the me page, the only pop this activity shows. */
    public static void start(Activity activity, int type, String pageNode) {
        activity.startActivity(new Intent(activity, TransparentPopActivity.class).putExtra("type", type)
                .putExtra(BaseViewModel.ParameterField.PAGE_NODE, pageNode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page node comes from the extra put by start, and is null if absent.
        PopResult<BasePopupView, ProfileBottomPop> result = ProfileBottomPop.create(this,
                getIntent().getStringExtra(BaseViewModel.ParameterField.PAGE_NODE));
        // Kept so activity results can reach the pop; onCreate runs before any result arrives.
        profilePop = result.getPop();
        result.getPopupView().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is forwarded. The result code and data stay here.
        profilePop.onActivityResultHandle(requestCode);
    }
}
