package unnamed;

import android.view.View;

/**
 * Told when a list row of adapter A is tapped.
 */
public interface OnItemClickListener<A> {
    /**
     * view is the tapped row; position is its place in the adapter.
     */
    void onItemClick(A adapter, View view, int position);
}
