/*
 * List row for a point record that reuses the recipe record layout. The layout is inflated once,
 * with handles kept to the type, name, time and judge text views and to the icon, and icon clicks
 * are routed to a ScoresRecordClickListener. Binding goes through setKRecipelRecord, which stores
 * the KPoint as the view tag and passes it to initWithPoint. The touch overrides only log and pass
 * through the superclass result.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnora.zyj.R;

import cyviro.model.KModelPoint;
import cyviro.model.KModelRecipel;

import unnamed.PriceFormatter;
import unnamed.Logger;
import unnamed.ViewInflater;

public class NTScoresRecordItemView extends RelativeLayout {
	private static final String TAG = "NTRecipelRecordItemView";
	private NTTextView typeText;
	private NTTextView nameText;
	private NTTextView timeText;
	private NTTextView judgeText;
	private ImageView iconView;

	// 元素点击的接口监听
	private ScoresRecordClickListener clickListener;

	public interface ScoresRecordClickListener {
		public void onIconClick(KModelRecipel.KRecipelRecord recipe);
	};

	/**
	 * The listener fires only for recipelrecord_icon, only when a listener is set, and only when
	 * the tag is a KRecipelRecord. A tag of any other type, including null, is ignored instead of
	 * being cast.
	 */
	private View.OnClickListener iconClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.recipelrecord_icon:
				if (null != clickListener && getTag() instanceof KModelRecipel.KRecipelRecord) {
					clickListener.onIconClick((KModelRecipel.KRecipelRecord) getTag());
				}
				break;
			default:
				break;
			}
		}
	};

	public NTScoresRecordItemView(Context context) {
		super(context);
		initView(context);
	}

	public NTScoresRecordItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = super.dispatchTouchEvent(ev);
		Logger.trace("CheckClick", "NTRecipelRecordItemView dispatchTouchEvent", ret, PriceFormatter.actionName(ev.getAction()));
		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret = super.onTouchEvent(ev);
		Logger.trace("CheckClick", "NTRecipelRecordItemView onTouchEvent", ret, PriceFormatter.actionName(ev.getAction()));
		return ret;
	}

	private void initView(Context context) {
		// Uses the same layout and ids as the recipe record row, so the icon id matches the case
		// in iconClickListener.
		RelativeLayout container = (RelativeLayout) ViewInflater.inflate(R.layout.layout_recipelrecord_item, null);

		typeText = (NTTextView) container.findViewById(R.id.recipelrecord_type);
		nameText = (NTTextView) container.findViewById(R.id.recipelrecord_name);
		timeText = (NTTextView) container.findViewById(R.id.recipelrecord_time);
		judgeText = (NTTextView) container.findViewById(R.id.recipelrecord_judge);

		iconView = (ImageView) container.findViewById(R.id.recipelrecord_icon);
		iconView.setOnClickListener(iconClickListener);

		this.addView(container);
	}

	/**
	 * A null point only logs and returns.
	 */
	private void initWithPoint(KModelPoint.KPoint record, boolean isNew) {
		if (null == record) {
			Logger.d(TAG, "initWithRecipelRecord() item null");
			return;
		}
	}

	/**
	 * Stores the icon listener. A later call replaces it, and passing null stops forwarding.
	 */
	public void setIRecipelRecordViewOnClick(ScoresRecordClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * A non-null earlier tag triggers a null pass first, which only logs. The view is then tagged
	 * with the point before initWithPoint runs.
	 */
	public void setKRecipelRecord(KModelPoint.KPoint record, boolean isNew) {
		Logger.d(TAG, "setKRecipelRecord()");
		// 如果有回收的view，那么就先重置view
		if (null != this.getTag()) {
			initWithPoint(null, isNew);
		}
		this.setTag(record);
		initWithPoint(record, isNew);
	}

}
