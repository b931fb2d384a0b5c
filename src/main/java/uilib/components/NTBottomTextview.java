/*
 * A text view whose three constructors each pass their arguments to the parent and then set the
 * same dialog middle-button selector drawable as the background.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;

import com.belnora.zyj.R;

import unnamed.ViewInflater;

public class NTBottomTextview  extends NTTextView{
	public NTBottomTextview(Context ctx) {
		super(ctx);
		this.setBackgroundDrawable(ViewInflater.getDrawable(ctx,
				R.drawable.dialog_middle_button_selector));
	}
	
	public NTBottomTextview(Context context,String skin) {
		super(context,skin);
		this.setBackgroundDrawable(ViewInflater.getDrawable(context,
				R.drawable.dialog_middle_button_selector));
	}

	public NTBottomTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setBackgroundDrawable(ViewInflater.getDrawable(context,
				R.drawable.dialog_middle_button_selector));
	}

}
