/*
 * Inflates the inquiry footer layout into this view and exposes its check and save controls
 * through a two-callback listener interface. Both constructors run initView, so the button, row,
 * edit and text fields are set before showNoOther or setActionListener is called.
 * setActionListener sends clicks on the check button and the inquiry row to onCheckClick, and
 * clicks on the save button to onSaveClick. Touch dispatch and handling go to LinearLayout
 * unchanged, and each result is logged under the "CheckClick" tag.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnora.zyj.R;

import cyviro.model.KModelInquiry;

import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.ViewInflater;

public class NTInquiryInfoFootView extends LinearLayout {
	Button saveButton;
	Button checkButton;
	TextView noOtherText;
	View inquiryLayout;
	EditText remarkEdit;
	public NTInquiryInfoFootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public NTInquiryInfoFootView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Returns the superclass result as is; the log call only records the result and the action
	 * name.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean isClick = super.dispatchTouchEvent(ev);
		Logger.log("CheckClick", "NTQuestionnaireItemView dispatchTouchEvent", isClick, PriceFormatter.actionName(ev.getAction()));
		return isClick;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isClick = super.onTouchEvent(event);
		Logger.log("CheckClick", "NTQuestionnaireItemView onTouchEvent", isClick, PriceFormatter.actionName(event.getAction()));
		return isClick;
	}

	private void initView(Context context) {
		// The layout is inflated with a null parent, so its root layout params are not applied;
		// the lp built below gives it match_parent size and centre gravity instead.
		LinearLayout view = (LinearLayout)ViewInflater.inflate(R.layout.layout_inquiry_info_foot, null);
		checkButton = (Button) view.findViewById(R.id.bt_check);
		saveButton = (Button) view.findViewById(R.id.bt_save);
		remarkEdit = (EditText) view.findViewById(R.id.et_remark);
		inquiryLayout = view.findViewById(R.id.ll_inquiry);
		noOtherText = (TextView) view.findViewById(R.id.tv_noother);
		LayoutParams lp = 
			new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		addView(view, lp);
	}

	public void showNoOther() {
		// Only makes the text visible; nothing in this class hides it again.
		noOtherText.setVisibility(VISIBLE);
	}

	public void setActionListener(final KModelInquiry.KInquiry inquiry,  final FootActionListener listener) {
		// A null inquiry returns before any listener is attached.
		if (inquiry == null) {
			return;
		}
		// With a null listener nothing is set, so any listeners set by an earlier call stay in
		// place.
		if (listener != null) {

			checkButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onCheckClick();
				}
			});
			// A click anywhere on the inquiry row fires the same check callback as the check
			// button.
			inquiryLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onCheckClick();
				}
			});
			saveButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onSaveClick();
				}
			});
		}
	}

	/**
	 * Callbacks that setActionListener attaches to the save button, and to the check button and
	 * inquiry row.
	 */
	public interface FootActionListener {
		public void onSaveClick();
		public void onCheckClick();
	}
}
