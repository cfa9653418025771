package com.solvirix.live.module.moments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.solvirix.live.R;

/**
 * The moments list, a plain screen here: it shows its title.
 */
public class MomentsListFragment extends Fragment {
    protected final String pageNode;

    public MomentsListFragment(String pageNode) {
        this.pageNode = pageNode;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = (TextView) inflater.inflate(R.layout.layout_plain_page, container, false);
        title.setText(R.string.profile_moments);
        return title;
    }
}
