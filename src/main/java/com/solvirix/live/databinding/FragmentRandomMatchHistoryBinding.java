/*
 * Wraps an already inflated fragment_random_match_history view and exposes its RecyclerView and
 * empty view by id.
 */
package com.solvirix.live.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solvirix.live.R;

/**
 * Binding over fragment_random_match_history: the rows and the empty view.
 */
public final class FragmentRandomMatchHistoryBinding {
    private final View root;
    public final RecyclerView recyclerView;
    public final View emptyView;

    private FragmentRandomMatchHistoryBinding(View root) {
        this.root = root;
        recyclerView = root.findViewById(R.id.recycler_view);
        // Both lookups run once, in the constructor; an id that is not found leaves that field
        // null.
        emptyView = root.findViewById(R.id.empty_view);
    }

    public View getRoot() {
        return root;
    }

    public static FragmentRandomMatchHistoryBinding bind(View root) {
        return new FragmentRandomMatchHistoryBinding(root);
    }
}
