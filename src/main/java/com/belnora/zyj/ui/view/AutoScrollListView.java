/*
 * Works only when the adapter implements ScrollAdapter. In that case the height is forced to row
 * height times visible count, and a self-reposting Runnable advances the list one row every
 * INTERVAL_MS. The Runnable is posted on attach and removed on detach, so at most one chain of
 * ticks runs. A tick smooth-scrolls by one row height, or jumps back to position 0 once the last
 * row is visible.
 */
package com.belnora.zyj.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list as tall as its adapter's visible rows that scrolls up by one row every few seconds,
 * back to the top after the last row, while it is on screen.
 */
public class AutoScrollListView extends ListView {

    /** An adapter whose rows all have one height. */
    public interface ScrollAdapter {
        int getItemHeight(Context context);

        int getVisibleCount();
    }

    private static final long INTERVAL_MS = 3000;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            ScrollAdapter adapter = scrollAdapter();
            // Nothing scrolls when all rows fit in the visible count or the adapter isn't a
            // ScrollAdapter; the tick still reschedules.
            if (adapter != null && getCount() > adapter.getVisibleCount()) {
                if (getLastVisiblePosition() >= getCount() - 1) {
                    setSelection(0);
                } else {
                    smoothScrollBy(adapter.getItemHeight(getContext()), 500);
                }
            }
            // The Runnable reposts unconditionally, so the timer keeps running even while there is
            // nothing to scroll, until detach removes it.
            postDelayed(this, INTERVAL_MS);
        }
    };

    public AutoScrollListView(Context context) {
        super(context);
    }

    public AutoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ScrollAdapter scrollAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof ScrollAdapter ? (ScrollAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ScrollAdapter adapter = scrollAdapter();
        if (adapter != null) {
            // For example, 40 px rows with 3 visible give an EXACTLY spec of 120 px, whatever the
            // parent offered.
            int height = adapter.getItemHeight(getContext()) * adapter.getVisibleCount();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Any pending tick is removed first, so a repeated attach doesn't start a second chain.
        removeCallbacks(step);
        postDelayed(step, INTERVAL_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }
}
