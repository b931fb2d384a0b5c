/*
 * Shows a certification form whose rows depend on the cert type and on previously saved cert info.
 * It lets the user pick a sex, request an SMS code and choose a medical organization, then
 * validates the input and submits a certificate request. init reads certInfo and certType from
 * intent extras before initViews binds and arranges the views and fillCertInfo prefills them.
 * Requesting a code starts a Timer countdown that updates the code button through
 * setCheckCodeButton on the UI thread. Submitting builds the request step by step, shows a loading
 * dialog, and on success opens PersonVerifyStatusActivity.
 */
package com.belnora.zyj.ui.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.PersonVerifyStatusActivity;
import com.belnora.zyj.ui.activity.SearchActivity;

import java.util.Timer;
import java.util.TimerTask;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelMy;

import uilib.components.NTButton;
import uilib.components.NTEditText;
import uilib.components.NTTextView;
import uilib.frame.BaseActivity;

import unnamed.AlertDialogs;
import unnamed.ActivityUtil;
import unnamed.ActivityUtil2;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.EventCenter;
import unnamed.LoadingDialog;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.PriceFormatter;
import unnamed.PageUtil;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.TitleBar;
import unnamed.ToastUtil;

public class VerifyInfoFillPage extends BasePage {
	/**
	 * These fields are package-visible so the generated binder can assign them. Each ll_ row has a
	 * view_ companion that is shown or hidden together with it.
	 */
	@BindView(R.id.ll_real_name) LinearLayout mLinearLayoutRealName;
	@BindView(R.id.et_real_name) NTEditText mNTEditTextRealName;
	@BindView(R.id.view_real_name) View mViewCheckRealName;
	@BindView(R.id.ll_sex) LinearLayout mLinearLayoutSex;
	@BindView(R.id.ll_sex_select) LinearLayout mLinearLayoutSelect;
	@BindView(R.id.et_sex) NTEditText mNTEditTextSex;
	@BindView(R.id.view_sex) View mViewCheckSex;
	@BindView(R.id.ll_phone) LinearLayout mLinearLayoutPhone;
	@BindView(R.id.et_phone) NTEditText mNTEditTextPhone;
	@BindView(R.id.view_phone) View mViewCheckPhone;
	@BindView(R.id.ll_checkcode) LinearLayout mLinearLayoutCheckcode;
	@BindView(R.id.et_checkcode) NTEditText mNTEditTextCheckcode;
	@BindView(R.id.tv_get_checkcode) NTTextView mNTTextViewGetCheckCode;
	@BindView(R.id.view_checkcode) View mViewCheckCode;
	@BindView(R.id.ll_medical_organization) LinearLayout mLinearMedicalOrganization;
	@BindView(R.id.et_medical_organization) NTEditText mNTEditTextMedicalOrganization;
	@BindView(R.id.view_medical_organization) View mViewOrganization;
	@BindView(R.id.ll_school) LinearLayout mLinearSchool;
	@BindView(R.id.et_school) NTEditText mNTEditTextSchool;
	@BindView(R.id.view_school) View mViewSchool;
	@BindView(R.id.ll_major) LinearLayout mLinearMajor;
	@BindView(R.id.et_major) NTEditText mNTEditTextMajor;
	@BindView(R.id.view_major) View mViewMajor;
	@BindView(R.id.ll_hospital) LinearLayout mLinearHospital;
	@BindView(R.id.et_hospital) NTEditText mNTEditTextHospital;
	@BindView(R.id.view_hospital) View mViewHospital;
	@BindView(R.id.btn_next) NTButton mNTButtonNext;
	
	
	/**
	 * Saved cert info and cert type come from extras "v0" and "v1" in init. When certInfo is null,
	 * fillCertInfo leaves the form unfilled.
	 */
	private KModelMy.SCGetCertInfo certInfo;
	private KModelMy.ECertType certType;
	/**
	 * A new dialog is created on each submit and is dismissed from that submit's network callback.
	 */
	private LoadingDialog loadingDialog;
	
	public VerifyInfoFillPage(Context context) {
		super(context, R.layout.layout_verify_info_fill);
	}


