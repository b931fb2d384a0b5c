/*
 * Subclass of ExpandableListView that always measures itself with a huge AT_MOST height. The list
 * reports the height of all its rows instead of being limited by its parent.
 */
package uilib.components.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 以不受限制的高度进行测量的ExpandableListView
 */
public class BetterExpandableListView extends ExpandableListView {

	/**
	 * Cleared at the start of every layout pass.
	 */
	public boolean layoutRequested = false;

	public BetterExpandableListView(Context context) {
		super(context);
	}

	public BetterExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BetterExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 使用极大的AT_MOST高度，使列表按全部内容的高度进行测量
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// The size must fit the 30 bits below the mode bits of a MeasureSpec, and
		// Integer.MAX_VALUE >> 2 (536870911) does.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Cleared before the super layout runs.
		layoutRequested = false;
		super.onLayout(changed, l, t, r, b);
	}

}
