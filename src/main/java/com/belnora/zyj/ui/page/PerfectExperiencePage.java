/*
 * Collects the user's education details (highest qualification, school, major and graduation
 * month) and prefills them from the resume passed in the intent. Submitting sends them as an
 * add-education resume update and, on success, opens GetResumeActivity with the same resume. The
 * call order matters: init must read the resume before onCreate binds the views. onCreate then
 * fills the form from that resume and builds the month picker from the parsed graduation date. The
 * title bar's right action starts the submit. A weakly held callback hides the loading dialog on
 * the UI thread when the request succeeds or fails.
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

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.GetResumeActivity;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import cyviro.model.KModelRecruit.EMethod;
import cyviro.model.KModelRecruit.EResumeModel;
import cyviro.model.KModelRecruit.KEducation;
import cyviro.model.KModelRecruit.KResume;

import uilib.components.NTEditText;

import unnamed.ActivityUtil;
import unnamed.AlertDialogs;
import unnamed.BasePage;
import unnamed.DateUtil;
import unnamed.EventCenter;
import unnamed.LoadingDialog;
import unnamed.OptionsPicker;
import unnamed.PageUtil;
import unnamed.PriceFormatter;
import unnamed.ServerRequests;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.TitleBar;
import unnamed.BaseTitleBar;
import unnamed.ToastUtil;
import unnamed.ViewInflater;

public class PerfectExperiencePage extends BasePage {

    @BindView(R.id.ll_education_select)
    LinearLayout mLinearLayoutEducationSelect;
    @BindView(R.id.et_education)
    NTEditText   mNTEditTextEducation;
    @BindView(R.id.et_school)
    NTEditText   mNTEditTextSchool;
    @BindView(R.id.et_major)
    NTEditText   mNTEditTextMajor;

    @BindView(R.id.ll_graduation_time_select)
    LinearLayout mLinearLayoutGraduationTimeSelect;
    @BindView(R.id.et_graduation_time)
    NTEditText   mNTEditTextGraduationTime;


    /**
     * Created on first use by showLoading and then reused for later submits.
     */
    private LoadingDialog   loadingDialog;
    private OptionsPicker   timePicker;
    /**
     * Finishes the hosting activity on event 10132. It is registered in onCreate and removed in
     * onDestroy, and those two calls must stay paired.
     */
    private Observer        observer         = new Observer() {

                                                 public void onNotify(Object sender, int id,
                                                                      Object... args) {
                                                     switch (id) {
                                                         case 10132:
                                                             getBaseActivity().finish();
                                                             break;

                                                     }

                                                 }
                                             };

    // 跳转页面传递过来的简历信息
    private KResume resume;

    /**
     * One callback instance serves every submit, and it holds the page only through a weak
     * reference.
     */
    private ResumeCallback resumeCallback = new ResumeCallback(PerfectExperiencePage.this);

    /**
     * Set by fillForm only when the resume has a graduation time, and read once by initTimePicker
     * to choose the picker's starting month.
     */
    private int[] graduationDate;

    public PerfectExperiencePage(Context context) {
        super(context, R.layout.layout_perfect_experience);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // The right-hand text action is the page's only way to submit.
        TitleBar titleBar = new TitleBar(context, "完善信息", "下一步", null, null, null, null, null, null,
                                         new View.OnClickListener() {

                                             public void onClick(View v) {
                                                 submitExperience();
                                             }
                                         });
        titleBar.setRightTextColor(R.color.blue_text);
        titleBar.show();
        return titleBar;
    }

    /**
     * The fields are checked in screen order, and the first empty one shows its toast and stops.
     * Nothing is sent and no dialog is shown until all four have text.
     */
    private void submitExperience() {
        String education = mNTEditTextEducation.getText().toString();
        String school = mNTEditTextSchool.getText().toString();
        String major = mNTEditTextMajor.getText().toString();
        String graduationTime = mNTEditTextGraduationTime.getText().toString();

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


        // The qualification is sent as the value PriceFormatter.parseQualification gives for the
        // displayed text, while the other three fields are sent as typed.
        KEducation eduction =
                KEducation.newBuilder().setCertSchool(school).setMajor(major).setLeaveTime(graduationTime)
                          .setQualification(PriceFormatter.parseQualification(education)).build();

        // Shown before the request is sent, and hidden again only by the callback's success or
        // failure path.
        showLoading();

        ServerRequests.updateResume(EMethod.EMD_Add, EResumeModel.ERM_Education, eduction.toByteString(),
                                    resumeCallback);


    }

    /**
     * The message is set once, when the dialog is first built.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        // Both checks let this run safely when no submit has happened or the dialog is already
        // closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Reads the resume from the show-id intent when there is one, otherwise from the activity
     * intent. It must not be null, because onCreate passes it to fillForm, which dereferences it.
     */
    @Override
    public void init(Intent intent) {
        if (getBaseActivity().getShowIdItent() != null) {
            resume = (KResume) getBaseActivity().getShowIdItent().getExtras().get("v1");
        } else {
            resume = (KResume) getBaseActivity().getIntent().getExtras().get("v1");
        }

        super.init(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventCenter.getInstance().addListener(10132, observer);

        // Must run before fillForm and before any click, because both use the bound view fields.
        ButterKnife.bind(this, view);

        // Loaded here, after binding, and used as the options of the qualification menu in
        // onClick.
        this.educationItems = ViewInflater.from(context).getStringArray(R.array.education_list);

        // fillForm must run before initTimePicker, because it is what sets graduationDate for the
        // picker.
        fillForm(resume);
        initTimePicker();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(observer);
    }

    private void fillForm(KResume resumeInfo) {

        List<KEducation> eductionList = resumeInfo.getEducationList();
        // Only the first education entry is shown, and an empty list leaves every field at its
        // layout default.
        if (eductionList.size() > 0) {

            KEducation education = eductionList.get(0);

            // Each field is written only when its resume value is non-empty, so blank values do
            // not overwrite what the layout already shows.
            if (!StringUtils.isEmpty(PriceFormatter.formatQualification(education.getQualification()))) {
                mNTEditTextEducation.setText(PriceFormatter.formatQualification(education.getQualification()));
            }
            if (!StringUtils.isEmpty(education.getCertSchool())) {
                mNTEditTextSchool.setText(education.getCertSchool());
            }

            if (!StringUtils.isEmpty(education.getMajor())) {
                mNTEditTextMajor.setText(education.getMajor());
            }

            if (!StringUtils.isEmpty(education.getLeaveTime())) {
                mNTEditTextGraduationTime.setText(education.getLeaveTime());
                // The stored text is both displayed and parsed, so the picker can open on the same
                // year and month.
                graduationDate = PriceFormatter.parseYearMonth(education.getLeaveTime());
            }

        }

    }

    private void initTimePicker() {
        Calendar calendar = Calendar.getInstance();
        if (graduationDate != null) {
            // This takes graduationDate as year followed by a 1-based month, because Calendar
            // months start at 0. For example, {2019, 7} opens on July 2019.
            calendar.set(graduationDate[0], graduationDate[1] - 1, 1);
        } else {
            calendar.set(2015, 5, 1);
        }

        // The picker accepts dates from the start of 1950 up to today.
        Calendar startDate = Calendar.getInstance();
        startDate.set(1950, 0, 1);
        Calendar endDate = Calendar.getInstance();
        // Re-setting the current year, month and day leaves endDate at the present moment, so the
        // current month can be chosen.
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));

        timePicker =
                new OptionsPicker.OptionsPickerBuilder(context, new OptionsPicker.OnTimeSelectListener() {

                    public void onTimeSelect(Date date, View v) {

                        // The chosen date is written back as "yyyy.MM", the same text that
                        // submitExperience sends as the leave time.
                        long time = date.getTime();

                        mNTEditTextGraduationTime.setText(DateUtil.formatTime(time, "yyyy.MM"));

                    }

                }, null).setType(new boolean[] { true, true, false, false, false, false }).setLabels("", "", "",
                                                                                                     "", "", "")
                                                                                            .setCyclic(false)
                                                                                            .setTextColorCenter(0xFF444444)
                                                                                            .setContentTextSize(21)
                                                                                            .setDate(calendar)
                                                                                            .setRangeDate(startDate,
                                                                                                          endDate)
                                                                                            .setDecorView((ViewGroup) null)
                                                                                            .setOffset(1).build();
    }

    /**
     * Stays null until onCreate loads it, so the qualification menu relies on onCreate having
     * already run.
     */
    private String[] educationItems;

    @OnClick({ R.id.et_education, R.id.et_graduation_time, R.id.ll_education_select, R.id.ll_graduation_time_select })
    public void onClick(View v) {
        // Each field and its surrounding layout share a case, so tapping either one opens the same
        // chooser.
        switch (v.getId()) {
            case R.id.et_education:
            case R.id.ll_education_select:
                // The chosen label replaces the field's text, and submitExperience later converts
                // that label back through parseQualification.
                AlertDialogs.showRadioMenu(context, "请选择最高学历", educationItems, new AlertDialogs.SelectionListener() {

                    public void confirm(String selected) {

                        mNTEditTextEducation.setText(selected);

                    }
                }, null);
                break;


            case R.id.et_graduation_time:
            case R.id.ll_graduation_time_select:
                // The picker exists once onCreate has run initTimePicker.
                if (timePicker != null) {
                    // The picker is shown against the graduation layout for both of the ids that
                    // lead here.
                    timePicker.show(mLinearLayoutGraduationTimeSelect);
                }

                break;

        }

    }


    // Holds the page weakly so a pending request does not keep it alive.
    static class ResumeCallback implements ServerRequests.ResumeCallback {

        private WeakReference<PerfectExperiencePage> pageRef;

        private ResumeCallback(PerfectExperiencePage page) {
            pageRef = new WeakReference<PerfectExperiencePage>(page);
        }

        public void onUpdated(final int eModelType, String model) {

            final PerfectExperiencePage page = pageRef.get();
            // The page may already be collected or detached, and in that case the result is
            // dropped without touching the UI.
            if (page != null && page.context != null) {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                    public void run() {


                        // Runs on the UI thread because the dialog and the activity start both
                        // need it.
                        page.hideLoading();

                        Intent intent = new Intent(page.context, GetResumeActivity.class);
                        intent.putExtra("show.id", GetResumeActivity.TYPE_PERFECT_DIRECTION);
                        // The next screen gets the resume under the same "v1" key that init reads,
                        // with "show.id" set to the perfect-direction type.
                        intent.putExtra("v1", page.resume);

                        ActivityUtil.startActivity(page.context, intent);

                    }
                }));
            }

        }

        public void onFailure(final int eModelType, final int errCode, final String errMsg) {

            final PerfectExperiencePage page = pageRef.get();
            if (page != null && page.context != null) {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                    public void run() {

                        // The error is reported through the page's context before the loading
                        // dialog is hidden, and the user stays on this page.
                        PageUtil.showNetworkErrorWithContext(page.context, eModelType, errCode, errMsg, true);
                        page.hideLoading();
                    }
                }));
            }

        }

    };

}
