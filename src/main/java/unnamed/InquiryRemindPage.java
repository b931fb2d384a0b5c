/*
 * Shows a reminder screen for an inquiry whose patient data differs or was added, with the inquiry
 * taken from the hosting activity's intent extra "v1". init reads the inquiry, and its show type
 * picks one of two layouts. One compares old and new name, birth date and phone, with checkboxes
 * and ignore/update buttons. The other shows the new patient read-only with a confirm button.
 * Ignore and update send a handle-inquiry-patient request; on success the page notifies
 * EventCenter with the inquiry and finishes the activity, otherwise it toasts the server message.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.base.common.ThreadPool.TPRunnable;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;

import cyviro.core.KCore.ECmd;
import cyviro.core.KRegist.ESexType;
import cyviro.model.KModelCell.KPatient;
import cyviro.model.KModelInquiry.CSHandleInquiryPatient;
import cyviro.model.KModelInquiry.EShowType;
import cyviro.model.KModelInquiry.KInquiry;

import uilib.components.NTTextView;

public class InquiryRemindPage extends BasePage implements View.OnClickListener {

	private CheckBox nameCheckBox;
	private CheckBox ageCheckBox;
	private CheckBox phoneCheckBox;
	
	/**
	 * Set once in init; when null, no layout is filled and no click listener is attached, so
	 * onClick never runs.
	 */
	private KInquiry inquiry;
	public InquiryRemindPage(Context context) {
		super(context, R.layout.layout_questionnaire_remind);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		return new TitleBar(context);
	}
	
	protected void init(Intent intent) {
		super.init(intent);
		// Reads the activity's own intent rather than the intent parameter; that intent must carry
		// extras, or getExtras() returns null before get is called.
		inquiry = (KInquiry) getBaseActivity().getIntent().getExtras().get("v1");
		
		applyShowType();
		
	}
	
	private void applyShowType() {
		if(inquiry == null) {
			return ;
		}
		
		EShowType showType = inquiry.getShowtype();
		showByType(showType);
	}
	
	/**
	 * Each case fills one view group, shows it and hides the other. Any other show type leaves
	 * both layouts as the XML defines them and wires no buttons.
	 */
	private void showByType(EShowType showType) {
		LinearLayout remindUpdateLayout = (LinearLayout) SkinManager.findView(view, R.id.ll_remind_update);
		LinearLayout remindConfirmLayout = (LinearLayout) SkinManager.findView(view, R.id.ll_remind_confirm);
		
		switch (showType) {
		case ESTP_CHECK_SELECT:
			fillCheckSelectView();
			remindUpdateLayout.setVisibility(View.VISIBLE);
			remindConfirmLayout.setVisibility(View.GONE);
			break;
		case ESTP_CHECK_ADD:
			fillAddView();
			remindUpdateLayout.setVisibility(View.GONE);
			remindConfirmLayout.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	
	private void fillCheckSelectView() {
		NTTextView nameNew = (NTTextView) SkinManager.findView(view, R.id.tv_new_name_value);
		NTTextView nameOld = (NTTextView) SkinManager.findView(view, R.id.tv_old_name_value);
		NTTextView ageNew = (NTTextView) SkinManager.findView(view, R.id.tv_new_birthday_value);
		NTTextView ageOld = (NTTextView) SkinManager.findView(view, R.id.tv_old_birthday_value);
		NTTextView phoneNew = (NTTextView) SkinManager.findView(view, R.id.tv_new_phone_value);
		NTTextView phoneOld = (NTTextView) SkinManager.findView(view, R.id.tv_old_phone_value);
		
		NTTextView ignoreText = (NTTextView) SkinManager.findView(view, R.id.tv_ignore);
		NTTextView updateText = (NTTextView) SkinManager.findView(view, R.id.tv_update);
		
		// These checkbox fields are assigned only here, and only this path wires the update button
		// whose handler reads them in buildMergedPatient.
		nameCheckBox = (CheckBox) SkinManager.findView(view, R.id.edit_cb_1);
		ageCheckBox = (CheckBox) SkinManager.findView(view, R.id.edit_cb_2);
		phoneCheckBox = (CheckBox) SkinManager.findView(view, R.id.edit_cb_3);
		
		ignoreText.setOnClickListener(this);
		updateText.setOnClickListener(this);
		
		// Each old value is shown with the "(原) " prefix only when non-blank; a blank value leaves
		// the layout's text in place. Birth goes through DateUtil.formatTime with the pattern
		// yyyy-MM-dd before the blank check.
		KPatient patientOld = inquiry.getPatientOld();
		if (patientOld != null) {
			String name = patientOld.getName();
			if(!StringUtils.isBlank(name)) {
				nameOld.setText("(原) " +name);
			}

			String age = DateUtil.formatTime(patientOld.getBirth(), "yyyy-MM-dd");
			if (!StringUtils.isBlank(age)) {
				ageOld.setText("(原) " + age);
			}

			String phone = patientOld.getPhone();
			if (!StringUtils.isBlank(phone)) {
				phoneOld.setText("(原) " + phone);
			}
		}
		
		// Same rules as the old patient, with the "(新) " prefix, so each new value sits beside its
		// old counterpart.
		KPatient patientNew = inquiry.getPatientNew();
		if (patientNew != null) {
			String name = patientNew.getName();
			if(!StringUtils.isBlank(name)) {
				nameNew.setText("(新) " +name);
			}
			
			String age = DateUtil.formatTime(patientNew.getBirth(), "yyyy-MM-dd");
			if (!StringUtils.isBlank(age)) {
				ageNew.setText("(新) " + age);
			}
			
			String phone = patientNew.getPhone();
			if (!StringUtils.isBlank(phone)) {
				phoneNew.setText("(新) " + phone);
			}
		}
	}
	
	private void fillAddView() {
		NTTextView nameNew = (NTTextView) SkinManager.findView(view, R.id.tv_name_value);
		NTTextView sexNew = (NTTextView) SkinManager.findView(view, R.id.tv_sex_value);
		NTTextView ageNew = (NTTextView) SkinManager.findView(view, R.id.tv_birthday_value);
		NTTextView phoneNew = (NTTextView) SkinManager.findView(view, R.id.tv_phone_value);
		
		NTTextView confirm = (NTTextView) SkinManager.findView(view, R.id.tv_confirm);
		// The listener is attached before the null check below, so confirm still closes the page
		// when the inquiry has no new patient.
		confirm.setOnClickListener(this);
		
		KPatient patientNew = inquiry.getPatientNew();
		if (patientNew == null) {
			return ;
		}
		
		String name = patientNew.getName();
		if(!StringUtils.isBlank(name)) {
			nameNew.setText(name);
		}
		
		// Only male and female set text; any other sex value leaves the view unchanged.
		if(patientNew.getSexType() == ESexType.EST_Male) {
			sexNew.setText("男");
		}else if (patientNew.getSexType() == ESexType.EST_Female) {
			sexNew.setText("女");
		}
		
		String age = DateUtil.formatTime(patientNew.getBirth(), "yyyy-MM-dd");
		if (!StringUtils.isBlank(age)) {
			ageNew.setText(age);
		}
		
		String phone = patientNew.getPhone();
		if (!StringUtils.isBlank(phone)) {
			phoneNew.setText(phone);
		}
		
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ignore:
			// Type value 1 sends the old patient unchanged with the inquiry id.
			CSHandleInquiryPatient remindOptionIgnore = CSHandleInquiryPatient.newBuilder()
					.setTypeValue(1)//忽略更改
					.setInquiryId(inquiry.getId())//id
					.setPatient(inquiry.getPatientOld())//患者信息
					.build();
			sendHandleRequest(remindOptionIgnore);
			break;
		case R.id.tv_update:
			// Type value 2 sends a patient merged field by field from the checkbox choices.
			CSHandleInquiryPatient remindOptionUpdate = CSHandleInquiryPatient.newBuilder()
					.setTypeValue(2)//保存更改
					.setInquiryId(inquiry.getId())//id
					.setPatient(buildMergedPatient())//新旧患者信息，checkbox选择的部分
					.build();
			sendHandleRequest(remindOptionUpdate);
			break;
		case R.id.tv_confirm:
			// Confirm closes the activity without sending any request.
			getBaseActivity().finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * A checked box takes that field from the new patient, an unchecked one from the old. For
	 * example, only phone checked gives old name, old age and new phone. Only name, age, birth and
	 * phone are set; other fields stay at their defaults.
	 */
	private KPatient buildMergedPatient() {
		KPatient.Builder builder = KPatient.newBuilder();
		KPatient newPatient = inquiry.getPatientNew();
		KPatient oldPatient = inquiry.getPatientOld();
		if (nameCheckBox.isChecked()) {
			builder.setName(newPatient.getName());
		} else {
			builder.setName(oldPatient.getName());
		}
		if (ageCheckBox.isChecked()) {
			builder.setAge(newPatient.getAge());
			builder.setBirth(newPatient.getBirth());
		} else {
			builder.setAge(oldPatient.getAge());
			builder.setBirth(oldPatient.getBirth());
		}
		if (phoneCheckBox.isChecked()) {
			builder.setPhone(newPatient.getPhone());
		} else {
			builder.setPhone(oldPatient.getPhone());
		}
		return builder.build();
	}
	
	private void sendHandleRequest(CSHandleInquiryPatient request) {
		// Success needs code 0, optcode 0 and a non-null response; the success work is posted to
		// the UI thread through ThreadPool before it touches the activity.
		NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSHandleInquiryPatient, request, false, new NetworkCallback() {
			
			@Override
			public void onFinish(int reqseq, ECmd cmd, int code, int optcode, String optmsg, GeneratedMessage rsp) {
				if(code == 0 && optcode == 0 && rsp != null) {
					ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
						
						@Override
						public void run() {
							// The inquiry is the notification sender for number 10029, so
							// listeners receive it before the activity finishes.
							EventCenter.getInstance().notify(inquiry, 10029);
							getBaseActivity().finish();
						}
					}));
				} else {
					// Every other outcome, including code 0 with a null response, only toasts
					// optmsg; nothing is retried and the page stays open.
					ToastUtil.show(context, optmsg);
				}
			}
		});
	}

}
