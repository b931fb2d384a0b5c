/*
 * Row view for one note cell: a date label above a grid of the note's resources. initView inflates
 * the layout, binds the label and grid through Butter Knife, and gives the grid an initially empty
 * NotesGridAdapter and a click handler. bindCell stores the CellItem as the view's tag and fills
 * the label and adapter. The click handler reads that tag back and reports the tapped resource
 * through the CellClickListener. The date label is hidden when the previous cell falls on the same
 * day.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.view.NoScrollGridView;

import java.util.List;

import cyviro.model.KModelCell;

import uilib.components.NTTextView;

import unnamed.PriceFormatter;
import unnamed.NotesGridAdapter;
import unnamed.ViewInflater;
import unnamed.Logger;
import unnamed.DateUtil;

public class NTCellView extends LinearLayout {

    @BindView(R.id.tv_time)
    NTTextView mNTTextView;

    @BindView(R.id.gl_cell)
    NoScrollGridView mGridViewCell;

    /**
     * Set through setICellViewOnClick; it may stay null, and grid taps are then ignored.
     */
    private CellClickListener listener;
    /**
     * Package-visible adapter that is created once per view and refilled with setItems on each
     * bind.
     */
    NotesGridAdapter adapter;

    public void setICellViewOnClick(CellClickListener iCellViewOnClick) {
        this.listener = iCellViewOnClick;
    }

    /**
     * Only onClick is invoked from within this view.
     */
    public interface CellClickListener {
        void onClick(ZYJData.CellItem cell, KModelCell.KResource resource);
        void  onCellAttached(ZYJData.CellItem item);
        void  onCellDetached(ZYJData.CellItem item);
        void  onCellChanged(ZYJData.CellItem item);
    }

    public NTCellView(Context context) {
        super(context);
        initView(context);
    }

    public NTCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        Logger.log("CheckClick", "NTCellView dispatchTouchEvent", result, PriceFormatter.getActionName(ev.getAction()));
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        Logger.log("CheckClick", "NTCellView onTouchEvent", result, PriceFormatter.getActionName(event.getAction()));
        return result;
    }

    private void initView(Context context){
        LinearLayout.LayoutParams lpRoot = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpRoot.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(lpRoot);
        setOrientation(VERTICAL);

        LinearLayout root = (LinearLayout) ViewInflater.inflate(R.layout.layout_cell, null);
        ButterKnife.bind(this, root);

        // Starts with no items; showCell and showCellWithPrevious supply the resource list later.
        adapter = new NotesGridAdapter(context, null, R.layout.layout_notes_grid_item);

        mGridViewCell.setAdapter(adapter);
        mGridViewCell.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on a position with no resource, or taps made while no listener is set, are
                // dropped.
                KModelCell.KResource resource = adapter.getItem(position);
                if (listener == null || resource == null) {
                    return;
                }

                // The tag is the CellItem stored by bindCell, so a tap before any bind passes null
                // as the cell.
                ZYJData.CellItem cellItem = (ZYJData.CellItem) getTag();
                CellClickListener listener = NTCellView.this.listener;
                listener.onClick(cellItem, resource);
            }
        });

        LinearLayout.LayoutParams lpItem = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpItem.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        addView(root, lpItem);
    }

    private void showCell(int position, boolean last, ZYJData.CellItem cellItem) {
        if (cellItem == null) {
            return;
        }

        KModelCell.KCell cell = cellItem.cell;
        long timeStamp = cell.getTimeStamp();
        // A zero server timestamp falls back to the client timestamp, and the result is formatted
        // as yyyy-MM-dd.
        String text = DateUtil.formatTime(0 == timeStamp
                ? cell.getClientTimeStamp() : timeStamp, "yyyy-MM-dd");
        mNTTextView.setText(text);
        mNTTextView.setVisibility(VISIBLE);

        List<KModelCell.KResource> resources = cellItem.note.getResourceListList();
        adapter.setItems(resources);
    }

    private void showCellWithPrevious(int position, boolean last, ZYJData.CellItem cellItem, ZYJData.CellItem previousItem) {
        if (cellItem == null) {
            return;
        }

        KModelCell.KCell cell = cellItem.cell;
        long timeStamp = cell.getTimeStamp();
        if (0 == timeStamp) {
            timeStamp = cell.getClientTimeStamp();
        }

        String text;
        text = DateUtil.formatTime(timeStamp, "yyyy-MM-dd");

        // Only the previous cell's server timestamp is checked, and the date is shown when it is
        // zero. Otherwise both times are formatted as day strings and the label is hidden when
        // they match. In a list bound with predecessors, a cell on the same day as the one before
        // it therefore shows no date.
        long preTime = previousItem.cell.getTimeStamp();
        if (preTime == 0) {
            mNTTextView.setVisibility(VISIBLE);
            mNTTextView.setText(text);
        } else {
            String this_time = DateUtil.formatTime(timeStamp,"yyyy-MM-dd");
            String pre_time = DateUtil.formatTime(preTime,"yyyy-MM-dd");
            if ( this_time.equals(pre_time) ) {
                mNTTextView.setVisibility(GONE);
            } else {
                mNTTextView.setVisibility(VISIBLE);
                mNTTextView.setText(text);
            }
        }

        List<KModelCell.KResource> resources = cellItem.note.getResourceListList();
        adapter.setItems(resources);
    }

    public void bindCell(int position, boolean last, ZYJData.CellItem cellItem, ZYJData.CellItem cellItemPrevious) {
        // The tag holds the last bound CellItem. Binding the same instance again, compared by
        // identity, returns early without redrawing.
        Object tag = getTag();
        if (tag != null) {
            boolean changed = tag != cellItem;
            if (changed) {
                // showCell with a null item returns at once, so the redraw further down does all
                // of the updating.
                showCell(position, last, null);
            } else {
                return;
            }
        }

        // The tag is set before drawing so the click handler sees the new item.
        setTag(cellItem);
        // Without a previous item the date is always shown. position and last are passed through
        // but not read by either method.
        if (cellItemPrevious != null) {
            showCellWithPrevious(position, last, cellItem, cellItemPrevious);
        } else {
            showCell(position, last, cellItem);
        }
    }

}