	@Override
	public BaseTitleBar createTitleBar() {
		// The three medical cert types share one title, the school type gets its own, and any
		// other type falls back to a generic title.
		String title = "";
		switch (certType) {
		case ECRT_DOCTOR:
		case ECRT_WORKER:
		case ECRT_EMPLOYED:
			title = "医师资格认证";
			break;
		case ECRT_SCHOOL:
			title = "医学院师生认证";
			break;
		default:
			title = "认证";
			break;
		}
		
		TitleBar titleBar = new TitleBar(context, title, null, null, null, null, null, null, null, null);
		titleBar.show();
		return titleBar;
	}


	@Override
	public void init(Intent intent) {
		// The activity's show-id intent, when present, takes precedence over its own intent. The
		// intent parameter is only forwarded to super.init.
		if(getBaseActivity().getShowIdItent()!=null){
			certInfo = (KModelMy.SCGetCertInfo) getBaseActivity().getShowIdItent().getExtras().get("v0");
			certType = (KModelMy.ECertType)getBaseActivity().getShowIdItent().getExtras().get("v1");
		}
		else{
			certInfo = (KModelMy.SCGetCertInfo) getBaseActivity().getIntent().getExtras().get("v0");
			certType = (KModelMy.ECertType)getBaseActivity().getIntent().getExtras().get("v1");
		}
		// Both fields are assigned before super.init and before initViews and fillCertInfo, which
		// switch on certType and read certInfo.
		super.init(intent);
		initViews();
		fillCertInfo();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same observer is removed in onDestroy. The two calls must stay paired so a
		// destroyed page gets no further notifications.
		EventCenter.getInstance().addListener(10059, observer);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// The flag is set before stopping the timer. A check-code reply arriving after this point
		// then returns before it creates a new Timer.
		destroyed = true;
		EventCenter.getInstance().remove(observer);
		stopTimer();
	}

	/** Cancels the countdown's task and its Timer and clears both fields. */
	private void stopTimer() {
		// Each field is copied to a local so the null check and the cancel act on the same object.
		// stopTimer runs both from onDestroy and from the Timer thread when the countdown ends.
		TimerTask task = timerTask;
		if (task != null) {
			task.cancel();
			timerTask = null;
		}
		Timer t = timer;
		if (t != null) {
			t.cancel();
			timer = null;
		}
	}


