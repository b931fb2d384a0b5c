/*
 * Lays out item views in one horizontal row with a white background. The row wraps its content,
 * aligns left and centres vertically, and each item gets 8 dp of space on both sides.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import unnamed.ImageUtils2;
import unnamed.ViewInflater;

public class HengListView extends LinearLayout {

	public HengListView(Context context) {
		super(context);
		initView(context);
	}

	public HengListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		applyLayoutParams();
		setWhiteBackground();
		setOrientation(LinearLayout.HORIZONTAL);
	}

	public void applyLayoutParams() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT; // 居左边竖向居中
		setLayoutParams(lp);
	}

	public void setWhiteBackground() {
		setBackgroundColor(ViewInflater.getColor(getContext(), R.color.white));
	}

	public void addItem(View itemView) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT; // 居左边竖向居中
		// Side margins add up, so neighbouring items are 8 + 8 = 16 dp apart and the first item
		// starts 8 dp from the left edge.
		lp.leftMargin = ImageUtils2.dpToPx(getContext(), 8.0F);
		lp.rightMargin = ImageUtils2.dpToPx(getContext(), 8.0F);
		addView(itemView, lp);
	}

}
