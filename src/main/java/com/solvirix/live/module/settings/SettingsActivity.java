package com.solvirix.live.module.settings;

import com.solvirix.live.R;
import com.solvirix.live.module.common.PlainPageActivity;

/**
 * The settings, a plain screen here: it shows its title.
 */
public class SettingsActivity extends PlainPageActivity {

    /**
     * Only the title resource sets this page apart from the other plain pages.
     */
    public SettingsActivity() {
        super(R.string.profile_settings);
    }
}