	private void initViews(){
		// Binding must come first: it assigns every view field used below and wires the
		// organization field to onClick.
		ButterKnife.bind(this, view);
		// Only one group of rows is shown. Medical types show the organization row and hide
		// school, major and hospital; the school type does the reverse.
		switch (certType) {
		case ECRT_DOCTOR:
		case ECRT_WORKER:
		case ECRT_EMPLOYED:
			mLinearMedicalOrganization.setVisibility(View.VISIBLE);
			mViewOrganization.setVisibility(View.VISIBLE);
			mLinearSchool.setVisibility(View.GONE);
			mViewSchool.setVisibility(View.GONE);
			mLinearMajor.setVisibility(View.GONE);
			mViewMajor.setVisibility(View.GONE);
			mLinearHospital.setVisibility(View.GONE);
			mViewHospital.setVisibility(View.GONE);
			break;
		case ECRT_SCHOOL:
			mLinearMedicalOrganization.setVisibility(View.GONE);
			mViewOrganization.setVisibility(View.GONE);
			mLinearSchool.setVisibility(View.VISIBLE);
			mViewSchool.setVisibility(View.VISIBLE);
			mLinearMajor.setVisibility(View.VISIBLE);
			mViewMajor.setVisibility(View.VISIBLE);
			mLinearHospital.setVisibility(View.VISIBLE);
			mViewHospital.setVisibility(View.VISIBLE);
			break;
		// Other cert types keep the visibility set in the layout.
		default:
			break;
		}
		// The next button only calls submit, which validates everything before any network call.
		mNTButtonNext.setText("下一步");
		mNTButtonNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				submit();
			}
		});
		
		// The sex row and the sex field open the same two-option menu. The chosen label goes into
		// the sex field and is parsed back by PriceFormatter.parseSexType in submit.
		mLinearLayoutSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				AlertDialogs.showRadioMenu(context,"",new String[]{"男","女"},
						new AlertDialogs.SelectionListener() {
							
							@Override
							public void confirm(String sex) {
								mNTEditTextSex.setText(sex);
							}
						}, null);
			}
		});
		
		mNTEditTextSex.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialogs.showRadioMenu(context,"",new String[]{"男","女"},
						new AlertDialogs.SelectionListener() {
							
							@Override
							public void confirm(String sex) {
								mNTEditTextSex.setText(sex);
							}
						}, null);
			}
		});
		
		mNTTextViewGetCheckCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// An empty phone gets a prompt. Otherwise the phone must be exactly 11 characters
				// starting with "1": a 10-character entry, or one starting with "2", gets the
				// format-error toast.
				final String phone = mNTEditTextPhone.getText().toString();
				if (StringUtils.isEmpty(phone)) {
					ToastUtil.showToast(context, "请输入手机号码");
					return;
				}
				if (phone.length() != 11 || !"1".equals(phone.substring(0, 1))) {
					ToastUtil.showToast(context, "手机格式错误");
					return;
				}
				// The button is disabled before sending so taps during the wait send nothing more.
				// Every failure path in the callback re-enables it.
				setCheckCodeButton(false, "正在获取");
				
				KRegist.CSGetCheckCode request = KRegist.CSGetCheckCode.newBuilder().
						setType(KRegist.ECheckType.ECTT_FORGOT_PWD_LOGIN).setPhone(phone).build();
				
				NetworkEngine.getInstance().sendItemWithFlags(KCore.ECmd.Cmd_CSGetCheckCode, 
						request, 
						NetworkEngine.CALLBACK_ON_MAIN_THREAD,
						true,
						new NetworkCallback() {
							
							@Override
							public void onFinish(int requestId, KCore.ECmd cmd, int result, 
									int errorCode, String errorMsg, GeneratedMessage message) {
								// The reply is checked in order: transport result or missing
								// message, then a server error code (whose message is shown), then
								// the succ flag. Each failure restores the button label and makes
								// it clickable again.
								if (result != 0 || message == null) {
									ToastUtil.showToast(context, "获取短信验证码失败");
									setCheckCodeButton(true, "获取验证码");
									return;
								}
								
								if (errorCode != 0) {
									ToastUtil.showToast(context, errorMsg);
									setCheckCodeButton(true, "获取验证码");
									return;
								}
								
								KRegist.SCGetCheckCode response = (KRegist.SCGetCheckCode) message;
								if (!response.getSucc()) {
									ToastUtil.showToast(context, "获取短信验证码失败");
									setCheckCodeButton(true, "获取验证码");
									return;
								}
								
								ToastUtil.showToast(context, "验证码已发送到您手机");
								// The success toast is still shown after destruction, but the
								// countdown starts only while the page is alive.
								if (destroyed) {
									return;
								}
								countdown = 60;
								timer = new Timer();
								timerTask = new TimerTask() {
									
									@Override
									public void run() {
										// Trace: countdown starts at 60, so the first run
										// decrements it to 59 and shows "59s". When it drops from
										// 2 to 1, the else branch re-enables the button and stops
										// the timer. The labels therefore run from 59s down to 2s,
										// and the guard never lets the count go below 1.
										if (countdown - 1 >= 1) {
											countdown--;
										}
										
										if (countdown > 1) {
											setCheckCodeButton(false, countdown+"s");
										}
										else {
											setCheckCodeButton(true, "获取验证码");
											stopTimer();
										}
									}
								};
								
								// The task runs immediately and then every 1000 ms on the Timer's
								// own thread, which is why it updates the button only through
								// setCheckCodeButton.
								timer.schedule(timerTask, 0, 1000);
							}
						});
			}
		});
	}
	
	
	/**
	 * countdown holds the seconds left and is changed only by the timer task. timer and timerTask
	 * are non-null only while a countdown runs. destroyed is volatile because onDestroy writes it
	 * while the reply callback and the timer read it.
	 */
	private int countdown = 60;
	private Timer timer;
	private TimerTask timerTask;
	private volatile boolean destroyed;
	
	/**
	 * Posts the change to the UI thread so the Timer thread can call it. Enabled means clickable
	 * with blue text; disabled means not clickable with gray text; both set the given label.
	 */
	private void setCheckCodeButton(final boolean enable,final String text) {
		ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
			
			@Override
			public void run() {
				if (enable) {
					mNTTextViewGetCheckCode.setText(text);
					mNTTextViewGetCheckCode.setClickable(true);
					mNTTextViewGetCheckCode.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
				}
				else {
					mNTTextViewGetCheckCode.setText(text);
					mNTTextViewGetCheckCode.setClickable(false);
					mNTTextViewGetCheckCode.setTextColor(SkinManager.getInstance().getColor(R.color.gray_value));
				}
			}
		}));
	}
	
	private void fillCertInfo(){
		// With no saved info, the rows keep the visibility initViews gave them and the fields stay
		// empty.
		if(certInfo==null){
			return;
		}
		// An identity-certified user does not re-enter name and sex; submit takes both from
		// certInfo instead.
		if(certInfo.getIdentifyCert()){
			mLinearLayoutRealName.setVisibility(View.GONE);
			mViewCheckRealName.setVisibility(View.GONE);
			mLinearLayoutSex.setVisibility(View.GONE);
			mViewCheckSex.setVisibility(View.GONE);
		}
		else{
			mLinearLayoutRealName.setVisibility(View.VISIBLE);
			mViewCheckRealName.setVisibility(View.VISIBLE);
			mLinearLayoutSex.setVisibility(View.VISIBLE);
			mViewCheckSex.setVisibility(View.VISIBLE);
			mNTEditTextRealName.setText(certInfo.getCertName());
			mNTEditTextSex.setText(PriceFormatter.sexTypeText(certInfo.getSexType()));
		}
		//如果没有电话号码，显示电话号码，否则不显示
		if(StringUtils.isEmpty(certInfo.getPhone())){
			mLinearLayoutPhone.setVisibility(View.VISIBLE);
			mViewCheckPhone.setVisibility(View.VISIBLE);
			mLinearLayoutCheckcode.setVisibility(View.VISIBLE);
			mViewCheckCode.setVisibility(View.VISIBLE);
		}
		else{
			mLinearLayoutPhone.setVisibility(View.GONE);
			mViewCheckPhone.setVisibility(View.GONE);
			mLinearLayoutCheckcode.setVisibility(View.GONE);
			mViewCheckCode.setVisibility(View.GONE);
		}
		// All four fields are prefilled whatever the cert type, hidden ones included. submit reads
		// only the fields of the current type.
		mNTEditTextMedicalOrganization.setText(certInfo.getInstitution());
		mNTEditTextSchool.setText(certInfo.getCertSchool());
		mNTEditTextMajor.setText(certInfo.getMajor());
		mNTEditTextHospital.setText(certInfo.getRegulation());
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 118 is the request code used when opening SearchActivity in onClick. The picked name
		// returns under "v0".
		if (Activity.RESULT_OK == resultCode && requestCode == 118) {
			// The default of "" means a result without the key empties the field instead of
			// failing.
			String orgData = data.getExtras().getString("v0","");
			mNTEditTextMedicalOrganization.setText(orgData);
		}
	}


	@Override
    public void onResume() {
        super.onResume();
    }


	/**
	 * Opens SearchActivity with show.id 1028 and the current organization text as "v0". The
	 * generated binder calls this through its debounced listener.
	 */
	@OnClick(R.id.et_medical_organization)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_medical_organization:
			
			Intent intent = new Intent(context, SearchActivity.class);
			intent.putExtra("show.id", 1028);
			intent.putExtra("v0", mNTEditTextMedicalOrganization.getText().toString());
			ActivityUtil.startActivityResult((BaseActivity) context, intent, 118);
			break;
		}
	}
	

	/**
	 * Runs on the UI thread from submit's callback. It dismisses only a dialog that is still
	 * showing.
	 */
	private void dismissLoading() {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	
	/**
	 * Event 10059 closes the hosting activity, taking this page with it.
	 */
	private Observer observer = new Observer() {
		@Override
		public void onNotify(Object sender, int id, Object... args) {
			if(id==10059){
				getBaseActivity().finish();
			}
		}
	};
	
	
	/**
	 * 提交详情
	 */
	private void submit() {
		// All inputs are read up front. The sex label is parsed even when the identity branch
		// later ignores it.
		String realName = mNTEditTextRealName.getText().toString();
		String sex = mNTEditTextSex.getText().toString();
		KRegist.ESexType sexType=PriceFormatter.parseSexType(sex);
		String phone = mNTEditTextPhone.getText().toString();
		String checkcode = mNTEditTextCheckcode.getText().toString();
		String medicalOrganization = mNTEditTextMedicalOrganization.getText().toString();
		String school = mNTEditTextSchool.getText().toString();
		String major = mNTEditTextMajor.getText().toString();
		String hospital = mNTEditTextHospital.getText().toString();
		
		// The request grows step by step: each newBuilder(request) copies the fields set so far
		// and adds more, so later steps keep earlier values.
		KModelMy.CSCertificate request=KModelMy.CSCertificate.newBuilder()
				.build();
		//先判断是否是实名之前的，如果不是，在实名，如果是，不保存真实姓名和性别
		if(this.certInfo.getIdentifyCert()){
			request=KModelMy.CSCertificate.newBuilder(request).
					setCertName(this.certInfo.getCertName()).setSexType(this.certInfo.getSexType()).build();
		}else{
			if (StringUtils.isEmpty(realName)) {
				ToastUtil.showToast(context, "请输入真实姓名");
				return;
			}
			if (StringUtils.isEmpty(sex)) {
				ToastUtil.showToast(context, "请选择性别");
				return;
			}
			request=KModelMy.CSCertificate.newBuilder(request).
					setCertName(realName).setSexType(sexType).build();

		}
		
		//判断电话等信息
		if(StringUtils.isEmpty(this.certInfo.getPhone())){
			// A phone and check code are required only when none is on file. Otherwise the stored
			// phone is sent and no code is needed.
			if (StringUtils.isEmpty(phone)) {
				ToastUtil.showToast(context, "请输入手机号");
				return;
			}
			if (StringUtils.isEmpty(checkcode)) {
				ToastUtil.showToast(context, "请输入验证码");
				return;
			}
			request=KModelMy.CSCertificate.newBuilder(request)
					.setPhone(phone)
					.setCheckCode(checkcode)
					.build();
		}
		else{
			request=KModelMy.CSCertificate.newBuilder(request).setPhone(this.certInfo.getPhone()).build();
		}
		
		// Medical types require an institution. The school type requires school and major, and
		// sends the hospital text unvalidated, possibly empty. Other types add nothing here.
		switch(certType){
		case ECRT_DOCTOR:
		case ECRT_WORKER:
		case ECRT_EMPLOYED:
			if (StringUtils.isEmpty(medicalOrganization)) {
				ToastUtil.showToast(context, "请填写您所在的医疗机构");
				return;
			}
			request=KModelMy.CSCertificate.newBuilder(request).setInstitution(medicalOrganization).build();
			break;
		case ECRT_SCHOOL:
			if (StringUtils.isEmpty(school)) {
				ToastUtil.showToast(context, "请填写您所在的学校");
				return;
			}
			if (StringUtils.isEmpty(major)) {
				ToastUtil.showToast(context, "请填写您的专业");
				return;
			}
			request=KModelMy.CSCertificate.newBuilder(request).setCertSchool(school)
					.setMajor(major).setRegulation(hospital).build();
			break;
		}
		
		// The dialog appears only after every validation has passed, so the early returns above
		// never leave one open.
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
		loadingDialog.show();
		
		
		// setSexType here keeps the value set above by whichever identity branch ran.
		final KModelMy.CSCertificate certificateRequest=KModelMy.CSCertificate.newBuilder(request)
		.setId(this.certInfo.getId())
		.setSexType(request.getSexType())
		.setUnLastCommit(false)
		.setCertType(certType)
		.build();
		
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSCertificate, certificateRequest, 
				true,
				new NetworkCallback() {
					@Override
					public void onFinish(int requestId, KCore.ECmd cmd, int result, int errorCode, String errorMsg, GeneratedMessage message) {
						// Dismissal is posted first, so every outcome below, including failures,
						// closes the dialog.
						ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
							@Override
							public void run() {
								dismissLoading();
							}
						}));
						// Transport error, nonzero error code and missing message all go to
						// PageUtil.showNetworkError with the same arguments; only a false succ flag gets
						// its own toast.
						if (result != 0) {//网络错误
							PageUtil.showNetworkError(result, errorCode, errorMsg, true);
							return;
						}
						if (errorCode != 0) {//错误码不为0
							PageUtil.showNetworkError(result, errorCode, errorMsg, true);
							return;
						}
						if (message == null) {//异常信息
							PageUtil.showNetworkError(result, errorCode, errorMsg, true);
							return;
						}
						KModelMy.SCCertificate response = (KModelMy.SCCertificate) message;
						if(!response.getSucc()){
							ToastUtil.showToast(context, "提交认证失败，请重试！");
							return;
						}
						// Success opens the status page with show.id 3, the saved certInfo as "v0"
						// and the request just sent as "v1".
						ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(context, PersonVerifyStatusActivity.class);
								intent.putExtra("show.id", 3);
								intent.putExtra("v0", certInfo);
								intent.putExtra("v1", certificateRequest);
								ActivityUtil2.startActivity2(context, intent);
							}
						}));
					}
				});
	}
	
	
	
}
