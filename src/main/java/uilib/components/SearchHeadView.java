/*
 * A header that only inflates the search layout and adds it as its single child, with no fields or
 * data methods; the outer view fills both directions as a list child, while the child fills the
 * width and wraps its height.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import unnamed.ViewInflater;

public class SearchHeadView extends LinearLayout {
	public SearchHeadView(Context context) {
		super(context);
		initView(context);
	}
	
	public SearchHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		setOrientation(VERTICAL);
		
		LinearLayout view = (LinearLayout) ViewInflater.inflate(R.layout.layout_search_view, null);
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
