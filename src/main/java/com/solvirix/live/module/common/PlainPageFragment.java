/*
 * Inflates the plain page layout and puts the subclass's title string resource on it, then returns
 * it as the fragment's view.
 */
package com.solvirix.live.module.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.solvirix.live.R;

/**
 * A plain page (layout_plain_page) that shows only its title.
 */
public class PlainPageFragment extends Fragment {
    private final int titleRes;

    protected PlainPageFragment(int titleRes) {
        this.titleRes = titleRes;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the layout's root view to be a TextView itself; any other root throws
        // ClassCastException.
        TextView title = (TextView) inflater.inflate(R.layout.layout_plain_page, container, false);
        title.setText(titleRes);
        return title;
    }
}
