package com.solvirix.live.module.moments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentFactory;
import androidx.lifecycle.ViewModelProvider;

import com.common.architecture.base.mvvm.viewmodel.BaseViewModel;
import com.solvirix.live.data.source.http.response.MomentsListResponse;

/**
 * A moment full screen: shows MomentUserDynamicItemFragment and holds the MomentEventViewModel it
 * shares; the fragment finishes it after its exit transition.
 */
public class MomentPreviewActivity extends FragmentActivity {
    private static final String KEY_MOMENT = "moment";
    private static final String KEY_PAGE_INDEX = "page_index";
    private static final String KEY_FROM = "from";

    /** Opens the moment, at that picture (pageIndex; -1 for the auto advance from the first). */
    public static void start(Context context, MomentsListResponse.Moment moment, int pageIndex, int from,
                             String pageNode) {
        // The moment goes as a Serializable extra and comes back through getSerializableExtra in
        // the factory.
        context.startActivity(new Intent(context, MomentPreviewActivity.class).putExtra(KEY_MOMENT, moment)
                .putExtra(KEY_PAGE_INDEX, pageIndex).putExtra(KEY_FROM, from)
                .putExtra(BaseViewModel.ParameterField.PAGE_NODE, pageNode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is read before the factory is set, so the factory and the view model share the same
        // value.
        int from = getIntent().getIntExtra(KEY_FROM, 0);
        // The fragment takes the moment through its constructor, so the factory builds it from the
        // intent, also when saved state is restored.
        getSupportFragmentManager().setFragmentFactory(new FragmentFactory() {
            @NonNull
            @Override
            public Fragment instantiate(@NonNull ClassLoader classLoader, @NonNull String className) {
                if (!className.equals(MomentUserDynamicItemFragment.class.getName())) {
                    return super.instantiate(classLoader, className);
                }
                // The page index defaults to -1, the auto advance from the first picture, when the
                // intent lacks it.
                return MomentUserDynamicItemFragment.create(getIntent().getStringExtra(BaseViewModel.ParameterField.PAGE_NODE),
                        (MomentsListResponse.Moment) getIntent().getSerializableExtra(KEY_MOMENT),
                        getIntent().getIntExtra(KEY_PAGE_INDEX, -1), from);
            }
        });
        // The factory must be in place before super.onCreate, which restores saved fragments
        // through it.
        super.onCreate(savedInstanceState);
        // This is set on every create, restored or not, so the shared view model always carries
        // the launch source.
        new ViewModelProvider(this).get(MomentEventViewModel.class).setFrom(from);
        // After a restore the fragment manager has brought the fragment back already; adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            // commitNow puts the fragment in place before onCreate returns.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                    MomentUserDynamicItemFragment.class, null).commitNow();
        }
    }
}
