/*
 * Shows one recipe record as a list row. A record layout is inflated into this RelativeLayout
 * once. After that, setKRecipelRecord tags the view with a record and fills the type marker,
 * patient name, time, judge text and icon from it. The icon click handler reads the record back
 * from the view tag instead of a field, so the listener gets whichever record is currently bound.
 * The touch overrides only log and return the superclass result.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belnora.zyj.R;

import cyviro.model.KModelRecipel;

import unnamed.DateUtil;
import unnamed.PriceFormatter;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.SkinManager;
import unnamed.ViewInflater;

public class NTRecipelRecordItemView extends RelativeLayout {
	private static final String TAG = "NTRecipelRecordItemView";
	private NTTextView typeText;
	private NTTextView nameText;
	private NTTextView timeText;
	private NTTextView judgeText;
	private ImageView iconView;

	// 元素点击的接口监听
	private RecipelRecordClickListener clickListener;

	public interface RecipelRecordClickListener {
		public void onIconClick(KModelRecipel.KRecipelRecord recipe);
	};

	/**
	 * Forwards only clicks on recipelrecord_icon, and only when a listener is set. The tag is cast
	 * without a type check, so after setKRecipelRecord(null) the listener receives null.
	 */
	private View.OnClickListener iconClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.recipelrecord_icon:
				if (null != clickListener) {
					clickListener.onIconClick((KModelRecipel.KRecipelRecord) getTag());
				}
				break;
			default:
				break;
			}
		}
	};

	public NTRecipelRecordItemView(Context context) {
		super(context);
		initView(context);
	}

	public NTRecipelRecordItemView(Context context, AttributeSet attrs) {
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
	 * A null record only logs and returns. The icon and type marker follow the record state. A
	 * temp record shows the marker and hides the icon; its drawable is set but not visible. A done
	 * record shows the icon and hides the marker. In any other state both keep their earlier
	 * visibility.
	 */
	private void initWithRecipelRecord2(KModelRecipel.KRecipelRecord record, boolean isNew) {
		if (null == record) {
			Logger.d(TAG, "initWithRecipelRecord() item null");
			return;
		}
		Logger.d(TAG, "initWithRecipelRecord()", "recipelRecordId", record.getId());

		if (KModelRecipel.ERecipelState.ERPS_Temp == record.getState()) {
			iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_caogao));
			iconView.setVisibility(View.GONE);
			typeText.setVisibility(View.VISIBLE);
		} else if (KModelRecipel.ERecipelState.ERPS_Done == record.getState()) {
			// isNew selects the info drawable; otherwise the edit drawable is used.
			if (isNew)
				iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_info_recipe_content));
			else
				iconView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_edit_recipe_content));
			iconView.setVisibility(View.VISIBLE);
			typeText.setVisibility(View.GONE);
		}
		// When the name is empty, a fixed placeholder text is shown. getPatient is read without a
		// check, so every bound record must carry a patient.
		if (!StringUtils.isEmpty(record.getPatient().getName()))
			nameText.setText(record.getPatient().getName());
		else
			nameText.setText("无名氏");
		timeText.setText(DateUtil.formatTime(record.getTimestamp(), "yyyy-MM-dd kk:mm"));
		// The judge line always starts with the same fixed prefix, followed by the judge, or by a
		// fixed fallback word when the judge is empty.
		if (!StringUtils.isEmpty(record.getJudge()))
			judgeText.setText("诊断：" + record.getJudge());
		else
			judgeText.setText("诊断：无");
	}

	public void setIRecipelRecordViewOnClick(RecipelRecordClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * The reset pass with null only logs, so it is the second call that replaces the shown values.
	 * The new tag is what the icon handler will send.
	 */
	public void setKRecipelRecord(KModelRecipel.KRecipelRecord record, boolean isNew) {
		Logger.d(TAG, "setKRecipelRecord()");
		// 如果有回收的view，那么就先重置view
		if (null != this.getTag()) {
			initWithRecipelRecord2(null, isNew);
		}
		this.setTag(record);
		initWithRecipelRecord2(record, isNew);
	}

}
