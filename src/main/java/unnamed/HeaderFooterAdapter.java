package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter of a list of items with header views above and footer views below them.
 * Subclasses build and bind the item rows; a tap on an item row reports its index and item.
 */
public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, Object dataItem);
    }

    /** Holds a header or footer view. */
    public static class FixedViewHolder extends RecyclerView.ViewHolder {
        public FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static final int TYPE_HEADER = 1 << 20;
    private static final int TYPE_FOOTER = 2 << 20;

    private final List<View> headers = new ArrayList<View>();
    private final List<View> footers = new ArrayList<View>();
    private List<T> items = new ArrayList<T>();
    private OnItemClickListener listener;

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position, T item);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        if (!headers.contains(view)) {
            headers.add(view);
            notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        if (!footers.contains(view)) {
            footers.add(view);
            notifyDataSetChanged();
        }
    }

    /** Takes all footer views away. */
    public void removeFooterView() {
        if (!footers.isEmpty()) {
            footers.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + items.size() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER + position;
        }
        int item = position - headers.size();
        if (item < items.size()) {
            return 0;
        }
        return TYPE_FOOTER + item - items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View fixed = null;
        if (viewType >= TYPE_FOOTER) {
            fixed = footers.get(viewType - TYPE_FOOTER);
        } else if (viewType >= TYPE_HEADER) {
            fixed = headers.get(viewType - TYPE_HEADER);
        }
        if (fixed != null) {
            if (fixed.getParent() instanceof ViewGroup) {
                ((ViewGroup) fixed.getParent()).removeView(fixed);
            }
            return new FixedViewHolder(fixed);
        }
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final int item = position - headers.size();
        if (item < 0 || item >= items.size()) {
            return;
        }
        onBindViewHolder(holder, item, items.get(item));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition() - headers.size();
                if (listener != null && index >= 0 && index < items.size()) {
                    listener.onItemClick(index, items.get(index));
                }
            }
        });
    }
}
