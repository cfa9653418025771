package com.solvirix.live.module.profile.edit;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solvirix.live.R;

/**
 * The profile editor, a plain screen here: it shows its title.
 */
public class EditProfileActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_plain_page);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.profile_edit);
    }
}
