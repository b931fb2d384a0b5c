/*
 * Shows one medical-record entry as a list row: a protobuf item of one of four kinds (inquiry,
 * recipel, visit, presentation) is parsed from its data bytes and drawn into a single inflated
 * layout. refreshViews calls bindItem when payload is null, or bindItemWithPrevious with payload
 * as the previous entry. Both route to the show method for the item's type, passing either 0 or
 * the previous entry's timestamp. Each show method fills the time, icon, type, status, patient,
 * description and fee views, then hides the dot and time when the previous entry falls on the same
 * formatted day. initView must run first, since it binds the fields every other method uses.
 */
package uilib.components.item;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;

import cyviro.core.KRegist;
import cyviro.model.KModelAdvisory;
import cyviro.model.KModelCell;
import cyviro.model.KModelInquiry;
import cyviro.model.KModelRecipel;

import uilib.components.NTTextView;

import unnamed.SkinManager;
import unnamed.PriceFormatter;
import unnamed.ViewInflater;
import unnamed.Logger;
import unnamed.DateUtil;
import unnamed.StringUtils;

public class NTEmrItemView extends BaseItemView<KModelAdvisory.KEmrItem> {
	/**
	 * Filled by ButterKnife from the inflated layout in initView and nulled by the binder's
	 * unbind; every show method writes to these fields, so they must be bound before any
	 * refreshViews call.
	 */
	@BindView(R.id.tv_time)
	NTTextView mNTTextViewTime;
	@BindView(R.id.iv_icon)
	ImageView mImageViewIcon;
	@BindView(R.id.tv_type)
	NTTextView mNTTextViewType;
	@BindView(R.id.tv_status)
	NTTextView mNTTextViewStatus;
	@BindView(R.id.tv_name)
	NTTextView mNTTextViewName;
	@BindView(R.id.tv_description)
	NTTextView mNTTextViewDescription;
	@BindView(R.id.tv_consult_fee)
	NTTextView mNTTextViewConsultFee;
	@BindView(R.id.iv_dot)
	ImageView mImageViewDot;

	public NTEmrItemView(Context context) {
		super(context);
		initView(context);
	}

