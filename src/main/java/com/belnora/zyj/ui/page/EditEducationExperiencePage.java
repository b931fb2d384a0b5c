/*
 * Shows a form for one resume education entry, used to add a new entry or to edit or delete an
 * existing one. init reads the entry and a mode from intent extras; onCreate then binds the views,
 * fills the form and builds the graduation month picker. The title bar action runs submit, which
 * requires all four fields and sends an add or modify request, while the delete button sends a
 * delete request after confirmation. All three requests share ResultCallback, which on success
 * announces the result through EventCenter and closes the activity, and on failure reports the
 * error and leaves the page open.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;
import java.util.Calendar;
import java.util.Date;

import cyviro.model.KModelRecruit;

import uilib.components.NTButton;
import uilib.components.NTEditText;

import unnamed.AlertDialogs;
import unnamed.BasePage;
import unnamed.CommonDialog;
import unnamed.DateUtil;
import unnamed.EventCenter;
import unnamed.LoadingDialog;
import unnamed.OptionsPicker;
import unnamed.PriceFormatter;
import unnamed.PageUtil;
import unnamed.ServerRequests;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.TitleBar;
import unnamed.BaseTitleBar;
import unnamed.ViewInflater;

public class EditEducationExperiencePage extends BasePage {

	/**
	 * Passed into ResultCallback and sent on in the success event; only the add code also makes
	 * the callback copy the server's returned id into the entry.
	 */
	private static final int REQUEST_CODE_ADD_EDUCATION_EXPERIENCE = 233;
	private static final int REQUEST_CODE_EDIT_EDUCATION_EXPERIENCE = 234;
	private static final int REQUEST_CODE_DEL_EDUCATION_EXPERIENCE = 235;

	@BindView(R.id.ll_education_select)
	LinearLayout mLinearLayoutEducationSelect;

	@BindView(R.id.et_education)
	NTEditText mNTEditTextEducation;

	@BindView(R.id.et_school)
	NTEditText mNTEditTextSchool;

	@BindView(R.id.et_major)
	NTEditText mNTEditTextMajor;

	@BindView(R.id.ll_graduation_time_select)
	LinearLayout mLinearLayoutGraduationTimeSelect;

	@BindView(R.id.et_graduation_time)
	NTEditText mNTEditTextGraduationTime;

	@BindView(R.id.btn_delete)
	NTButton mNTButtonDelete;

	private OptionsPicker timePicker;

	private String[] educationOptions;

	private LoadingDialog loadingDialog;
	private CommonDialog deleteDialog;

	/**
	 * The entry being edited, read from extra v1; null means the page adds a new entry, which
	 * decides the request method in submit and whether delete does anything.
	 */
	private KModelRecruit.KEducation education;
	/**
	 * Holds year and month, the month counted from 1, parsed from the entry's leave time; stays
	 * null when adding, and the picker then opens on its default.
	 */
	private int[] graduationDate;

	/**
	 * Read from extra v2, defaulting to 0; only values above 1 reveal the delete button.
	 */
	private int mode;

	public EditEducationExperiencePage(Context context) {
		super(context, R.layout.layout_edit_education_experience);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		// The last listener passed to the title bar runs submit, making the title bar action the
		// save step.
		TitleBar titlBar2 = new TitleBar(context, "教育经历", "完成", null, null,
				null, null, null, null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						submit();
					}
				});
		titlBar2.setRightTextColor(R.color.blue_text);
		titlBar2.applyStyle();
		return titlBar2;
	}

	private void submit() {

		// This local text shadows the field; this.education below refers to the loaded entry.
		String education = mNTEditTextEducation.getText().toString();
		String school = mNTEditTextSchool.getText().toString();
		String major = mNTEditTextMajor.getText().toString();
		String graduationTime = mNTEditTextGraduationTime.getText().toString();

		// Checks run in form order and stop at the first empty field, so only one toast appears;
		// with school and major both empty, only the school prompt shows.
		if (StringUtils.isEmpty(education)) {
			ToastUtil.show(context, "请选择最高学历");
			return;
		}
		if (StringUtils.isEmpty(school)) {
			ToastUtil.show(context, "请输入学校名称");
			return;
		}

		if (StringUtils.isEmpty(major)) {
			ToastUtil.show(context, "请输入所学专业");
			return;
		}

		if (StringUtils.isEmpty(graduationTime)) {
			ToastUtil.show(context, "请选择毕业时间");
			return;
		}

		// No loaded entry means adding, so a fresh builder is used and the id arrives later in the
		// success content.
		if (this.education == null) { // 添加教育经历
			KModelRecruit.KEducation educationItem = KModelRecruit.KEducation.newBuilder()
					.setCertSchool(school).setMajor(major)
					.setLeaveTime(graduationTime)
					.setQualification(PriceFormatter.toQualification(education)).build();
			// The loading dialog is dismissed only inside the callback's UI-thread work, on
			// success or failure.
			showLoading();
			ServerRequests.updateResume(KModelRecruit.EMethod.EMD_Add,
					KModelRecruit.EResumeModel.ERM_Education,
					educationItem.toByteString(), new ResultCallback(this,
							educationItem, REQUEST_CODE_ADD_EDUCATION_EXPERIENCE));
		} else { // 编辑教育经历
			// Building from the loaded entry keeps every field not on the form, including its id,
			// so the server can match the record being modified.
			KModelRecruit.KEducation educationItem = KModelRecruit.KEducation
					.newBuilder(this.education)
					.setCertSchool(school)
					.setMajor(major)
					.setLeaveTime(graduationTime)
					.setQualification(
							PriceFormatter.toQualification(education)).build();
			showLoading();
			ServerRequests.updateResume(KModelRecruit.EMethod.EMD_Modify,
					KModelRecruit.EResumeModel.ERM_Education,
					educationItem.toByteString(), new ResultCallback(this,
							educationItem, REQUEST_CODE_EDIT_EDUCATION_EXPERIENCE));

		}

	}

	/**
	 * Static, and holds the page by weak reference, so a pending request does not keep a closed
	 * page alive. If the page is collected, the result is dropped. The education and the request
	 * code, which nothing else holds, are held strongly.
	 */
	static class ResultCallback implements ServerRequests.ResumeCallback {

		private WeakReference<EditEducationExperiencePage> pageRef;
		private AtomicReference<KModelRecruit.KEducation> educationRef;
		private AtomicReference<Integer> requestCodeRef;

		private ResultCallback(EditEducationExperiencePage page,
				KModelRecruit.KEducation education, Integer requestCode) {
			this.pageRef = new WeakReference<EditEducationExperiencePage>(page);
			this.educationRef = new AtomicReference<KModelRecruit.KEducation>(education);
			this.requestCodeRef = new AtomicReference<Integer>(requestCode);
		}

		@Override
		public void onUpdated(final int type, final String content) {
			// Checked before posting to skip the hop when the page is already gone; the page is
			// checked again inside, since it can be collected before the runnable runs.
			if (pageRef.get() != null && educationRef.get() != null
					&& requestCodeRef.get() != null) {
				ThreadPool.getInstance().runInUiThread(
						new ThreadPool.TPRunnable(new Runnable() {
							@Override
							public void run() {
								EditEducationExperiencePage page = pageRef.get();
								if (page == null) {
									return;
								}
								page.dismissLoading();
								ToastUtil.show(page.context, "保存成功");
								KModelRecruit.KEducation model = educationRef
										.get();
								// Unboxes the stored Integer; for an add, the content string
								// returned by the server becomes the new entry's id.
								if (requestCodeRef.get() == REQUEST_CODE_ADD_EDUCATION_EXPERIENCE) {// 添加
									model = KModelRecruit.KEducation
											.newBuilder(model).setId(content)
											.build();
								}

								// Listeners receive the saved model, the request code and the
								// server's type; the activity is finished right after, so this
								// event is how other screens learn of the change.
								EventCenter
										.getInstance()
										.notify(
												null,
												10131,
												new Object[] {
														3,
														model,
														requestCodeRef.get(),
														type });
								page.getBaseActivity().finish();
							}
						}));
			}
		}

		@Override
		public void onFailure(final int code, final int type,
				final String message) {
			// On failure the page is not finished, so the form keeps its contents and can be
			// submitted again.
			if (pageRef.get() != null) {
				ThreadPool.getInstance().runInUiThread(
						new ThreadPool.TPRunnable(new Runnable() {
							@Override
							public void run() {
								EditEducationExperiencePage page = pageRef.get();
								if (page == null) {
									return;
								}
								PageUtil.showNetworkErrorWithContext(page.context, code, type,
										message, true);
								page.dismissLoading();
							}
						}));
			}
		}
	}

	private void showLoading() {
		// Created once and reused; the message is set only on creation.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context);
			loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
		}
		loadingDialog.show();
	}

	private void dismissLoading() {
		// Does nothing if the dialog was never created or is already hidden.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void init(Intent oldIntent) {

		// An intent from getShowIdItent takes precedence over the activity's launch intent. Extras
		// are read before super.init.
		if (getBaseActivity().getShowIdItent() != null) {
			// getExtras() is dereferenced directly, so whichever intent is used must carry extras;
			// v1 may still be absent, leaving education null.
			education = (KModelRecruit.KEducation) getBaseActivity().getShowIdItent()
					.getExtras().get("v1");
			mode = getBaseActivity().getShowIdItent().getExtras().getInt("v2",
					0);
		} else {
			education = (KModelRecruit.KEducation) getBaseActivity().getIntent().getExtras()
					.get("v1");
			mode = getBaseActivity().getIntent().getExtras().getInt("v2", 0);
		}
		super.init(oldIntent);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle intent) {
		super.onCreate(intent);

		// Binding must come before fillForm and the picker setup, which read and write the bound
		// views.
		ButterKnife.bind(this, view);

		mNTButtonDelete.setBackgroundResource(R.drawable.bg_linecolor_stroke_white_solid);

		educationOptions = ViewInflater.getResources(context).getStringArray(
				R.array.education_list);
		// fillForm sets graduationDate, so it has to run before showGraduationPicker receives it.
		fillForm();
		showGraduationPicker(graduationDate);
	}

	private void fillForm() {
		if (education != null) {

			mNTEditTextEducation.setText(PriceFormatter.getQualificationName(education
					.getQualification()));
			mNTEditTextSchool.setText(education.getCertSchool());
			mNTEditTextMajor.setText(education.getMajor());
			mNTEditTextGraduationTime.setText(education.getLeaveTime());
			graduationDate = PriceFormatter.parseYearMonth(education.getLeaveTime());
			// Delete is shown only for an existing entry with mode above 1; otherwise the button
			// keeps its layout visibility.
			if (mode > 1) {
				mNTButtonDelete.setVisibility(View.VISIBLE);
			}

		}
	}

	private void showGraduationPicker(int[] graduationDate) {
		Calendar selectedDate = Calendar.getInstance();// 系统当前时间
		if (graduationDate != null) {
			// Calendar months start at 0, so a parsed month of 7 becomes index 6, July; the day is
			// pinned to 1 since only year and month are offered.
			selectedDate.set(graduationDate[0], graduationDate[1] - 1, 1);
		} else {
			// Without a parsed date the picker opens on month index 5, June, of 2015.
			selectedDate.set(2015, 5, 1);
		}

		Calendar startDate = Calendar.getInstance();
		startDate.set(1950, 0, 1);
		// 系统当前时间
		Calendar endDate = Calendar.getInstance();
		// The last selectable month is December two years after the current one; for current year
		// Y that is December of Y+2.
		endDate.set(endDate.get(Calendar.YEAR) + 2, 11, 1);

		timePicker = new OptionsPicker.OptionsPickerBuilder(context,
				new OptionsPicker.OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date, View v) {// 选中事件回调
						// Only year and month are chosen, written as yyyy.MM, the same text that
						// submit sends as the leave time and fillForm parses back.
						mNTEditTextGraduationTime.setText(DateUtil.formatTime(
								date.getTime(), "yyyy.MM"));
					}
				}, null).setType(new boolean[] { true, true, false, false, false, false })
				.setLabel("", "", "", "", "", "").setCyclic(false)// 是否循环滚动
				.setTextColorCenter(0xFF444444) // 设置选中项文字颜色
				.setContentSize(21) // 滚轮文字大小
				.setDate(selectedDate)
				.setRangeDate(startDate, endDate)
				.setDecorView((ViewGroup) null)

				.setMode(1)
				.build();
	}

	@OnClick({ R.id.btn_delete, R.id.et_education, R.id.ll_education_select,
			R.id.ll_graduation_time_select, R.id.et_graduation_time })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.et_education:
		case R.id.ll_education_select:
			// The chosen label is stored as display text; submit later converts it to a
			// qualification value.
			AlertDialogs.showRadioMenu(context, "请选择最高学历", educationOptions,
					new AlertDialogs.SelectionListener() {

						@Override
						public void confirm(String selection) {
							mNTEditTextEducation.setText(selection);
						}
					}, null);
			break;
		case R.id.et_graduation_time:
		case R.id.ll_graduation_time_select:
			// The picker is built in onCreate, so a click arriving earlier is ignored.
			if (timePicker != null) {
				timePicker.show(mLinearLayoutGraduationTimeSelect);
			}
			break;
		case R.id.btn_delete:
			showDeleteConfirm();
			break;
		}
	}

	private void showDeleteConfirm() {

		// The dialog is created once, but its message and both buttons are set again on every
		// show.
		if (deleteDialog == null) {
			deleteDialog = new CommonDialog(context);
		}
		deleteDialog.setMessage("删除教育经历？");
		deleteDialog.setPositiveButton("删除", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDeleteConfirm();
				// When adding there is no entry to delete, so confirming only closes the dialog.
				if (education != null) {
					showLoading();
					ServerRequests.updateResume(KModelRecruit.EMethod.EMD_Del,
							KModelRecruit.EResumeModel.ERM_Education,
							education.toByteString(), new ResultCallback(
									EditEducationExperiencePage.this,
									education, REQUEST_CODE_DEL_EDUCATION_EXPERIENCE));
				}
			}
		});
		deleteDialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDeleteConfirm();
			}
		});
		deleteDialog.show();
	}

	private void dismissDeleteConfirm() {
		if (deleteDialog != null && deleteDialog.isShowing()) {
			deleteDialog.dismiss();
		}
	}

}
