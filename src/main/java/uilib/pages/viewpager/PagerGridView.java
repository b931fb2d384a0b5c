package uilib.pages.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView for a pager page or a scroll view; with setNoScroll(true), or in a scroll view, it
 * measures to the full height of its cells and does not scroll itself.
 */
public class PagerGridView extends GridView {
    private boolean noScroll;

    public PagerGridView(Context context) {
        super(context);
    }

    public PagerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // in a scroll view (no height given) all rows show, not the first alone
        if (noScroll || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
