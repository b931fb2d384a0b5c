/*
 * Holds a list of items and turns each position into a view. getView gets a recycled or new holder
 * from ViewHolder.obtain for the layout that getLayoutId returns, then passes it to convert2 along
 * with the item. getItems, getCount and getItem all treat a null list as empty, and setItems
 * ignores null.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for single-layout list adapters: subclasses fill the view in convert2 (or convert) and may override
 * getLayoutId to vary the layout per item.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected LayoutInflater inflater;
    protected Context context;
    protected List<T> items;
    protected final int layoutRes;

    public BaseListAdapter(Context context, List<T> items, int layoutRes) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.layoutRes = layoutRes;
    }

    public List<T> getItems() {
        // The empty list returned for null is new on each call and is not stored, so adding to it
        // does not change the adapter.
        if (items == null)
            return new ArrayList<T>();
        return items;
    }

    public void setItems(List<T> items) {
        if (items != null) {
            // Only swaps the reference and does not call notifyDataSetChanged; the caller must do
            // that for the list to redraw.
            this.items = items;
        }
    }

    @Override
    public int getCount() {
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // Returns null for a null or empty list; otherwise an out-of-range position throws from
        // List.get.
        if (items == null || items.size() == 0)
            return null;
        else
            return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Order matters: the holder must exist, with the right layout for this item, before
        // convert2 fills it.
        ViewHolder holder = createHolder(position, convertView, parent);
        convert2(holder, getItem(position), position);
        return holder.getItemView();
    }

    public int getLayoutId(T item, int position) {
        return layoutRes;
    }

    /** Fills the holder's view for the item; adapters override this or convert, one hook under two names. */
    public void convert2(ViewHolder holder, T item, int position) {
        convert(holder, item, position);
    }

    public void convert(ViewHolder holder, T item, int position) {
    }

    private ViewHolder createHolder(int position, View convertView, ViewGroup parent) {
        // getItem runs here and again in getView, so getLayoutId sees the same item that convert2
        // will receive.
        return ViewHolder.obtain(context, convertView, parent, getLayoutId(getItem(position), position), position);
    }
}
