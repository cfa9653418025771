package unnamed;

import android.view.View;

/**
 * Told when a view inside a list row of adapter A (a button of the row) is tapped.
 */
public interface OnItemChildClickListener<A> {
    /**
     * view is the tapped child; position is the row's place in the adapter.
     */
    void onItemChildClick(A adapter, View view, int position);
}
