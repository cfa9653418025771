/*
 * Backs a SpinnerAdapter with a List supplied by the caller, answering the count and item lookups
 * directly from that list.
 */
package unnamed;

import android.content.Context;

import com.solvirix.live.ui.widget.spinner.PopUpTextAlignment;

import java.util.List;

public class SpinnerListAdapter<T> extends SpinnerAdapter {
    /**
     * Held by reference, so later changes to the list show up in getCount and getItem.
     */
    public final List<T> items;

    public SpinnerListAdapter(Context context,
                              List<T> items,
                              int layoutId,
                              int dropDownLayoutId,
                              SpinnerCallback callback,
                              PopUpTextAlignment alignment) {
        super(context, layoutId, dropDownLayoutId, callback, alignment);

        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getItem(int i) {
        // An index outside 0 to size-1 throws the list's IndexOutOfBoundsException.
        return items.get(i);
    }

    /**
     * Returns the same element that getItem returns for the same position.
     */
    @Override public T getItemInDataset(int position) {
        return items.get(position);
    }
}
