/*
 * Sets the plain page layout and writes the subclass's title string resource, passed to the
 * constructor, into its tv_title view.
 */
package com.solvirix.live.module.common;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solvirix.live.R;

/**
 * A plain screen (layout_plain_page) that shows only its title.
 */
public class PlainPageActivity extends FragmentActivity {
    private final int titleRes;

    protected PlainPageActivity(int titleRes) {
        this.titleRes = titleRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain tv_title, or the next line fails on a null view.
        setContentView(R.layout.layout_plain_page);
        ((TextView) findViewById(R.id.tv_title)).setText(titleRes);
    }
}