	public NTEmrItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Logs the result of the normal dispatch together with a description of the event action, then
	 * returns that result unchanged, so touch handling behaves as in the parent.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = super.dispatchTouchEvent(ev);
		Logger.log("CheckClick", "NTQuestionnaireItemView dispatchTouchEvent", result, PriceFormatter.describeAction(ev.getAction()));
		return result;
	}

	/**
	 * Same logging as dispatchTouchEvent, here for this view's own touch handling; the parent's
	 * result is passed through.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = super.onTouchEvent(ev);
		Logger.log("CheckClick", "NTQuestionnaireItemView onTouchEvent", result, PriceFormatter.describeAction(ev.getAction()));
		return result;
	}


	/**
	 * Makes this view fill its parent and stack vertically, inflates layout_emr_item with no
	 * parent, and binds the fields against that inflated layout rather than this view. It then
	 * adds the layout so that it fills this view. Binding works before addView because the lookups
	 * search only the inflated tree.
	 */
	private void initView(Context context) {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		setLayoutParams(lp);
		setOrientation(VERTICAL);
		LinearLayout layout = (LinearLayout) ViewInflater.inflate(R.layout.layout_emr_item,null);
		LayoutParams childLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		childLayoutParams.gravity = Gravity.CENTER;
		ButterKnife.bind(this, layout);
		addView(layout,childLayoutParams);
	}
	/**
	 * Draws item as the first in its group: passing 0 as the previous timestamp makes each show
	 * method keep the dot and time visible. For an inquiry, a parse failure is caught and printed
	 * and nothing is drawn, so the views keep whatever they showed before.
	 */
	public void bindItem(KModelAdvisory.KEmrItem item) {
		KModelInquiry.KInquiry inquiry = null;
		KModelRecipel.KRecipelRecord recipelRecord = null;
		KModelAdvisory.KVisit visit = null;
		KModelAdvisory.KPresentation presentation = null;
		switch (item.getType()) {
			case EERT_INQUIRY:
				try {
					inquiry = KModelInquiry.KInquiry.parseFrom(item.getData());
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
				}
				
				if (inquiry != null) {
					showInquiry(inquiry,0);
				}
				break;
			case EERT_RECIPEL:
				try {
					recipelRecord = KModelRecipel.KRecipelRecord.parseFrom(item.getData());
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
				}
				showRecipel(recipelRecord,0);
				break;
			case EERT_VISIT:
				try {
					visit = KModelAdvisory.KVisit.parseFrom(item.getData());
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
				}
				showVisit(visit,0);
				break;
			case EERT_PRESENTATION:
				try {
					presentation = KModelAdvisory.KPresentation.parseFrom(item.getData());
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
				}
				showPresentation(presentation,0);
			 	break;
		}
	}

	/**
	 * payload and item come from BaseItemView; a non-null payload is read as the entry before this
	 * one, so that the day comparison can hide a repeated date.
	 */
	@Override
	public void refreshViews() {
		if(payload == null ){
			bindItem(item);
		} else {
			KModelAdvisory.KEmrItem previousItem = payload;
			bindItemWithPrevious(item,previousItem);
		}
	}


	/**
	 * Only text is cleared; icon, colours and visibility stay as last set, and the show methods
	 * reset the visibilities they use.
	 */
	@Override
	public void clearViews() {
		mNTTextViewTime.setText("");
		mNTTextViewType.setText("");
		mNTTextViewStatus.setText("");
		mNTTextViewName.setText("");
		mNTTextViewDescription.setText("");
		mNTTextViewConsultFee.setText("");
	}
	
	/**
	 * Parses item's data the same way as bindItem, but only to read its timestamp. It returns 0
	 * when the type matches no case or an inquiry fails to parse, and 0 makes the show methods
	 * treat the current item as having no previous one.
	 */
	private long getItemTimestamp(KModelAdvisory.KEmrItem item){
		KModelInquiry.KInquiry inquiry = null;
		KModelRecipel.KRecipelRecord recipelRecord = null;
		KModelAdvisory.KVisit visit = null;
		KModelAdvisory.KPresentation presentation = null;

		long timeStamp = 0;

		switch (item.getType()) {
			case EERT_INQUIRY:
				try {
					inquiry = KModelInquiry.KInquiry.parseFrom(item.getData());
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
				}
				if (inquiry != null) {
					timeStamp = inquiry.getTimestamp();
				}
				break;
			case EERT_RECIPEL:
				try {
					recipelRecord = KModelRecipel.KRecipelRecord.parseFrom(item.getData());
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
				}
				timeStamp = recipelRecord.getTimestamp();
				break;
			case EERT_VISIT:
				try {
					visit = KModelAdvisory.KVisit.parseFrom(item.getData());
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
				}
				timeStamp = visit.getTimestamp();
				break;
			case EERT_PRESENTATION:
				try {
					presentation = KModelAdvisory.KPresentation.parseFrom(item.getData());
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
				}
				timeStamp =  presentation.getTimestamp();
				break;
		}
		return timeStamp;
	}
	
	/**
	 * Same dispatch as bindItem, but each branch first computes the previous entry's timestamp via
	 * getItemTimestamp, which parses previousItem's data again on every call.
	 */
	public void bindItemWithPrevious(KModelAdvisory.KEmrItem item, KModelAdvisory.KEmrItem previousItem) {
		KModelInquiry.KInquiry inquiry = null;
		KModelRecipel.KRecipelRecord recipelRecord = null;
		KModelAdvisory.KVisit visit = null;
		KModelAdvisory.KPresentation presentation = null;

		switch (item.getType()) {
			case EERT_INQUIRY:
				try {
					inquiry = KModelInquiry.KInquiry.parseFrom(item.getData());
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
				}
				if (inquiry != null) {
					showInquiry(inquiry,getItemTimestamp(previousItem));
				}
				break;
			case EERT_RECIPEL:
				try {
					recipelRecord = KModelRecipel.KRecipelRecord.parseFrom(item.getData());
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
				}
				showRecipel(recipelRecord,getItemTimestamp(previousItem));
				break;
			case EERT_VISIT:
				try {
					visit = KModelAdvisory.KVisit.parseFrom(item.getData());
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
				}
				showVisit(visit,getItemTimestamp(previousItem));
				break;
			case EERT_PRESENTATION:
				try {
					presentation = KModelAdvisory.KPresentation.parseFrom(item.getData());
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
				}
				showPresentation(presentation,getItemTimestamp(previousItem));
				break;
		}
	}

	/**
	 * Time is set visible first because an earlier binding of this view may have hidden it for a
	 * same-day entry; the closing check then decides again.
	 */
	private void showInquiry(KModelInquiry.KInquiry inquiry, long previousTimeStamp) {
		long nowTimeStamp = System.currentTimeMillis();
		mNTTextViewTime.setText(PriceFormatter.formatRelativeTime(nowTimeStamp, inquiry.getTimestamp()));
		mNTTextViewTime.setVisibility(View.VISIBLE);
		mImageViewIcon.setBackgroundResource(R.drawable.icon_work_wzd);
		mNTTextViewType.setText("问诊单");
		mNTTextViewType.setTextColor(SkinManager.getInstance().getColor(R.color.red_rectangle_bg));
		mNTTextViewStatus.setVisibility(View.GONE);
		KModelCell.KPatient patient = inquiry.getPatientNew();
		mNTTextViewName.setText(formatPatient(patient));
		mNTTextViewDescription.setText("主诉："+inquiry.getChief());
		mNTTextViewConsultFee.setVisibility(View.GONE);
		// Items on the same day as the previous item hide their dot and time
		if(previousTimeStamp == 0){
			// 0 stands for no previous entry and always shows the dot; other values are compared
			// as yyyy-MM-dd strings, so entries on different days keep both the dot and the time.
			mImageViewDot.setVisibility(View.VISIBLE);
		}else if(DateUtil.formatTime(inquiry.getTimestamp(), "yyyy-MM-dd").equals(DateUtil.formatTime(previousTimeStamp, "yyyy-MM-dd"))){
			mImageViewDot.setVisibility(View.GONE);
			mNTTextViewTime.setVisibility(View.GONE);
		}else{
			mImageViewDot.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Same layout steps as showInquiry, plus a buy-status label and a consultation fee. A buy
	 * status with no case here leaves the status text from an earlier binding in place.
	 */
	private void showRecipel(KModelRecipel.KRecipelRecord recipelRecord, long previousTimeStamp){
		long nowTimeStamp = System.currentTimeMillis();
		mNTTextViewTime.setText(PriceFormatter.formatRelativeTime(nowTimeStamp, recipelRecord.getTimestamp()));
		mNTTextViewTime.setVisibility(View.VISIBLE);
		mImageViewIcon.setBackgroundResource(R.drawable.icon_work_cfzs);
		mNTTextViewType.setText("参考方");
		mNTTextViewType.setTextColor(SkinManager.getInstance().getColor(R.color.orange_rectangle_bg));
		mNTTextViewStatus.setVisibility(View.VISIBLE);
		switch (recipelRecord.getBuyStatus()) {
		case EBS_CONFIRMATION:
			mNTTextViewStatus.setText("已签收");
			break;
		case EBS_DELIVERY:
			mNTTextViewStatus.setText("配送中");
			break;
		case EBS_DISPENSING:
			mNTTextViewStatus.setText("配药中");
			break;
		case EBS_DRUG_CHECKING:
			mNTTextViewStatus.setText("配药审核中");
			break;
		case EBS_NOT_BUY:
			mNTTextViewStatus.setText("未购药");
			break;
		case EBS_RETURN:
			mNTTextViewStatus.setText("已退款");
			break;
		case EBS_RECIPEL_CREATED:
			mNTTextViewStatus.setText("已生成电子处方");
			break;
		case EBS_PAY_FAIL:
			mNTTextViewStatus.setText("支付失败");
			break;
		case EBS_PAY_PROCESSING:
			mNTTextViewStatus.setText("支付结果处理中");
			break;
		case EBS_RECIPEL_CHECKING:
			mNTTextViewStatus.setText("药师审核中");
			break;
		case EBS_RECIPEL_CHECK_REFUSE:
			mNTTextViewStatus.setText("生成电子方失败");
			break;
		case EBS_DRUG_CHECK_REFUSE:
			mNTTextViewStatus.setText("配药审核不通过");
			break;
		}
		KModelCell.KPatient patient = recipelRecord.getPatient();
		mNTTextViewName.setText(formatPatient(patient));
		// Builds the prescription line: the prefix appears only when there is at least one drug,
		// then for each drug its name, an optional bracketed remark, its num and a g suffix with
		// two spaces. Example: one drug A with remark r and num 10 gives 处方：A(r)10g followed by
		// two spaces; no drugs give empty text.
		StringBuffer buffer = new StringBuffer();
		if (recipelRecord.getDrugItemsList().size() > 0) {
			buffer.append("处方：");
		}
		for (int i = 0; i < recipelRecord.getDrugItemsList().size(); i++) {
			KModelRecipel.KDrugItem item = recipelRecord.getDrugItemsList().get(i);
			buffer.append(item.getDrug().getName());
			if (!StringUtils.isBlank(item.getRemark())) {
				buffer.append(
						"(" + item.getRemark() + ")");
			}
			buffer.append(item.getNum());
			buffer.append("g  ");
		}
		mNTTextViewDescription.setText(buffer);
		
		// Made visible before the switch so that a fee hidden by a previous binding can show
		// again; EPMT_NONE and any unlisted type hide it, and EPMT_FIXED formats the record's
		// balance with PriceFormatter.formatFee.
		mNTTextViewConsultFee.setVisibility(View.VISIBLE);
		switch (recipelRecord.getPaymentType()) {
		case EPMT_NONE:
			mNTTextViewConsultFee.setVisibility(View.GONE);
			break;
		case EPMT_FREE:
			mNTTextViewConsultFee.setText("咨询费：免费");
			break;
		case EPMT_FIXED:
			mNTTextViewConsultFee.setText("咨询费：" + PriceFormatter.formatFee(true, recipelRecord.getBalance()));
			break;
		case EPMT_REWARD:
			mNTTextViewConsultFee.setText("咨询费：随机打赏");
			break;
		default:
			mNTTextViewConsultFee.setVisibility(View.GONE);
			break;
		}
		
		// Same day rule as in showInquiry, keyed on the prescription's timestamp.
		if(previousTimeStamp == 0){
			mImageViewDot.setVisibility(View.VISIBLE);
		}else if(DateUtil.formatTime(recipelRecord.getTimestamp(), "yyyy-MM-dd").equals(DateUtil.formatTime(previousTimeStamp, "yyyy-MM-dd"))){
			mImageViewDot.setVisibility(View.GONE);
			mNTTextViewTime.setVisibility(View.GONE);
		}else{
			mImageViewDot.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Same layout steps as showInquiry; the remark is parsed as HTML with Html.fromHtml and
	 * trimmed, so only its text, without tags or edge whitespace, follows the prefix.
	 */
	private void showPresentation(KModelAdvisory.KPresentation presentation, long previousTimeStamp){
		 long nowTimeStamp = System.currentTimeMillis();
		 mNTTextViewTime.setText(PriceFormatter.formatRelativeTime(nowTimeStamp, presentation.getTimestamp()));
		 mNTTextViewTime.setVisibility(View.VISIBLE);
		 mImageViewIcon.setBackgroundResource(R.drawable.icon_work_jkjb_small);
		 mNTTextViewType.setText("健康简报");
		 mNTTextViewType.setTextColor(SkinManager.getInstance().getColor(R.color.grass_green_text));
		 mNTTextViewStatus.setVisibility(View.GONE);
		 KModelCell.KPatient patient = presentation.getPatient();
		 mNTTextViewName.setText(formatPatient(patient));
		 mNTTextViewDescription.setText("诊疗调养："+Html.fromHtml(presentation.getRemark()).toString().trim());
		 mNTTextViewConsultFee.setVisibility(View.GONE);
		 
		 if(previousTimeStamp == 0){
			 mImageViewDot.setVisibility(View.VISIBLE);
		 }else if(DateUtil.formatTime(presentation.getTimestamp(), "yyyy-MM-dd").equals(DateUtil.formatTime(previousTimeStamp, "yyyy-MM-dd"))){
			 mImageViewDot.setVisibility(View.GONE);
			 mNTTextViewTime.setVisibility(View.GONE);
		 }else{
			 mImageViewDot.setVisibility(View.VISIBLE);
		 } 
	 }
	
	/**
	 * Same layout steps as showInquiry, with the visit's remark as plain text and the same day
	 * rule for dot and time.
	 */
	private void showVisit(KModelAdvisory.KVisit visit, long previousTimeStamp){
		 long nowTimeStamp = System.currentTimeMillis();
		 mNTTextViewTime.setText(PriceFormatter.formatRelativeTime(nowTimeStamp, visit.getTimestamp()));
		 mNTTextViewTime.setVisibility(View.VISIBLE);
		 mImageViewIcon.setBackgroundResource(R.drawable.icon_work_sfzs);
		 mNTTextViewType.setText("随访复诊");
		 mNTTextViewType.setTextColor(SkinManager.getInstance().getColor(R.color.atrovirens));
		 mNTTextViewStatus.setVisibility(View.GONE);
		 KModelCell.KPatient patient = visit.getPatient();
		 mNTTextViewName.setText(formatPatient(patient));
		 mNTTextViewDescription.setText("症状变化："+visit.getRemark());
		 mNTTextViewConsultFee.setVisibility(View.GONE);
		 
		 if(previousTimeStamp == 0){
			 mImageViewDot.setVisibility(View.VISIBLE);
		 }else if(DateUtil.formatTime(visit.getTimestamp(), "yyyy-MM-dd").equals(DateUtil.formatTime(previousTimeStamp, "yyyy-MM-dd"))){
			 mImageViewDot.setVisibility(View.GONE);
			 mNTTextViewTime.setVisibility(View.GONE);
		 }else{
			 mImageViewDot.setVisibility(View.VISIBLE);
		 }
	}
	
	/**
	 * Builds the name line: the name, or a placeholder when the name is empty, followed by a
	 * space. Next comes the sex label with two spaces for male or female, and nothing for EST_NONE
	 * or other values. Last comes the age with 岁 and two spaces when present. Example: name A,
	 * male, age 30 gives A 男  30岁 with two trailing spaces.
	 */
	private String formatPatient(KModelCell.KPatient patient) {
		StringBuilder buffer = new StringBuilder();
		String name = patient.getName();
		buffer.append(StringUtils.isEmpty(name) ? "无名氏 " : name + " ");
		if (KRegist.ESexType.EST_Male == patient.getSexType()) {
			buffer.append("男  ");
		} else if (KRegist.ESexType.EST_Female == patient.getSexType()) {
			buffer.append("女  ");
		} else if (KRegist.ESexType.EST_NONE == patient.getSexType()) {
		}
		String age = patient.getAge();
		if (!StringUtils.isEmpty(age)) {
			buffer.append(age);
			buffer.append("岁");
			buffer.append("  ");
		}
		return buffer.toString();
	}
}
