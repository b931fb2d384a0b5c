/*
 * Displays one case entry: the patient visit count, the patient name, the creation time and the
 * summary, all taken from a KModelCase.KCase. setCase stores the case as the view tag and calls
 * bindCase, which fills the four text views found in the inflated layout.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import cyviro.model.KModelCase;

import unnamed.DateUtil;
import unnamed.PriceFormatter;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class NTCaseItemView extends LinearLayout {
	private final static String TAG = "NTCaseItemView";
	private NTTextView caseNameText;
	private NTTextView caseSumText;
	private NTTextView patientTimesText;
	private NTTextView caseTimeText;
	public NTCaseItemView(Context context) {
		super(context);
		init(context);
	}
	
	public NTCaseItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * Passes the event on unchanged and only traces the result with the action name.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean ret = super.dispatchTouchEvent(event);
		Logger.trace("CheckClick", "NTCaseItemView dispatchTouchEvent", ret, PriceFormatter.actionName(event.getAction()));
		return ret;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = super.onTouchEvent(event);
		Logger.trace("CheckClick", "NTCaseItemView onTouchEvent", ret, PriceFormatter.actionName(event.getAction()));
		return ret;
	}
	
	private void init(Context context) {
		LayoutParams ll = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ll.gravity = Gravity.CENTER_VERTICAL;
		this.setLayoutParams(ll);
		this.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout itemLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_case_item, null);
		patientTimesText = (NTTextView) itemLayout.findViewById(R.id.patient_times);
		caseNameText = (NTTextView) itemLayout.findViewById(R.id.case_name);
		caseTimeText = (NTTextView) itemLayout.findViewById(R.id.case_time);
		caseSumText = (NTTextView) itemLayout.findViewById(R.id.case_sum);
		
		LayoutParams ll2 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ll2.gravity = Gravity.CENTER;
		addView(itemLayout, ll2);
	}
	
	/**
	 * Dereferences the sum and the base, relation and patient chain without checks, so each must
	 * be non-null. A blank patient name shows a fixed placeholder, and the summary is written only
	 * when it is non-blank.
	 */
	private void bindCase(KModelCase.KCase item) {
		if (item == null) {
			Logger.d(TAG, "initWithCase() item null");
			return;
		}
		Logger.d(TAG, "initWithCase()", "kcaseId", item.getId());
		int patientCount = item.getSum().getPatientItemCount();
		patientTimesText.setText(""+patientCount);
		final String caseName = item.getBase().getRelationId().getPatient().getName();
		if (!StringUtils.isBlank(caseName)) {
			caseNameText.setText(caseName);
		} else {
			caseNameText.setText("无名氏");
		}
		// The timestamp is formatted with the pattern yyyy-MM-dd kk:mm and placed after a fixed
		// prefix.
		caseTimeText.setText("创建于" + DateUtil.formatTime(item.getTimeStamp(), "yyyy-MM-dd kk:mm"));
		if (!StringUtils.isBlank(item.getCaseSummary())) {
			caseSumText.setText(item.getCaseSummary());
		}
	}
	
	/**
	 * Unlike setData and setCell in the other item views, this rebinds even when the same object
	 * is passed again.
	 */
	public void setCase(KModelCase.KCase item) {
		Logger.d(TAG, "setCase()");
		if (getTag() != null) {
			bindCase(null);
		}
		setTag(item);
		bindCase(item);
	}
}
