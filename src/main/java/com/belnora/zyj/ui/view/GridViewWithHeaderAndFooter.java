/*
 * Wraps the caller's adapter in RowAdapter. RowAdapter lays out one full row of columns() cells
 * per header, then the items padded with blanks to the end of their row, then one row per footer.
 * The first cell of each header or footer row returns a FullWidthLayout, measured to the grid's
 * whole width, so the view spans the row over its invisible blank neighbours. getAdapter returns
 * the caller's adapter, and the item listeners convert wrapper positions through itemPosition, so
 * callers only see their own positions. Adding or removing headers or footers notifies the
 * wrapper, and the grid lays out again.
 */
package com.belnora.zyj.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A GridView with header and footer views, each a whole row above or below the cells. The item
 * listeners get the position of the item in the caller's adapter; taps on headers and footers are
 * not reported.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final List<View> headers = new ArrayList<View>();
    private final List<View> footers = new ArrayList<View>();
    /**
     * Each header or footer keeps one holder, reused on every getView for its row.
     */
    private final Map<View, FullWidthLayout> holders = new HashMap<View, FullWidthLayout>();
    /**
     * This is the caller's adapter, returned by getAdapter. GridView itself is given rowAdapter.
     */
    private ListAdapter original;
    /**
     * rowAdapter is null until an adapter is set; changed then does nothing, and the header and
     * footer lists are read once a wrapper exists.
     */
    private RowAdapter rowAdapter;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View v) {
        headers.add(v);
        changed();
    }

    public void addHeader(View v) {
        addHeaderView(v);
    }

    public void addHeadView(View v) {
        addHeaderView(v);
    }

    public void addFooterView(View v) {
        footers.add(v);
        changed();
    }

    public void addFooter(View v) {
        addFooterView(v);
    }

    public boolean removeHeaderView(View v) {
        // The adapter is notified even when v was not in the list.
        boolean removed = headers.remove(v);
        changed();
        return removed;
    }

    public boolean removeFooterView(View v) {
        boolean removed = footers.remove(v);
        changed();
        return removed;
    }

    /** Lays a footer out again after its content changed. */
    public void refreshFooter(View v) {
        // requestLayout on its own would leave the grid's row at its old height; the notify makes
        // the grid measure the row again.
        v.requestLayout();
        changed();
    }

    public int getHeaderViewCount() {
        return headers.size();
    }

    public int getFooterViewCount() {
        return footers.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (rowAdapter != null) {
            // Unregisters from the previous caller adapter so its changes no longer reach the old
            // wrapper.
            rowAdapter.items.unregisterDataSetObserver(rowAdapter.observer);
        }
        original = adapter;
        // A null adapter leaves both fields null. Otherwise the new wrapper registers itself as an
        // observer of the caller's adapter.
        rowAdapter = adapter == null ? null : new RowAdapter(adapter);
        super.setAdapter(rowAdapter);
    }

    @Override
    public ListAdapter getAdapter() {
        return original;
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header cells, footer cells and blanks map to -1 and are dropped here.
                int item = itemPosition(position);
                if (item >= 0) {
                    listener.onItemClick(parent, view, item, id);
                }
            }
        });
    }

    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(listener == null ? null : new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int item = itemPosition(position);
                // Returning false for anything that isn't an item leaves the long press
                // unconsumed.
                return item >= 0 && listener.onItemLongClick(parent, view, item, id);
            }
        });
    }

    private void changed() {
        if (rowAdapter != null) {
            rowAdapter.notifyDataSetChanged();
        }
    }

    private int columns() {
        // getNumColumns can report AUTO_FIT (-1) before layout; the minimum of 1 keeps every
        // division and modulo below valid.
        return Math.max(1, getNumColumns());
    }

    /** The position in the caller's adapter of a grid position; -1 for headers, footers and gaps. */
    private int itemPosition(int position) {
        // For example, 2 headers in 3 columns take 6 cells, so position 8 is item 2 and position 5
        // gives -1.
        int item = position - headers.size() * columns();
        // The upper bound excludes the blanks after the last item and all footer cells.
        return original != null && item >= 0 && item < original.getCount() ? item : -1;
    }

    /** Cells of the grid: a row per header, the items, blanks to the row's end, a row per footer. */
    private class RowAdapter extends BaseAdapter {
        private static final int TYPE_ROW = 0;
        private static final int TYPE_BLANK = 1;
        private final ListAdapter items;
        private final DataSetObserver observer;

        RowAdapter(ListAdapter items) {
            this.items = items;
            // The observer passes the caller's changes on, so the grid refreshes when the caller's
            // data changes.
            items.registerDataSetObserver(observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int itemCells() {
            int n = items.getCount();
            int c = columns();
            // The count rounds up to whole rows; for example, 7 items in 3 columns give 9 cells, 2
            // of them blank.
            return (n + c - 1) / c * c;
        }

        @Override
        public int getCount() {
            // For example, 1 header, 1 footer, 3 columns and 7 items give 6 + 9 = 15 cells.
            return (headers.size() + footers.size()) * columns() + itemCells();
        }

        /** The header or footer whose row holds position, or null. */
        private View rowView(int position) {
            int c = columns();
            int headerCells = headers.size() * c;
            if (position < headerCells) {
                // Integer division gives the header's row; for example, position 4 in 3 columns is
                // header 1.
                return headers.get(position / c);
            }
            int footerStart = headerCells + itemCells();
            if (position >= footerStart) {
                // With 1 header row and 9 item cells in 3 columns, footers start at 12, so
                // position 14 is footer 0.
                return footers.get((position - footerStart) / c);
            }
            return null;
        }

        private boolean isRowStart(int position) {
            // Header and item cell counts are both multiples of the column count, so every header
            // or footer row starts at a position where position % columns() is 0.
            return rowView(position) != null && position % columns() == 0;
        }

        @Override
        public Object getItem(int position) {
            int item = itemPosition(position);
            return item >= 0 ? items.getItem(item) : null;
        }

        @Override
        public long getItemId(int position) {
            int item = itemPosition(position);
            return item >= 0 ? items.getItemId(item) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return items.hasStableIds();
        }

        @Override
        public boolean isEnabled(int position) {
            int item = itemPosition(position);
            return item >= 0 && items.isEnabled(item);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // This is false because header, footer and blank cells are disabled.
            return false;
        }

        @Override
        public int getViewTypeCount() {
            // Types 0 and 1 are kept for the wrapper, and the caller's types are shifted up by 2
            // to make room.
            return items.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int item = itemPosition(position);
            if (item >= 0) {
                int type = items.getItemViewType(item);
                // Negative types such as IGNORE_ITEM_VIEW_TYPE keep their value and are not
                // shifted.
                return type < 0 ? type : type + 2;
            }
            // Holders use IGNORE_ITEM_VIEW_TYPE, so the grid never offers them as a convertView
            // for another position. Blanks all share TYPE_BLANK and are recycled among themselves.
            return isRowStart(position) ? IGNORE_ITEM_VIEW_TYPE : TYPE_BLANK;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int item = itemPosition(position);
            if (item >= 0) {
                return items.getView(item, convertView, parent);
            }
            View row = rowView(position);
            if (isRowStart(position)) {
                // one holder per header or footer, so a second call (a measure, then a layout)
                // gives the same view instead of taking the row out of the one shown
                FullWidthLayout holder = holders.get(row);
                if (holder == null) {
                    holder = new FullWidthLayout(parent.getContext());
                    holders.put(row, holder);
                }
                // A view can have only one parent, so a row that sits elsewhere is detached before
                // it is added to its holder.
                if (row.getParent() != holder) {
                    if (row.getParent() instanceof ViewGroup) {
                        ((ViewGroup) row.getParent()).removeView(row);
                    }
                    holder.addView(row);
                }
                return holder;
            }
            // The rest of a header row, and the blanks after the last item, take no taps and
            // keep the row's height.
            View blank = convertView != null ? convertView : new View(parent.getContext());
            // INVISIBLE keeps the cell's space but draws nothing.
            blank.setVisibility(INVISIBLE);
            // In a header or footer row the blank copies the row view's current height, which is 0
            // before that view is laid out. Blanks after the items have no row view and get 0.
            blank.setMinimumHeight(row != null ? row.getHeight() : 0);
            return blank;
        }
    }

    /** Holds a header or footer and measures it to the grid's whole width. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The row takes the grid's measured width less its padding. Before the grid is
            // measured, the width is not positive and the incoming one-column spec is kept.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - horizontalPadding();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private int horizontalPadding() {
        return getPaddingLeft() + getPaddingRight();
    }
}
