package com.solvirix.live.module.profile.edit;

import com.solvirix.live.R;
import com.solvirix.live.module.common.PlainPageActivity;

/**
 * The profile editor, a plain screen here: it shows its title.
 */
public class EditProfileActivity extends PlainPageActivity {

    /**
     * Only the title resource sets this page apart from the other plain pages.
     */
    public EditProfileActivity() {
        super(R.string.profile_edit);
    }
}
