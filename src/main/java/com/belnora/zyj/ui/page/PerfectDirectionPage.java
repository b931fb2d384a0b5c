/*
 * Lets the user set four job-search preferences (job status, intended job, intended city and
 * expected salary) and saves them as the intention part of the resume. init reads the current
 * resume from an intent extra before onCreate binds the views and prefills the form from it. Each
 * field and its matching row open one picker, and the picker writes its choice back as text. The
 * title bar listener runs submit, which rejects empty fields, sends the values through
 * ServerRequests.updateResume and keeps a loading dialog up until PageCallback answers on the UI
 * thread. On success the callback opens GetResumeActivity and broadcasts event 10132, which the
 * page's observer turns into finishing its activity.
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
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.GetResumeActivity;
import com.belnora.zyj.ui.activity.SearchActivity;

import java.lang.ref.WeakReference;

import cyviro.model.KModelRecruit;

import uilib.components.NTEditText;
import uilib.frame.BaseActivity;

import unnamed.ActivityUtil;
import unnamed.ActivityUtil2;
import unnamed.AddressPickerDialog;
import unnamed.AlertDialogs;
import unnamed.BasePage;
import unnamed.EventCenter;
import unnamed.LoadingDialog;
import unnamed.NetworkEngine;
import unnamed.PageUtil;
import unnamed.BaseTitleBar;
import unnamed.PriceFormatter;
import unnamed.ServerRequests;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.TitleBar;
import unnamed.ToastUtil;
import unnamed.ViewInflater;

// 期望求职方向的填写
public class PerfectDirectionPage extends BasePage {
	@BindView(R.id.ll_job_status_select)
	LinearLayout mLinearLayoutJobStatusSelect; // 求职状态下拉框
	@BindView(R.id.et_job_status)
	NTEditText mNTEditTextJobStatus; // 求职状态
	@BindView(R.id.ll_intention_job_select)
	LinearLayout mLinearLayoutIntentionJobSelect; // 期望工作下拉框
	@BindView(R.id.et_intention_job)
	NTEditText mNTEditTextIntentionJob; // 期望工作
	@BindView(R.id.ll_intention_city_select)
	LinearLayout mLinearLayoutIntentionCitySelect; // 期望城市下拉框
	@BindView(R.id.et_intention_city)
	NTEditText mNTEditTextIntentionCity; // 期望城市
	@BindView(R.id.ll_expected_salary_select)
	LinearLayout mLinearLayoutExpectedsalarySelect; // 期望薪资下拉框
	@BindView(R.id.et_expected_salary)
	NTEditText mNTEditTextExpectedsalary; // 期望薪资
	
	/**
	 * Created on the first showLoading call and reused after that. hideLoading allows it to still
	 * be null.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Choices for the salary menu, loaded in onCreate before any click can open that menu.
	 */
	private String[] salaryRanges;
	private KModelRecruit.KResume resume;
	/**
	 * Built once in onCreate, preset to the user's province and city, and reused on every tap of
	 * the city field.
	 */
	private AddressPickerDialog cityPicker;
	
	
	/**
	 * One callback is shared by every submit from this page, and it holds the page only weakly.
	 */
	private ServerRequests.ResumeCallback callback = new PageCallback(this);
	// Closes this page once the resume has been saved (event 10132)
	private Observer observer = new Observer() {

		@Override
		public void onNotify(Object sender, int id, Object... arg2) {
			if (id == 10132) {
				getBaseActivity().finish();
			}
		}
	};
	
	public PerfectDirectionPage(Context context) {
		super(context, R.layout.layout_perfect_direction);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		// Only the listener passed last is set, and it runs submit when the button labelled with
		// the third argument is tapped.
		final TitleBar titleBar = new TitleBar(context, "完善信息", "完成", null, null, null, null, null, null, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		titleBar.setRightTextColor(R.color.blue_text);
		titleBar.refreshRightButton();
		return titleBar;
	}
	
	/**
	 * Checks the fields in screen order and stops at the first empty one with a toast that names
	 * it, so each tap shows only one message. For example, with only the city blank, the toast
	 * asks for the intended city and no request is sent. Status and salary are sent as values that
	 * PriceFormatter parses from the displayed text, while the job and city go as their shown
	 * text.
	 */
	private void submit() {
		String jobStatus = mNTEditTextJobStatus.getText().toString();
		String intentionJob = mNTEditTextIntentionJob.getText().toString();
		String intentionCity = mNTEditTextIntentionCity.getText().toString();
		String expectedSalary = mNTEditTextExpectedsalary.getText().toString();
		if (StringUtils.isEmpty(jobStatus)) {
			ToastUtil.show(context, "请选择求职状态");
			return;
		} else if (StringUtils.isEmpty(intentionJob)) {
			ToastUtil.show(context, "请选择意向职位");
			return;
		} else if (StringUtils.isEmpty(intentionCity)) {
			ToastUtil.show(context, "请选择意向城市");
			return;
		} else if (StringUtils.isEmpty(expectedSalary)) {
			ToastUtil.show(context, "请选择期望薪资");
			return;
		}
		KModelRecruit.KIntent intent = KModelRecruit.KIntent.newBuilder()
								   .setJobWant(PriceFormatter.parseJobWant(jobStatus))
								   .setIntentJob(intentionJob)
								   .setIntentCity(intentionCity)
								   .setSalaryWant(PriceFormatter.parseSalaryWant(expectedSalary))
								   .build();
		// The dialog stays up until PageCallback hides it on either the success or the failure
		// path.
		showLoading();
		ServerRequests.updateResume(KModelRecruit.EMethod.EMD_Add, KModelRecruit.EResumeModel.ERM_Intent, intent.toByteString(), callback);
	}
	
	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context);
			loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
		}
		loadingDialog.show();
	}
	

	/**
	 * Does nothing if the dialog was never created or is already closed, so both callback paths
	 * can call it.
	 */
	private void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void init(Intent intent) {
		// The resume comes from extra "v1" of getShowIdItent() when that is set, else of the
		// launching intent. fillForm reads it in onCreate and needs it non-null.
		if(getBaseActivity().getShowIdItent() != null) {
			resume = (KModelRecruit.KResume) getBaseActivity().getShowIdItent().getExtras().get("v1");
		} else {
			resume = (KModelRecruit.KResume) getBaseActivity().getIntent().getExtras().get("v1");
		}
		super.init(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Registered here and removed in onDestroy, so the observer lives only as long as the
		// page.
		EventCenter.getInstance().addListener(10132, observer);
		// The views must be bound before fillForm and the city picker listener write to them.
		ButterKnife.bind(this, view);
		salaryRanges = ViewInflater.getResources(context).getStringArray(R.array.salary_range_list);
		initCityPicker();
		fillForm(resume);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventCenter.getInstance().remove(observer);
	}
	
	/**
	 * Fills in only the values that are non-empty after conversion, so a resume without intention
	 * data leaves every field as it is. PriceFormatter turns the stored status and salary into
	 * display text, and submit parses that text back, so both directions must agree.
	 */
	private void fillForm(KModelRecruit.KResume resume) {
		KModelRecruit.KIntent intent = resume.getIntent();
		
		if (!StringUtils.isEmpty(PriceFormatter.jobWantText(intent.getJobWant()))) {
			mNTEditTextJobStatus.setText(PriceFormatter.jobWantText(intent.getJobWant()));
		}
		if (!StringUtils.isEmpty(intent.getIntentJob())) {
			mNTEditTextIntentionJob.setText(intent.getIntentJob());
		}
		if (!StringUtils.isEmpty(intent.getIntentCity())) {
			mNTEditTextIntentionCity.setText(intent.getIntentCity());
		}
		if (!StringUtils.isEmpty(PriceFormatter.salaryWantText(intent.getSalaryWant()))) {
			mNTEditTextExpectedsalary.setText(PriceFormatter.salaryWantText(intent.getSalaryWant()));
		}
	}

	/**
	 * The dialog starts at the province and city from the user's profile. A choice is written as
	 * province-city, and the district is dropped: province A with city B gives "A-B".
	 */
	private void initCityPicker() {
		cityPicker = new AddressPickerDialog(context);
		final String province = NetworkEngine.getInstance().getUserInfo().getProvince();
		final String city = NetworkEngine.getInstance().getUserInfo().getCity();
		cityPicker.setSelection(province, city);
		cityPicker.setDistrictInitialized(true);
		cityPicker.setOnAddressSelectedListener(new AddressPickerDialog.OnAddressSelectedListener() {

			@Override
			public void onClick(String province, String city, String district) {
				mNTEditTextIntentionCity.setText(province + "-" + city);
			}
		});
	}

	/**
	 * Each row case is empty and falls through to its edit-text case, so the row and the field
	 * open the same picker.
	 */
	@OnClick({R.id.ll_job_status_select, R.id.et_job_status, 
			  R.id.ll_intention_job_select, R.id.et_intention_job,
			  R.id.ll_intention_city_select, R.id.et_intention_city,
			  R.id.ll_expected_salary_select, R.id.et_expected_salary})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_job_status_select:
				
			case R.id.et_job_status:
				// The chosen label itself becomes the status text, and submit converts it later
				// with PriceFormatter.parseJobWant.
				final String[] jobStatus = new String[] {"目前在职，考虑换个新环境",
													  "目前已离职，可快速到岗",
													  "暂时不想找工作",
													  "应届毕业生，含学生"
													  };
				AlertDialogs.showRadioMenu(context, "请选择求职状态", jobStatus, new AlertDialogs.SelectionListener() {
	
					@Override
					public void confirm(String value) {
						mNTEditTextJobStatus.setText(value);
					}
	        	}, null);
				break;
				
			case R.id.ll_intention_job_select:
				
			case R.id.et_intention_job:
				// The intended job is picked on SearchActivity, and request code 127 ties its
				// result to onActivityResult. context must be a BaseActivity for the cast.
				Intent intent = new Intent(context, SearchActivity.class);
				intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1027);
				ActivityUtil.startActivityResult((BaseActivity) context, intent, 127);
				
				break;
				
			case R.id.ll_expected_salary_select:
				
			case R.id.et_expected_salary:
				AlertDialogs.showRadioMenu(context, "请选择期望薪资", salaryRanges, new AlertDialogs.SelectionListener() {
		
				@Override
				public void confirm(String value) {
					mNTEditTextExpectedsalary.setText(value);
				}
			}, null);
				break;
				
			case R.id.ll_intention_city_select:
				
			case R.id.et_intention_city:
				cityPicker.show();
				break;
	
			default:
				break;
		}
	}

	/**
	 * Only a successful result that carries data is read. For code 127 the extra "v0" becomes the
	 * intended job, and a missing key gives an empty string.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(Activity.RESULT_OK == resultCode && data != null) {
			switch (requestCode) {
				case 127: {
					String intentionJob = data.getExtras().getString("v0", "");
					mNTEditTextIntentionJob.setText(intentionJob);
					break;
				}
			}
		}
	}
	
	// Holds the page weakly so a pending request does not keep it alive
	static class PageCallback implements ServerRequests.ResumeCallback {

		private WeakReference<PerfectDirectionPage> pageRef;

		private PageCallback(PerfectDirectionPage page) {
			this.pageRef = new WeakReference<PerfectDirectionPage>(page);
		}

		@Override
		public void onUpdated(int moduleId, String response) {
			// If the page has been collected or has no context, the result is dropped and nothing
			// is shown.
			final PerfectDirectionPage page = pageRef.get();
			if (page != null && page.context != null) {
				// View and dialog work is posted to the UI thread because this callback may run on
				// another thread.
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
					@Override
					public void run() {
						page.hideLoading();
						Intent intent = new Intent(page.context, GetResumeActivity.class);
						intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
						ActivityUtil2.startActivity2(page.context, intent);
						
						// Sent after GetResumeActivity is started. The page's own observer
						// receives 10132 and finishes its activity, which leaves the new screen in
						// front.
						EventCenter.getInstance().notify(null, 10132, (Object)null);
					}
				}));
			}
		}

		@Override
		public void onFailure(final int retCode, final int dataRetCode, final String dataRetString) {
			final PerfectDirectionPage page = pageRef.get();
			if (page != null && page.context != null) {
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

					@Override
					public void run() {
						// The error is shown and the dialog hidden, but the page stays open, so
						// the user can correct the form and submit again.
						PageUtil.showNetworkErrorWithContext(page.context, retCode, dataRetCode, dataRetString, true);
						page.hideLoading();
					}
				}));
			}
		}
	}
}
