/*
 * Stacks views vertically on a gray or white background and centers each added child horizontally,
 * at full width or at its own width. centerFill, set by the two mode methods, is read only when a
 * child is added. selectedMode is pushed only to the SuCaiViewItem children present at the moment
 * it is set.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import unnamed.ViewInflater;
import unnamed.Logger;

public class SucaiListView extends LinearLayout {

	private final static String TAG = "SucaiListView";


	
	private boolean empty = true;
	private boolean selectedMode = false;
	private boolean centerFill = true;
	public SucaiListView(Context context) {
		super(context);
		initView(context);
	}

	public SucaiListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setCenterFillMode();
		setGrayMode();
		setOrientation(LinearLayout.VERTICAL);
	}

	public void setCenterFillMode() {
		LayoutParams baseP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		baseP.gravity = Gravity.CENTER_HORIZONTAL;
		setLayoutParams(baseP);
		// Only affects children added after this call; existing children keep the width they were
		// given.
		centerFill = true;
	}
	
	public void setCenterWrapMode() {
		LayoutParams baseP = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		baseP.gravity = Gravity.CENTER_HORIZONTAL;
		setLayoutParams(baseP);
		centerFill = false;
	}
	
	public void setWhiteMode() {
		setBackgroundColor(ViewInflater.getColor(getContext(), R.color.white));
	}
	
	public void setGrayMode() {
		setBackgroundColor(ViewInflater.getColor(getContext(), R.color.bg_gray_color));
	}

	
	public void addItemView(View view) {
		Logger.d(TAG,"addView()");
		LayoutParams baseP = null;
		// Full-fill mode gives the child MATCH_PARENT width; wrap mode lets it keep its own width.
		if (centerFill) {
			baseP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		} else {
			baseP = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		}
		baseP.gravity = Gravity.CENTER_HORIZONTAL;
		// LayoutParams margins are in pixels, so this gap is 15 px whatever the screen density.
		baseP.topMargin = 15;
		empty = false;
		addView(view, baseP);
	}

	
	public boolean isSelectedMode() {
		return selectedMode;
	}

	/**
	 * Only direct children that are SuCaiViewItem instances are switched. Views added after this
	 * call are not, so select mode must be set on them or this must be called again.
	 */
	public void setSelectedMode(boolean selectedMode) {
		this.selectedMode = selectedMode;
		int count = getChildCount();
		for (int i=0; i<count; i++) {
			View view = getChildAt(i);
			if (view instanceof SuCaiViewItem) {
				((SuCaiViewItem) view).setSelectMode(selectedMode);
			}
		}
	}
	


}
