package com.solvirix.live.module.moments;

import com.solvirix.live.R;
import com.solvirix.live.module.common.PlainPageFragment;

/**
 * The moments list, a plain screen here: it shows its title.
 */
public class MomentsListFragment extends PlainPageFragment {

    public MomentsListFragment(String pageNode) {
        // Only the title string goes to the plain page.
        super(R.string.profile_moments);
    }
}
