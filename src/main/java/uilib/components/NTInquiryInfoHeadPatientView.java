/*
 * Shows a patient header for an inquiry: name, avatar, a second patient name, relation label,
 * time, a "资料" summary line and a phone line. initView inflates the layout and caches its views.
 * setKInquiry stores the inquiry as the view tag and calls bindData, which fills each view from
 * the inquiry's patientNew and patientOld records. The second-name and relation views are shown or
 * hidden depending on their data, while the status view is always hidden on bind. Touch events go
 * to LinearLayout unchanged and are only logged.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import cyviro.core.KRegist;
import cyviro.model.KModelCell;
import cyviro.model.KModelInquiry;

import unnamed.DateUtil;
import unnamed.GlideImageLoader;
import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class NTInquiryInfoHeadPatientView extends LinearLayout {
	private NtBorderImageView avatarView;
	//患者姓名
	private NTTextView nameView;
	private NTTextView oldPatientNameView;
	private NTTextView statusView;
	private NTTextView infoView;
	private NTTextView timeView;
	private NTTextView symptomView;
	private NTTextView relationView;
	public NTInquiryInfoHeadPatientView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public NTInquiryInfoHeadPatientView(Context context) {
		super(context);
		initView(context);
	}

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
		LinearLayout view = (LinearLayout)ViewInflater.inflate(R.layout.layout_questionnaire_item, null);
		nameView = (NTTextView)view.findViewById(R.id.tv_name);
		oldPatientNameView = (NTTextView) view.findViewById(R.id.tv_patient);
		avatarView = (NtBorderImageView) view.findViewById(R.id.iv_avatar);
		// Uses the same cover type value as the avatar in NTInvitedUsersItemView.
		avatarView.setCoverTyoe(2);
		infoView = (NTTextView) view.findViewById(R.id.tv_info);
		timeView = (NTTextView) view.findViewById(R.id.tv_time);
		relationView = (NTTextView) view.findViewById(R.id.tv_releation);
		statusView = (NTTextView) view.findViewById(R.id.tv_status);
		symptomView = (NTTextView) view.findViewById(R.id.tv_symptom);
		// The inflated root gets match_parent size and centre gravity here, because inflating with
		// a null parent drops its own params.
		LayoutParams lp = 
			new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		addView(view, lp);
	}

	private void bindData(KModelInquiry.KInquiry inquiry) {
		// A null inquiry returns without clearing any view, so text from an earlier bind stays on
		// screen.
		if (inquiry == null) {
			return;
		}
		// A blank new-patient name falls back to the fixed text "无名氏".
		if (!StringUtils.isBlank(inquiry.getPatientNew().getName())) {
			nameView.setText(inquiry.getPatientNew().getName());
		}else {
			nameView.setText("无名氏");
		}
		//绑定头像
		setPatientAvatar(inquiry.getPatientOld().getUserId().getAvatar().getRelativeUrl());
		//绑定住户名
		if (!StringUtils.isEmpty(inquiry.getPatientOld().getName())) {
			oldPatientNameView.setVisibility(VISIBLE);
			oldPatientNameView.setText(inquiry.getPatientOld().getName());
		}else {
			oldPatientNameView.setVisibility(GONE);
		}
		//患者关系
		String relation = PriceFormatter.relateTypeName(inquiry.getPatientOld().getRelateType());
		// relateTypeName maps patientOld's relate type to a label, and a blank label hides the
		// relation view.
		if (StringUtils.isBlank(relation)) {
			relationView.setVisibility(GONE);
		}else {
			relationView.setVisibility(VISIBLE);
			relationView.setText(relation);
		}
		// Shows month-day and hour:minute with no year.
		timeView.setText(DateUtil.formatTime(inquiry.getTimestamp(), "MM-dd kk:mm"));
		statusView.setVisibility(GONE);
		KModelCell.KPatient patientNew = inquiry.getPatientNew();
		// Each part that is present ends with two spaces. For example, a male whose age is "30",
		// with height and weight both 0, gives "资料：男  30岁  ". A sex type outside the three checked
		// values adds nothing, but the two-space separator is still appended.
		StringBuilder sb = new StringBuilder();
		//资料部分
		sb.append("资料：");
		//性别
		if (KRegist.ESexType.EST_Male == patientNew.getSexType()) {
			sb.append("男");
		}else if (KRegist.ESexType.EST_Female == patientNew.getSexType()) {
			sb.append("女");
		}else if (KRegist.ESexType.EST_NONE == patientNew.getSexType()) {
			sb.append("无");
		}
		sb.append("  ");
		//年龄
		String age = patientNew.getAge();
		if (!StringUtils.isEmpty(age)) {
			sb.append(age);
			sb.append("岁");
			sb.append("  ");
		}
		//身高
		if (inquiry.getHeight() > 0) {
			sb.append(inquiry.getHeight());
			sb.append("cm");
			sb.append("  ");
		}
		//体重
		if (inquiry.getWeight() > 0) {
			sb.append(inquiry.getWeight());
			sb.append("kg");
			sb.append("  ");
		}
		infoView.setText(sb.toString());
		// The prefix is always added; a null phone would be appended as the text "null" by string
		// concatenation.
		symptomView.setText("手机：" + patientNew.getPhone());
	}

	private void setPatientAvatar(String imagePath) {
		GlideImageLoader.getInstance().loadRelativeImage(getContext(), avatarView, imagePath, 4);
	}

	/**
	 * If a tag is already set, bindData(null) runs first and returns at its null check, so in
	 * effect the new inquiry is stored as the tag and then bound.
	 */
	public void setKInquiry(KModelInquiry.KInquiry inquiry) {
		if (getTag() != null) {
			bindData((KModelInquiry.KInquiry)null);
		}
		setTag(inquiry);
		bindData(inquiry);
	}
}
