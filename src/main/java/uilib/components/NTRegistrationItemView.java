/*
 * Shows one joined action as a row with a title and a start-to-end time range. A layout is
 * inflated into this vertical LinearLayout once and refilled through setNotification. On a rebind
 * the null path runs first and resets the container background to white; the title and range are
 * then filled from the model's action. The touch overrides only log and pass through the
 * superclass result.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import cyviro.model.KModelTopic;

import unnamed.AppConfig;
import unnamed.PriceFormatter;
import unnamed.Logger;
import unnamed.ViewInflater;

public class NTRegistrationItemView extends LinearLayout {
	private static final String TAG = "NTRegistrationItemView";
	/**
	 * Kept as a field because the null path resets its background.
	 */
	private LinearLayout container;
	private NTTextView titleText;
	private NTTextView sumText;
	
	public NTRegistrationItemView(Context context) {
		super(context);
		initView(context);
	}

	public NTRegistrationItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = super.dispatchTouchEvent(ev);
		Logger.trace("CheckClick", "NTRegistrationItemView dispatchTouchEvent", ret, PriceFormatter.actionName(ev.getAction()));
		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret = super.onTouchEvent(ev);
		Logger.trace("CheckClick", "NTRegistrationItemView onTouchEvent", ret, PriceFormatter.actionName(ev.getAction()));
		return ret;
	}
	
	private void initView(Context context) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		this.setLayoutParams(layoutParams);
		this.setOrientation(LinearLayout.VERTICAL);
		
		container = (LinearLayout) ViewInflater.inflate(R.layout.layout_item_registration, null);
		titleText = (NTTextView) container.findViewById(R.id.tv_notification_title);
		sumText = (NTTextView)container.findViewById(R.id.tv_notification_sum);
		
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The content is left-aligned and vertically centered within the row.
		layoutParams2.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		this.addView(container, layoutParams2);
	}

	/**
	 * A null model only resets the background and returns. If the model's action is null, the
	 * title and range are left unchanged and keep the previously bound text.
	 */
	private void initWithNotification2(KModelTopic.GetMyJoinAction model, int bgColor) {
		if (null == model) {
			Logger.d(TAG, "initWithNotification() item null");
			container.setBackgroundColor(ViewInflater.getColor(AppConfig.APP_CONTEXT, R.color.white));
			return;
		}
		KModelTopic.KAction action = model.getAction();
		if(action != null){
			titleText.setText(action.getTitle());
			// Both times are formatted by PriceFormatter.formatTime and joined by a fixed
			// separator word, with one space on each side.
			sumText.setText(PriceFormatter.formatTime(action.getStartTime()) + " 至 "+ PriceFormatter.formatTime(action.getEndTime()));
		}
	}

	/**
	 * A non-null tag means the view was bound before, so the background reset runs before the new
	 * model is stored as the tag and filled in.
	 */
	public void setNotification(KModelTopic.GetMyJoinAction model, int bgColor) {
		Logger.d(TAG, "setNotification()");
		// 如果有回收的view，那么就先重置view
		if (null != this.getTag()) {
			initWithNotification2(null, bgColor);
		}
		this.setTag(model);
		initWithNotification2(model, bgColor);
	}
}
