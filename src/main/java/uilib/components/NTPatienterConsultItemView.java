/*
 * Renders one consultation row for an advisory record. The constructors inflate
 * layout_patienter_consult_item once and keep references to its child views. setAdvisory then
 * stores the record as the view's tag and fills the patient name, nickname, chief complaint, time,
 * fee, a status label, a feedback block, a star marker and an unread badge. The avatar loads
 * asynchronously, and currentAvatarUrl remembers the last URL requested so that a bitmap arriving
 * for an earlier record is dropped. The touch overrides log each event with super's result and
 * return that result unchanged.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.PatientFeedbackActivity;

import cyviro.core.KRegist;
import cyviro.model.KModelAdvisory;
import cyviro.model.KModelCell;

import unnamed.ActivityUtil;
import unnamed.DateUtil;
import unnamed.PriceFormatter;
import unnamed.BitmapCacheManager;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.UnreadManager;
import unnamed.ViewInflater;

/**
 * 患者咨询条目视图
 */
public class NTPatienterConsultItemView extends LinearLayout {

	private static final String TAG = "NTPatienterConsultItemView";
	
	private ImageView updateTipView;
	private NtBorderImageView avatarView;
	private NTTextView nameView;
	private NTTextView patientView;
	private NTTextView symptomView;
	private NTTextView timeView;
	private NTTextView feesView;
	private NTTextView statusView;
	private RelativeLayout feedbackLayout;
	private ImageView redHeartView;
	private NTTextView feedbackView;
	private NTTextView feedbackDetailView;
	private IAdvisoryViewOnClick advisoryViewOnClick;
	/**
	 * URL most recently passed to setPatientAvatar. The bitmap callback compares against it, so
	 * only the image for the record bound last is shown.
	 */
	private String currentAvatarUrl;

	public NTPatienterConsultItemView(Context context) {
		super(context);
		initView(context);
	}
	
	public NTPatienterConsultItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = super.dispatchTouchEvent(ev);
		// Logs the action name together with whether super consumed the event, then passes that
		// result through, so touch handling stays that of a plain LinearLayout.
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

