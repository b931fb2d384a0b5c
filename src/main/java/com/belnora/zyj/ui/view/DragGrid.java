/*
 * A drag starts on ACTION_DOWN only if the adapter is a ChannelSortAdapter in MODE_EDIT and the
 * touched position is at least FIRST_MOVABLE. startDrag copies the cell into a bitmap, hides the
 * cell and records where the finger is inside it. dispatchDraw then paints the copy under the
 * finger. Each move over another movable cell calls moveChannel and makes that cell the drag
 * position, so the channel shifts one cell at a time. Up or cancel recycles the copy, shows all
 * children again and refreshes the adapter.
 */
package com.belnora.zyj.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import unnamed.ChannelSortAdapter;

/**
 * Channel grid whose cells can be dragged to a new place while its ChannelSortAdapter is in edit
 * mode; the first two cells stay where they are. The dragged cell follows the finger, and the
 * adapter moves the channel each time the finger passes over another cell.
 */
public class DragGrid extends GridView {
    /** Cells before this one can't be moved. */
    private static final int FIRST_MOVABLE = 2;

    /**
     * INVALID_POSITION means no drag is in progress. Any other value is the adapter position of
     * the channel being dragged, updated after every move.
     */
    private int dragPosition = INVALID_POSITION;
    private Bitmap dragImage;
    private float dragX;
    private float dragY;
    private float offsetX;
    private float offsetY;
    private final Paint paint = new Paint();

    public DragGrid(Context context) {
        super(context);
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private ChannelSortAdapter sortAdapter() {
        if (getAdapter() instanceof ChannelSortAdapter) {
            ChannelSortAdapter adapter = (ChannelSortAdapter) getAdapter();
            return adapter.getMode() == ChannelSortAdapter.MODE_EDIT ? adapter : null;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking the gesture on ACTION_DOWN sends its remaining events to onTouchEvent instead of
        // to the cell's children.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && startDrag(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            // With no drag running, only a down that starts one is consumed; every other event
            // gets GridView's normal handling.
            if (ev.getAction() != MotionEvent.ACTION_DOWN || !startDrag(ev)) {
                return super.onTouchEvent(ev);
            }
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                dragX = ev.getX();
                dragY = ev.getY();
                int to = pointToPosition((int) dragX, (int) dragY);
                ChannelSortAdapter adapter = sortAdapter();
                // Over a gap pointToPosition gives INVALID_POSITION (-1), which fails the
                // FIRST_MOVABLE check. If edit mode ended mid-drag, sortAdapter is null and
                // nothing moves, though the copy still follows the finger.
                if (adapter != null && to >= FIRST_MOVABLE && to != dragPosition) {
                    adapter.moveChannel(dragPosition, to);
                    dragPosition = to;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private boolean startDrag(MotionEvent ev) {
        if (sortAdapter() == null) {
            return false;
        }
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        // This also rejects -1, a touch that lands on no cell.
        if (position < FIRST_MOVABLE) {
            return false;
        }
        // Children are indexed from the first visible position; for example, position 7 with first
        // visible 4 is child 3.
        View cell = getChildAt(position - getFirstVisiblePosition());
        // Bitmap.createBitmap rejects a zero width or height, so a cell that hasn't been laid out
        // can't start a drag.
        if (cell == null || cell.getWidth() == 0 || cell.getHeight() == 0) {
            return false;
        }
        dragImage = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(dragImage));
        dragPosition = position;
        // The grab offset keeps the copy under the finger at the spot where it was picked up.
        offsetX = ev.getX() - cell.getLeft();
        offsetY = ev.getY() - cell.getTop();
        dragX = ev.getX();
        dragY = ev.getY();
        // The hidden cell leaves an empty slot while the copy drawn in dispatchDraw stands in for
        // it.
        cell.setVisibility(INVISIBLE);
        // Stops scrolling parents from taking over the gesture while the cell is being dragged.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    private void stopDrag() {
        dragPosition = INVALID_POSITION;
        if (dragImage != null) {
            dragImage.recycle();
            dragImage = null;
        }
        // After moves the hidden view may have been rebound to another cell, so every child is
        // made visible, not only one.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
        // notifyDataSetChanged redraws the cells in the adapter's new order.
        if (getAdapter() instanceof ChannelSortAdapter) {
            ((ChannelSortAdapter) getAdapter()).notifyDataSetChanged();
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragImage != null) {
            // An alpha of 200 out of 255 leaves the dragged copy slightly see-through.
            paint.setAlpha(200);
            canvas.drawBitmap(dragImage, dragX - offsetX, dragY - offsetY, paint);
        }
    }
}
