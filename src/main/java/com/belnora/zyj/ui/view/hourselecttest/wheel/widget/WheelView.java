/*
 * Picker made of real child rows: rebuild discards the children and asks the adapter for
 * visibleItems rows around currentItem, so each change of item rebuilds the column rather than
 * scrolling it. The group takes every touch itself. A drag past the touch slop starts a scroll
 * session that steps the item one row at a time, and a tap without a drag selects the tapped row.
 */
package com.belnora.zyj.ui.view.hourselecttest.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.OnWheelChangedListener;
import unnamed.OnWheelScrollListener;
import unnamed.WheelAdapterBase;

/**
 * Vertical wheel picker: shows visibleItems rows of its adapter with the current item in the
 * middle. Dragging moves the current item one row per row height dragged; tapping a row makes it
 * current.
 */
public class WheelView extends LinearLayout {

    private WheelAdapterBase adapter;
    private int visibleItems = 5;
    private int currentItem;
    private final List<OnWheelChangedListener> changedListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollListeners = new ArrayList<OnWheelScrollListener>();
    /**
     * Minimum finger travel in pixels before a press counts as a drag rather than a tap.
     */
    private final int touchSlop;
    /**
     * lastY advances by whole rows as the drag steps, while downY stays at the press point for the
     * slop test.
     */
    private float lastY;
    private float downY;
    private boolean scrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setVisibleItems(int count) {
        // An even count puts one more row above the current item than below; for example, 4 shows
        // two above and one below.
        visibleItems = Math.max(1, count);
        rebuild();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setViewAdapter(WheelAdapterBase adapter) {
        this.adapter = adapter;
        rebuild();
    }

    public WheelAdapterBase getViewAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Clamped to the adapter's items; listeners hear of a change. */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // For example, with 7 items, 10 becomes 6 and -3 becomes 0.
        index = Math.max(0, Math.min(index, count - 1));
        // An unchanged index returns early only when rows exist; with no rows it falls through to
        // rebuild.
        if (index == currentItem && getChildCount() > 0) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        rebuild();
        if (old != index) {
            // Listeners are called on a copy, so a callback may add or remove listeners without a
            // ConcurrentModificationException.
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changedListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangedListener(OnWheelChangedListener listener) {
        changedListeners.add(listener);
    }

    public void removeChangedListener(OnWheelChangedListener listener) {
        changedListeners.remove(listener);
    }

    public void addScrollListener(OnWheelScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void removeScrollListener(OnWheelScrollListener listener) {
        scrollListeners.remove(listener);
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        adapter.clearItemViews();
        int half = visibleItems / 2;
        // Indexes start at current minus half. With 5 visible and current 0 they run from -2 to 2,
        // and where the adapter returns null the empty item is used instead.
        for (int i = currentItem - half; i < currentItem - half + visibleItems; i++) {
            View row = adapter.getItem(i, null, this);
            if (row == null) {
                row = adapter.getEmptyItem(this);
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private int rowHeight() {
        int rows = Math.max(1, getChildCount());
        // Rows are taken as equal height. The result is at least 1, so the touch code never
        // divides by zero.
        return Math.max(1, getHeight() / rows);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Always intercepting means the child rows never receive touches.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                // This keeps an enclosing scrolling container from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollListeners)) {
                        listener.onScrollStarted(this);
                    }
                }
                if (scrolling) {
                    // Only whole rows count. With 40px rows, a 95px drag down gives 2 steps and
                    // moves the item back by 2; lastY advances 80px, and the 15px left over
                    // carries into the next move.
                    int steps = (int) ((event.getY() - lastY) / rowHeight());
                    if (steps != 0) {
                        lastY += steps * rowHeight();
                        setCurrentItem(currentItem - steps);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollListeners)) {
                        listener.onScrollFinished(this);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    int row = (int) (event.getY() / rowHeight());
                    // The tapped row's offset from the middle row is added. With 5 visible, row 0
                    // means current-2 and row 4 means current+2; setCurrentItem clamps the result.
                    setCurrentItem(currentItem - visibleItems / 2 + row);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
