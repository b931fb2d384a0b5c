/*
 * Shows one list row for an action the user joined: its title, and its start and end times joined
 * by " 至 ". refreshViews binds the item field inherited from BaseItemView, and clearViews blanks
 * both texts.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import cyviro.model.KModelTopic;

import uilib.components.NTTextView;

import unnamed.DateUtil;
import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.ViewInflater;

/**
 * 列表条目
 *
 */
public class NTRegistrationItemView extends BaseItemView<KModelTopic.GetMyJoinAction> {
	private NTTextView titleText;
	private NTTextView sumText;

	public NTRegistrationItemView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Only logs the dispatch result; touch handling is unchanged.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean ret = super.dispatchTouchEvent(event);
		Logger.verbose("CheckClick", "NTRegistrationItemView dispatchTouchEvent", ret, PriceFormatter.actionToString(event.getAction()));
		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = super.onTouchEvent(event);
		Logger.verbose("CheckClick", "NTRegistrationItemView onTouchEvent", ret, PriceFormatter.actionToString(event.getAction()));
		return ret;
	}

	public NTRegistrationItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Sets this view to fill its parent with vertical orientation, then inflates the row layout
	 * and adds it filling this view.
	 */
	private void initView(Context context) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		this.setLayoutParams(layoutParams);
		this.setOrientation(VERTICAL);

		LinearLayout layout = (LinearLayout) ViewInflater.inflate(R.layout.layout_item_registration, null);
		titleText = (NTTextView) layout.findViewById(R.id.tv_notification_title);
		sumText = (NTTextView) layout.findViewById(R.id.tv_notification_sum);
		LinearLayout.LayoutParams para2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		para2.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		this.addView(layout, para2);
	}

	@Override
	public void clearViews() {
		titleText.setText("");
		sumText.setText("");
	}

	@Override
	public void refreshViews() {
		bindAction(item);
	}

	/**
	 * When the action is null, both texts keep their previous content, for example the blanks left
	 * by clearViews. Otherwise each time is formatted as "yyyy-MM-dd HH:mm", giving text like
	 * "<start> 至 <end>".
	 */
	private void bindAction(KModelTopic.GetMyJoinAction joinAction) {
		KModelTopic.KAction action = joinAction.getAction();
		if (action != null) {
			titleText.setText(action.getTitle());
			sumText.setText(DateUtil.formatTime(action.getStartTime(), "yyyy-MM-dd HH:mm")
					+ " 至 " + DateUtil.formatTime(action.getEndTime(), "yyyy-MM-dd HH:mm"));
		}
	}

}
