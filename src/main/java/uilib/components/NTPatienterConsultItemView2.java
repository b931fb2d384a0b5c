/*
 * Renders one compact consultation row without an avatar. It shows the patient name after 就诊人：,
 * the chief complaint, time, fee, a status label, a feedback entry, a star marker and an unread
 * badge. The constructors inflate layout_patienter_consult_item2 once and keep its child views.
 * setAdvisory tags the view with the record and then binds it through initWithAdvisory3. The touch
 * overrides log each event with super's result and return that result unchanged.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.PatientFeedbackActivity;

import cyviro.model.KModelAdvisory;

import unnamed.ActivityUtil;
import unnamed.DateUtil;
import unnamed.PriceFormatter;
import unnamed.Logger;
import unnamed.UnreadManager;
import unnamed.ViewInflater;

/**
 * 患者咨询条目视图（显示就诊人姓名）
 */
public class NTPatienterConsultItemView2 extends LinearLayout {

	private static final String TAG = "NTPatienterConsultItemView2";
	
	private NTTextView patientView;
	private NTTextView symptomView;
	private NTTextView timeView;
	private NTTextView feesView;
	private NTTextView statusView;
	private RelativeLayout feedbackLayout;
	private NTTextView feedbackView;
	private ImageView redHeartView;
	
	private ImageView updateTipView;
	private IAdvisoryViewOnClick advisoryViewOnClick;

	public NTPatienterConsultItemView2(Context context) {
		super(context);
		initView(context);
	}
	
	public NTPatienterConsultItemView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = super.dispatchTouchEvent(ev);
		// Logs the action and whether super handled it; the boolean is returned as-is, so dispatch
		// behaves exactly as in LinearLayout.
		Logger.logEvent("CheckClick", "NTPatienterItemView dispatchTouchEvent", ret, PriceFormatter.actionName(ev.getAction()));
		return ret;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret =  super.onTouchEvent(event);
		Logger.logEvent("CheckClick", "NTPatienterItemView onTouchEvent", ret, PriceFormatter.actionName(event.getAction()));
		return ret;
	}
	
	/**
	 * 初始化视图
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		this.setLayoutParams(lp);
		this.setOrientation(LinearLayout.VERTICAL);

		// Each findViewById result is cast, so the ids in layout_patienter_consult_item2 must have
		// these types or construction throws ClassCastException.
		LinearLayout root = (LinearLayout)ViewInflater.inflate(R.layout.layout_patienter_consult_item2, null);
		patientView = (NTTextView) root.findViewById(R.id.tv_patient);
		timeView = (NTTextView) root.findViewById(R.id.tv_time);
		feesView = (NTTextView) root.findViewById(R.id.tv_fees);
		statusView = (NTTextView) root.findViewById(R.id.tv_status);
		redHeartView = (ImageView) root.findViewById(R.id.iv_red_heart);
		symptomView = (NTTextView) root.findViewById(R.id.tv_symptom);
		feedbackLayout = (RelativeLayout) root.findViewById(R.id.rl_feedback);
		feedbackView = (NTTextView) root.findViewById(R.id.tv_feedback);
		updateTipView = (ImageView)root.findViewById(R.id.iv_update_tip_me);
		
		NTPatienterConsultItemView2.LayoutParams childLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		childLp.gravity = Gravity.CENTER;
		this.addView(root, childLp);
	}

	/**
	 * 设置数据
	 * 
	 * @param advisory
	 * @param isAll
	 */
	private void initWithAdvisory3(final KModelAdvisory.KAdvisory advisory, final boolean isAll) {
		// A null advisory only logs and returns; no view is cleared.
		if (advisory == null) {
			Logger.debug(TAG, "initWithAdvisory() item null");
			return;
		}
		
		Logger.debug(TAG, "initWithAdvisory()", advisory);
		
		// The name is reached through getPatient() with no null check, so each bound advisory
		// needs a patient.
		patientView.setText("就诊人：" + advisory.getPatient().getName());
		symptomView.setText(advisory.getChief());
		timeView.setText(DateUtil.formatTime(advisory.getTimestamp(), "MM-dd kk:mm"));
		feesView.setText(PriceFormatter.formatFee(true, advisory.getFee()));
		
		// Created shows 请求咨询 and processing shows 咨询中. Finished leaves the label empty but shows
		// the feedback entry. EAS_NONE and every other status, timeout included, fall to an empty
		// label with the entry hidden.
		if (advisory.getStatus() == KModelAdvisory.EAdvisoryStatus.EAS_Created) {
			statusView.setText("请求咨询");
			feedbackLayout.setVisibility(View.GONE);
		} else if (advisory.getStatus() == KModelAdvisory.EAdvisoryStatus.EAS_Finish) {
			statusView.setText("");
			feedbackLayout.setVisibility(View.VISIBLE);
			// Only the entry text changes here: 患者反馈 when no effect is recorded, 收到患者反馈 when one
			// is.
			if(!advisory.hasEffect()) {
				feedbackView.setText("患者反馈");
			} else {
				feedbackView.setText("收到患者反馈");
			}
			// A tap opens PatientFeedbackActivity, passing this bind's advisory as the extra
			// KAdvisory through ActivityUtil.
			feedbackLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent startIntent = new Intent(getContext(),PatientFeedbackActivity.class);
					startIntent.putExtra("KAdvisory", advisory);
					ActivityUtil.startActivity2(getContext(), startIntent);
				}
			});
		} else if (advisory.getStatus() == KModelAdvisory.EAdvisoryStatus.EAS_Processing) {
			statusView.setText("咨询中");
			feedbackLayout.setVisibility(View.GONE);
		} else if (advisory.getStatus() == KModelAdvisory.EAdvisoryStatus.EAS_NONE) {
			statusView.setText("");
			feedbackLayout.setVisibility(View.GONE);
		} else {
			statusView.setText("");
			feedbackLayout.setVisibility(View.GONE);
		}
		
		// A star replaces the label chosen above with 好评 in the f22_gray style and reveals the
		// heart; otherwise the heart is hidden.
		if(advisory.getStar()) {
			statusView.setText("好评");
			statusView.setTextStyleByName("f22_gray");
			redHeartView.setVisibility(View.VISIBLE);
		} else {
			redHeartView.setVisibility(View.GONE);
		}
		
		/** 是否有未读消息 */
		int unreadCount = UnreadManager.getInstance().getUnreadCount(advisory.getId());
		if(unreadCount>0){
			updateTipView.setVisibility(View.VISIBLE);
		}else{
			updateTipView.setVisibility(View.GONE);
		}

	}
	
	public void setIAdvisoryViewOnClick(IAdvisoryViewOnClick advisoryViewOnClick) {
		this.advisoryViewOnClick = advisoryViewOnClick;
	}
	
	private OnClickListener emptyClickListener = new OnClickListener() { 
		@Override
		public void onClick(View v) {
			v.getId();
		}
	};
	
	/**
	 * If a record is already tagged, the null pass runs first. The tag is then set to the new
	 * record before binding, so it always matches what the row shows.
	 */
	public void setAdvisory(KModelAdvisory.KAdvisory advisory, boolean isAll){
		Logger.debug(TAG, "setPatienter()");
		if (getTag() != null) {
			initWithAdvisory3(null, false);
		}
		
		this.setTag(advisory);
		initWithAdvisory3(advisory, isAll);
	}
	
	public interface IAdvisoryViewOnClick {
		void onAdvisoryIconClick(KModelAdvisory.KAdvisory advisoryId);
		void onAdvisoryClick(KModelAdvisory.KAdvisory advisoryId);
	}
}
