package uilib.pages.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of items inside a scrolling page. With setNoScroll(true) it shows all its rows at full
 * height and leaves scrolling to the page.
 */
public class PagerGridView extends GridView {

	private boolean noScroll = false;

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
		if (noScroll) {
			// The largest size a MeasureSpec holds, so every row is measured.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
