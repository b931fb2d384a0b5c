package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Text adapter of a WheelView: each item is inflated from a layout and its text view shows
 * getItemText(index). The item at currentItem gets the selected text size, the others the normal
 * one. Remembers the item views it has made, for callers that restyle them.
 */
public abstract class WheelAdapterBase {

    protected Context context;
    private final LayoutInflater inflater;
    private final int itemResourceId;
    private int itemTextResourceId;
    private final int currentItem;
    private final int selectedTextSize;
    private final int normalTextSize;
    private final ArrayList<View> itemViews = new ArrayList<View>();

    protected WheelAdapterBase(Context context, int itemResource, int itemTextResource, int currentItem,
            int selectedTextSize, int normalTextSize) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.currentItem = currentItem;
        this.selectedTextSize = selectedTextSize;
        this.normalTextSize = normalTextSize;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResourceId = itemTextResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /** The view of item index (convertView reused when given), or null when index is out of range. */
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = convertView != null ? convertView : inflater.inflate(itemResourceId, parent, false);
        TextView textView = getTextView(view);
        if (textView != null) {
            textView.setText(getItemText(index));
            textView.setTextSize(index == currentItem ? selectedTextSize : normalTextSize);
        }
        if (!itemViews.contains(view)) {
            itemViews.add(view);
        }
        return view;
    }

    /** A blank row, for the places above the first and below the last item. */
    public View getEmptyItem(ViewGroup parent) {
        View view = inflater.inflate(itemResourceId, parent, false);
        TextView textView = getTextView(view);
        if (textView != null) {
            textView.setText("");
            textView.setTextSize(normalTextSize);
        }
        return view;
    }

    public ArrayList<View> getItemViews() {
        return itemViews;
    }

    /** Forgets the item views, when the wheel drops them. */
    public void clearItemViews() {
        itemViews.clear();
    }

    private TextView getTextView(View view) {
        View text = itemTextResourceId != 0 ? view.findViewById(itemTextResourceId) : view;
        return text instanceof TextView ? (TextView) text : null;
    }
}
