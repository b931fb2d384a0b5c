/*
 * Shows one system notification as a list row. initView inflates the notification layout once.
 * setNotification rebinds the row by parsing the KNotification data as KNtCommon and that
 * message's UI data as KUiInfo, then fills the title, elapsed time and summary. The row's tag
 * holds the current notification, and a row that is already bound is cleared before the new data
 * goes in.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;

import cyviro.model.KModelCell.KNotification;
import cyviro.model.KModelCell.KNtCommon;
import cyviro.model.KModelCell.KUiInfo;

import unnamed.AppConfig;
import unnamed.PriceFormatter;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class NTNotificationItemView extends LinearLayout {
	private static final String TAG = "NTNotificationItemView";
	private LinearLayout containerView;
	private NTTextView titleView;
	private NTTextView timeView;
	private NTTextView summaryView;
	private NTTextView extraTextView;
	private ImageView iconView;
	private View placeholderView;
	private ImageView typeIconView;

	public NTNotificationItemView(Context context) {
		super(context);
		initView(context);
	}

	public NTNotificationItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Delegates to the default handling and logs the result with the action name; the return
		// value is not changed.
		boolean toReturn = super.dispatchTouchEvent(ev);
		Logger.logValues("CheckClick", "NTNotificationView dispatchTouchEvent",
				toReturn, PriceFormatter.actionName(ev.getAction()));
		return toReturn;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean toReturn = super.onTouchEvent(ev);
		Logger.logValues("CheckClick", "NTNotificationView onTouchEvent", toReturn,
				PriceFormatter.actionName(ev.getAction()));
		return toReturn;
	}

	private void initView(Context context) {
		LinearLayout.LayoutParams lp = null;
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		this.setLayoutParams(lp);
		
		this.setOrientation(LinearLayout.VERTICAL);
		// The title, time and summary views are looked up once in the inflated layout and reused
		// on every rebind.
		containerView = (LinearLayout) ViewInflater.inflate(R.layout.layout_sys_notification,null);
		titleView = (NTTextView) containerView.findViewById(R.id.text1);
		timeView = (NTTextView) containerView.findViewById(R.id.text2);
        summaryView = (NTTextView) containerView.findViewById(R.id.text3);
        typeIconView = (ImageView) containerView.findViewById(R.id.img_type);
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		this.addView(containerView, lp);
	}

	private void bindNotification(KNotification item, int type) {
		KNtCommon data = null;
		KUiInfo uiInfo = null;

		// Null resets the container background to white and clears the title, time and summary.
		if (null == item) {
			Logger.log(TAG, "initWithNotification() item null");
			containerView.setBackgroundColor(ViewInflater.getColor(AppConfig.APP_CONTEXT, R.color.white));
			titleView.setText("");
			timeView.setText("");
			summaryView.setText("");
			return;
		}

		if (item != null) {
			// If either parse fails, the row keeps the texts cleared by the reset, or the layout's
			// texts on a first binding.
			try {
				data = KNtCommon.parseFrom(item.getData());
			} catch (InvalidProtocolBufferException e) {
				
				e.printStackTrace();
			}

			if (null != data) {

				switch (type) {
				case 1001:
					data.getCommonTypeValue();
					break;
				default:
                    break;
				}

				try {
					uiInfo = KUiInfo.parseFrom(data.getUiData());
				} catch (InvalidProtocolBufferException e) {
					
					e.printStackTrace();
				}

				if (null != uiInfo) {
					// A blank title keeps the current title text, while the summary is always
					// overwritten.
					if (!StringUtils.isBlank(uiInfo.getTitle())) {
						titleView.setText(uiInfo.getTitle());
					}
					long dtime = item.getTimeStamp();	
					
					// Elapsed time is measured from the current clock to the notification
					// timestamp, so the text reflects the moment of binding and is not refreshed
					// afterwards.
					String timeText = PriceFormatter.formatElapsedTime(
							System.currentTimeMillis(), dtime);

					timeView.setText(timeText);
					summaryView.setText(uiInfo.getSummary());
				

				}
			}//data!=null
		}//item!=null
	}


	public void setNotification(KNotification item, int type) {
		Logger.log(TAG,"setNotification()");
		// The reset runs only when a previous notification is bound, and the type is passed
		// through to both calls.
		if (this.getTag() != null) {
			bindNotification(null, type);
		}
		this.setTag(item);
		bindNotification(item, type);
	}

}
