package com.solvirix.live.module.fairyboard.im;

import com.solvirix.live.R;
import com.solvirix.live.module.common.PlainPageFragment;

/**
 * The fiery videos board, a plain screen here: it shows its title.
 */
public class FairyBoardIMListFragment extends PlainPageFragment {

    /**
     * The (String) constructor is the one CommonContainerActivity calls.
     */
    public FairyBoardIMListFragment(String pageNode) {
        super(R.string.message_fiery);
    }
}
