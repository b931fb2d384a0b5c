/*
 * A static panel: both constructors inflate layout_view_outpatient_info and add it as a child; no
 * data is bound and no child views are kept.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import unnamed.ViewInflater;

/**
 *      这是一个元子视图OutpatientInfoView
 */
public class OutpatientInfoView extends LinearLayout {
	private static final String TAG = "OutpatientInfoView";


	public OutpatientInfoView(Context ctx) {
		super(ctx);
		initViews(ctx);
	}

	public OutpatientInfoView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		initViews(ctx);
	}



	/**
	 * 初始化元素
	 * @param ctx
	 */
	private void initViews(Context ctx) {

		// 加载布局
		LinearLayout layoutView = (LinearLayout) ViewInflater.inflate(R.layout.layout_view_outpatient_info, null);

		// The layout is inflated without a parent and then attached here, filling this view in
		// both directions.
		this.addView(layoutView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}


}
