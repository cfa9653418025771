/*
 * Base for spinner adapters: getView and getDropDownView share one bind step, and each uses its
 * own layout. A subclass supplies items by position through getItemInDataset. The callback's text,
 * or String.valueOf when there is no callback, fills the row, and the row takes the alignment's
 * gravity.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvirix.live.ui.widget.spinner.PopUpTextAlignment;

/**
 * Spinner adapter base: rows come from layoutId (the drop-down from dropDownLayoutId), each a
 * TextView showing the callback's text for the item, aligned as asked.
 */
public abstract class SpinnerAdapter extends BaseAdapter {
    public final Context context;
    public final int layoutId;
    public final int dropDownLayoutId;
    public final SpinnerCallback callback;
    public final PopUpTextAlignment alignment;

    public SpinnerAdapter(Context context, int layoutId, int dropDownLayoutId, SpinnerCallback callback,
                          PopUpTextAlignment alignment) {
        this.context = context;
        this.layoutId = layoutId;
        this.dropDownLayoutId = dropDownLayoutId;
        this.callback = callback;
        this.alignment = alignment;
    }

    public abstract Object getItemInDataset(int position);

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when the dataset is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView, parent, layoutId);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView, parent, dropDownLayoutId);
    }

    private View bindRow(int position, View convertView, ViewGroup parent, int layout) {
        // A recycled row is reused as is. The layout's root must be a TextView, or this cast
        // fails.
        TextView textView = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layout, parent, false));
        Object item = getItemInDataset(position);
        // Without a callback, a null item shows the text "null".
        textView.setText(callback != null ? callback.format(item) : String.valueOf(item));
        // Gravity is set on every bind, so a recycled row does not keep an old alignment.
        textView.setGravity(alignment.gravity);
        return textView;
    }
}
