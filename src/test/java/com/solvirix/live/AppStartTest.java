/*
 * Robolectric checks of two start paths. The launcher intent must open MainActivity on the message
 * page under the app's own Application. CommonContainerActivity must build the fragment named in
 * its intent, hand it the page node and arguments, and put it in the content view.
 */
package com.solvirix.live;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import androidx.fragment.app.Fragment;

import com.common.architecture.base.mvvm.viewmodel.BaseViewModel;
import com.solvirix.live.app.VideoChatApp;
import com.solvirix.live.module.common.CommonContainerActivity;
import com.solvirix.live.module.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherIntentOpensTheMessagePage() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.solvirix.live");
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(VideoChatApp.get(), activity.getApplication());
        assertEquals("Messages", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // Checks raw resource id literals against the app's resources: the string literal must
        // resolve to "Friday", and the animation literal must equal R.anim.slide_in_bottom and
        // load without an exception.
        assertEquals("Friday", activity.getString(0x7f120116));
        assertEquals(0x7f010040, R.anim.slide_in_bottom);
        activity.getResources().getAnimation(0x7f010040);
    }

    public static class PageFragment extends Fragment {
        /**
         * There is no no-argument constructor, so the test passes only if the container creates
         * the fragment through this constructor with the PAGE_NODE extra.
         */
        final String pageNode;

        public PageFragment(String pageNode) {
            this.pageNode = pageNode;
        }
    }

    @Test
    public void containerShowsTheNamedFragmentWithItsArguments() {
        Bundle arguments = new Bundle();
        arguments.putInt("uid", 42);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonContainerActivity.class)
                .putExtra(BaseViewModel.ParameterField.CLASS, PageFragment.class.getName())
                .putExtra(BaseViewModel.ParameterField.BUNDLE, arguments)
                .putExtra(BaseViewModel.ParameterField.PAGE_NODE, "profile");
        CommonContainerActivity activity = Robolectric.buildActivity(CommonContainerActivity.class, intent).setup().get();
        // The container is expected to place the fragment in android.R.id.content.
        PageFragment fragment = (PageFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("profile", fragment.pageNode);
        assertEquals(42, fragment.requireArguments().getInt("uid"));
    }
}