		// The casts below need each id in this layout to be of the cast type, otherwise
		// construction throws ClassCastException.
		LinearLayout root = (LinearLayout)ViewInflater.inflate(R.layout.layout_patienter_consult_item, null);
		nameView = (NTTextView) root.findViewById(R.id.tv_name);
		avatarView = (NtBorderImageView) root.findViewById(R.id.iv_avatar);
		avatarView.setCoverTyoe(2);
		updateTipView = (ImageView)root.findViewById(R.id.iv_update_tip_me);
		patientView = (NTTextView) root.findViewById(R.id.tv_patient);
		timeView = (NTTextView) root.findViewById(R.id.tv_time);
		feesView = (NTTextView) root.findViewById(R.id.tv_fees);
		statusView = (NTTextView) root.findViewById(R.id.tv_status);
		redHeartView = (ImageView) root.findViewById(R.id.iv_red_heart);
		symptomView = (NTTextView) root.findViewById(R.id.tv_symptom);
		feedbackLayout = (RelativeLayout) root.findViewById(R.id.rl_feedback);
		feedbackView = (NTTextView) root.findViewById(R.id.tv_feedback);
		feedbackDetailView = (NTTextView) root.findViewById(R.id.tv_feedback_detail);
		NTPatienterConsultItemView.LayoutParams childLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		childLp.gravity = Gravity.CENTER;
		this.addView(root, childLp);
	}

	/**
	 * 设置数据
	 * 
	 * @param advisory
	 * @param isAll
	 */
	private void initWithAdvisory2(final KModelAdvisory.KAdvisory advisory, final boolean isAll) {
		// A null advisory logs and returns without changing any view, so the clearing call in
		// setAdvisory leaves the previous values on screen until the real bind overwrites them.
		if (advisory == null) {
			Logger.debug(TAG, "initWithAdvisory() item null");
			return;
		}
		
		Logger.debug(TAG, "initWithAdvisory()", advisory);

		// The patient, its user id and its avatar are dereferenced without null checks, so every
		// bound advisory must carry all three.
		KModelCell.KPatient patient = advisory.getPatient();
		KRegist.KUserId userId = patient.getUserId();
		setPatientAvatar(userId.getAvatar().getRelativeUrl());
		nameView.setText(patient.getName());
		patientView.setText(userId.getNickName());
		symptomView.setText(advisory.getChief());
		timeView.setText(DateUtil.formatTime(advisory.getTimestamp(), "MM-dd kk:mm"));
		feesView.setText(PriceFormatter.formatFee(true, advisory.getFee()));
		
		// Each status picks a label: created shows 请求咨询, processing 咨询中, timeout 已失效 and finished
		// 已结束. EAS_NONE and any other status leave it empty. Only the finished branch shows the
		// feedback block; every other branch hides it, which matters for a reused row that last
		// showed a finished advisory.
		if (advisory.getStatus() == KModelAdvisory.EAdvisoryStatus.EAS_Created) {
			statusView.setText("请求咨询");
			feedbackLayout.setVisibility(View.GONE);
		} else if (advisory.getStatus() == KModelAdvisory.EAdvisoryStatus.EAS_Finish) {
			statusView.setText("已结束");
			feedbackLayout.setVisibility(View.VISIBLE);
			// With no effect, the block reads 患者反馈 and the detail is cleared. With an effect, it
			// reads 收到患者反馈 and the detail maps cure, bad and improve to 治愈, 效果一般 and 明显改善. The
			// detail stays empty for EEFT_NONE or any other type.
			if(!advisory.hasEffect()) {
				feedbackView.setText("患者反馈");
				feedbackDetailView.setText("");
			} else {
				KModelAdvisory.KEffect kEffect = advisory.getEffect();
				KModelAdvisory.EEffectType type = kEffect.getType();
				String feedbackEffect = "";
				if(kEffect.getType() == KModelAdvisory.EEffectType.EEFT_Cure) {
					feedbackEffect = "治愈";
				} else if (type == KModelAdvisory.EEffectType.EEFT_Bad) {
					feedbackEffect = "效果一般";
				} else if (type == KModelAdvisory.EEffectType.EEFT_Improve) {
					feedbackEffect = "明显改善";
				} else if (type == KModelAdvisory.EEffectType.EEFT_NONE) {
					
				}
				feedbackView.setText("收到患者反馈");
				feedbackDetailView.setText(feedbackEffect);
			}
			// A tap opens PatientFeedbackActivity with the advisory under the extra key KAdvisory.
			// The listener closes over this bind's advisory, so a later finished bind replaces it
			// with the new record.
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
		} else if (advisory.getStatus() == KModelAdvisory.EAdvisoryStatus.EAS_Timeout) {
			statusView.setText("已失效");
			feedbackLayout.setVisibility(View.GONE);
		} else {
			statusView.setText("");
			feedbackLayout.setVisibility(View.GONE);
		}
		
		// A starred advisory overrides whatever status label was set above with 好评 in the f22_gray
		// style, and shows the red heart.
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
	
	private void setPatientAvatar(final String coverUrl) {
		// The URL is recorded before the request so the callback can check it is still wanted. The
		// image is cleared first, so a reused row never shows the previous patient while loading.
		currentAvatarUrl = coverUrl;
		avatarView.setImageDrawable(null);
		if(!StringUtils.isEmpty(coverUrl)){
			final String cacheKey = BitmapCacheManager.toAbsolutePath(coverUrl);
			BitmapCacheManager.getInstance().getBitmap2(0L, cacheKey, true, coverUrl, 2, 0, true, new BitmapCacheManager.GotBitmapListener() {
				@Override
				public void onGotBitmapOnThread(long taskId, boolean local, int rawWidth, String desc, final String url, final Bitmap bitmap) {
					// The bitmap is applied only if one arrived and coverUrl still equals
					// currentAvatarUrl. For example, after binding A and then B, A's late bitmap
					// finds B's URL there and is ignored.
					if (null != bitmap && coverUrl.equals(currentAvatarUrl)) {
						avatarView.setImageBitmap(bitmap);
					} 
				}
			});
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
	 * When a record is already tagged, it runs the null pass first. The new record is then stored
	 * as the tag before being bound, so getTag always returns the record on screen.
	 */
	public void setAdvisory(KModelAdvisory.KAdvisory advisory, boolean isAll){
		Logger.debug(TAG, "setPatienter()");
		if (getTag() != null) {
			initWithAdvisory2(null, false);
		}
		
		this.setTag(advisory);
		initWithAdvisory2(advisory, isAll);
	}
	
	public interface IAdvisoryViewOnClick {
		void onAdvisoryIconClick(KModelAdvisory.KAdvisory advisory);
		void onAdvisoryClick(KModelAdvisory.KAdvisory advisory);
	}
}
