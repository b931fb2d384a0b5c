/*
 * CompoundButton base class that can stop a click from flipping its checked state. When
 * autoToggleOnClick is false, performClick sets toggling so that the toggle made during the click
 * returns early, and then clears the flag. Direct toggle() calls outside a click still flip the
 * state.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public abstract class NTCompoundButton extends CompoundButton {
	
	private boolean autoToggleOnClick = true;
	protected boolean toggling = false;
	
	public NTCompoundButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}
	
	public NTCompoundButton(Context context) {
		super(context);
		setClickable(true);
	}
	
	public boolean isAutoToggleOnClick() {
		return autoToggleOnClick;
	}
	
	public void setAutoToggleOnClick(boolean autoToggleOnClick) {
		this.autoToggleOnClick = autoToggleOnClick;
	}
	
	@Override
	public void toggle() {
		if (toggling) {
			return;
		}
		super.toggle();
	}
	
	@Override
	public boolean performClick() {
		if (!autoToggleOnClick) {
			toggling = true;
		}
		boolean result = super.performClick();
		toggling = false;
		return result;
	}
}
