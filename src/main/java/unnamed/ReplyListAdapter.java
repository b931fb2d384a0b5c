/*
 * Shows quick replies one per row, each with a delete link that only edit mode reveals; tapping it
 * asks the enclosing DragSortListView to drop that row. The list is held by reference, so
 * removeItem and insertItem change the caller's list, and each change calls notifyDataSetChanged
 * to redraw.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.DragSortView.DragSortListView;

import java.util.ArrayList;

/**
 * The quick replies, one a row. In edit mode each row has a delete button, which asks the list to
 * remove that row.
 */
public class ReplyListAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<ReplyDao.ReplyItem> items;
    private boolean editMode;

    public ReplyListAdapter(Context context, ArrayList<ReplyDao.ReplyItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public ArrayList<ReplyDao.ReplyItem> getItems() {
        return items;
    }

    public void updateItems(ArrayList<ReplyDao.ReplyItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * A position outside 0..size-1 is ignored, with no redraw.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * The position is clamped into 0..size: with 3 items, 7 appends at index 3 and -2 inserts at
     * the front.
     */
    public void insertItem(ReplyDao.ReplyItem item, int position) {
        items.add(Math.max(0, Math.min(position, items.size())), item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an id stays with a row slot rather than with a reply when
        // rows move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        // A row is built only when there is none to reuse. Child 0 is the reply text, which takes
        // the spare width by weight 1, and child 1 is the delete label; the binding below relies
        // on that order.
        if (row == null) {
            int pad = ImageUtils2.dpToPx(context, 15);
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            TextView content = new TextView(context);
            row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView delete = new TextView(context);
            delete.setText("删除");
            delete.setTextColor(context.getResources().getColor(R.color.blue_text));
            delete.setPadding(pad, 0, 0, 0);
            row.addView(delete);
        }
        ((TextView) row.getChildAt(0)).setText(items.get(position).dt);
        View delete = row.getChildAt(1);
        delete.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The listener is set again on every bind, so a reused row removes its current position,
        // not the one it was built for.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a DragSortListView parent can remove the row; under any other parent the
                // tap does nothing.
                if (parent instanceof DragSortListView) {
                    ((DragSortListView) parent).removeItem(position);
                }
            }
        });
        return row;
    }
}
