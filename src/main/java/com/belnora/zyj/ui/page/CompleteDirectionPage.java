/*
 * Edits a job seeker's intention: status, position, city, job nature and expected salary. init
 * reads the existing KIntent from extra "v1", and onCreate binds the views, loads the option
 * arrays, sets up the city picker and fills the form from that KIntent. Each form row opens a
 * picker that writes text back into its field: a radio menu, the search activity for the position,
 * or an address dialog for the city. The title bar's done button validates all five fields, builds
 * a new KIntent and sends it with updateResume. SaveCallback then finishes the page and posts an
 * event on success, or shows an error on failure.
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

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.SearchActivity;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

import cyviro.model.KModelRecruit;

import uilib.components.NTEditText;
import uilib.frame.BaseActivity;

import unnamed.AddressPickerDialog;
import unnamed.ActivityUtil;
import unnamed.AlertDialogs;
import unnamed.BasePage;
import unnamed.EventCenter;
import unnamed.LoadingDialog;
import unnamed.NetworkEngine;
import unnamed.BaseTitleBar;
import unnamed.PageUtil;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.ServerRequests;
import unnamed.StringUtils;
import unnamed.TitleBar;
import unnamed.ToastUtil;
import unnamed.ViewInflater;

/**
 * 完成求职意向
 */
public class CompleteDirectionPage extends BasePage {


    @BindView(R.id.ll_job_status_select)
    LinearLayout mLinearLayoutJobStatusSelect;
    @BindView(R.id.et_job_status)
    NTEditText mNTEditTextJobStatus;
    @BindView(R.id.ll_intention_job_select)
    LinearLayout mLinearLayoutIntentionJobSelect;
    @BindView(R.id.et_intention_job)
    NTEditText mNTEditTextIntentionJob;
    @BindView(R.id.ll_intention_city_select)
    LinearLayout mLinearLayoutIntentionCitySelect;
    @BindView(R.id.et_intention_city)
    NTEditText mNTEditTextIntentionCity;
    @BindView(R.id.ll_job_nature_select)
    LinearLayout mLinearLayoutJobNatureSelect;
    @BindView(R.id.et_job_nature)
    NTEditText mNTEditTextJobNature;
    @BindView(R.id.ll_expected_salary_select)
    LinearLayout mLinearLayoutExpectedsalarySelect;
    @BindView(R.id.et_expected_salary)
    NTEditText mNTEditTextExpectedsalary;
    /**
     * Created lazily on the first showLoading and reused after that. dismissLoading does nothing
     * before it exists.
     */
    private LoadingDialog loadingDialog;





    /**
     * The intention passed in by the caller. It is read in init and used only by onCreate to
     * prefill the form; the submitted value is rebuilt from the fields.
     */
    private KModelRecruit.KIntent intent;

    public CompleteDirectionPage(Context packContext) {
        super(packContext, R.layout.layout_complete_direction);
    }

    @Override
    public BaseTitleBar createTitleBar() {

        // Only the title, the right-hand text and the right-hand click listener are supplied; the
        // other arguments are null.
        TitleBar tb = new TitleBar(context, "求职意向", "完成", null, null, null, null,
                null, null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitIntention();
            }
        });
        tb.setRightTextColor(R.color.blue_text);
        tb.show();
        return tb;
    }

    /**
     * Reads all five fields as their displayed text and stops at the first empty one, in the order
     * below, with a toast naming it. Nothing is sent unless every field has text.
     */
    private void submitIntention() {

        String jobStatus = mNTEditTextJobStatus.getText().toString();
        //意向职位
        String intentionJob = mNTEditTextIntentionJob.getText().toString();
        //意向城市
        String intentionCity = mNTEditTextIntentionCity.getText().toString();
        //工作性质
        String jobNature = mNTEditTextJobNature.getText().toString();
        //期望薪资
        String expectedSalary = mNTEditTextExpectedsalary.getText().toString();
        if (StringUtils.isEmpty(jobStatus)) {
            ToastUtil.showToast(context, "请选择求职状态");
            return;
        }
        if (StringUtils.isEmpty(intentionJob)) {
            ToastUtil.showToast(context, "请选择意向职位");
            return;
        }
        if (StringUtils.isEmpty(intentionCity)) {
            ToastUtil.showToast(context, "请选择意向城市");
            return;
        }
        if (StringUtils.isEmpty(jobNature)) {
            ToastUtil.showToast(context, "请选择工作性质");
            return;
        }
        if (StringUtils.isEmpty(expectedSalary)) {
            ToastUtil.showToast(context, "请选择期望薪资");
            return;
        }
        // Status, nature and salary are shown as labels, so PriceFormatter parses them back into
        // model values, while position and city go in as text. A city chosen in the dialog is
        // stored as province and city joined by a hyphen, such as "A-B" for province A and city B.
        KModelRecruit.KIntent info = KModelRecruit.KIntent.newBuilder()
                .setJobWant(PriceFormatter.parseJobWant(jobStatus))
                .setIntentJob(intentionJob)
                .setIntentCity(intentionCity)
                .setJobNature(PriceFormatter.parseJobNature(jobNature))
                .setSalaryWant(PriceFormatter.parseSalaryWant(expectedSalary))
                .build();

        // Shown before the request. Each SaveCallback path dismisses it on the UI thread, as long
        // as the page is still reachable then.
        showLoading();

        // Sent as an add on the intent part of the resume, with the message serialized to bytes.
        // The callback gets the same info so the success event can carry it.
        ServerRequests.updateResume(KModelRecruit.EMethod.EMD_Add, KModelRecruit.EResumeModel.ERM_Intent, info.toByteString(),
                new SaveCallback(this, info));
    }

    /**
     * The message is set only when the dialog is created, so later submits just show the existing
     * dialog again.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }
        loadingDialog.show();
    }


    private void dismissLoading() {
        // The null and isShowing checks make calls before the first show, or after a dismiss, do
        // nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    @Override
    protected void init(Intent intent) {
        // Prefers the show-id intent when the activity has one and otherwise falls back to the
        // activity's own launch intent; in both cases the KIntent is under "v1". The field is
        // assigned before super.init is called.
        if (getActivity().getShowIdItent() != null) {
            this.intent = (KModelRecruit.KIntent) getActivity().getShowIdItent().getExtras().get("v1");
        }else{
            this.intent = (KModelRecruit.KIntent) getActivity().getIntent().getExtras().get("v1");
        }
        super.init(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 工作性质选项
     */
    private String[] jobNatureOptions;
    /**
     * 薪资
     */
    private String[] salaryOptions;
    /**
     * 城市选择器
     */
    private AddressPickerDialog cityPicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife fills the @BindView fields from view, and fillForm below writes into them.
        ButterKnife.bind(this, view);
        // Both option arrays are loaded once here and reused by every nature and salary menu, so
        // onClick depends on onCreate having run.
        jobNatureOptions = ViewInflater.getResources(context).getStringArray(R.array.job_nature_list);
        salaryOptions = ViewInflater.getResources(context).getStringArray(R.array.salary_range_list);
        initCityPicker();
        fillForm(this.intent);

    }

    /**
     * Nature, salary and status are turned into display text by PriceFormatter, while position and
     * city are set as plain strings.
     */
    private void fillForm(KModelRecruit.KIntent item) {
        // 意向的职业
        mNTEditTextIntentionJob.setText(item.getIntentJob());
        // 意向的城市
        mNTEditTextIntentionCity.setText(item.getIntentCity());
        //工作性质
        mNTEditTextJobNature.setText(PriceFormatter.formatJobNature(item.getJobNature()));
        // 期望薪资
        mNTEditTextExpectedsalary.setText(PriceFormatter.formatSalaryWant(item.getSalaryWant()));
        // 求职状态
        mNTEditTextJobStatus.setText(PriceFormatter.formatJobWant(item.getJobWant()));

    }

    /**
     * The picker opens at the logged-in user's province and city from NetworkEngine. Its listener
     * writes "province-city" into the field and ignores the district name.
     */
    private void initCityPicker() {
        cityPicker = new AddressPickerDialog(context);
        String province = NetworkEngine.getInstance().getUserInfo().getProvince();
        String city = NetworkEngine.getInstance().getUserInfo().getCity();
        cityPicker.setSelection(province, city);
        cityPicker.setDistrictInitialized(true);
        cityPicker.setOnAddressSelectedListener(new AddressPickerDialog.OnAddressSelectedListener() {

            @Override
            public void onClick(String provinceName, String cityName, String districtName) {
                mNTEditTextIntentionCity.setText(provinceName + "-" + cityName);
            }
        });
    }

    @OnClick({R.id.ll_job_status_select, R.id.et_job_status, R.id.ll_intention_job_select,
            R.id.et_intention_job, R.id.ll_intention_city_select, R.id.et_intention_city,
            R.id.ll_job_nature_select, R.id.et_job_nature, R.id.ll_expected_salary_select, R.id.et_expected_salary})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_job_status_select:
            case R.id.et_job_status:
                // Status options are fixed strings here, unlike nature and salary, which come from
                // array resources. The chosen label is parsed back by PriceFormatter.parseJobWant
                // on submit.
                AlertDialogs.showRadioMenu(context, "请选择求职状态", new String[]{
                        "目前在职，考虑换个新环境", "目前已离职，可快速到岗", "暂时不想找工作", "应届毕业生，含学生"},
                        new AlertDialogs.SelectionListener() {

                            @Override
                            public void confirm(String result) {
                                mNTEditTextJobStatus.setText(result);
                            }
                        }, null);
                break;
            case R.id.ll_intention_job_select:
            case R.id.et_intention_job:
                // Request code 127 ties this launch to the matching case in onActivityResult,
                // which reads the chosen name from extra "v0".
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1027);
                ActivityUtil.startActivityResult((BaseActivity) context, intent, 127);
                break;
            case R.id.ll_intention_city_select:
            case R.id.et_intention_city:
                cityPicker.show();
                break;
            case R.id.ll_job_nature_select:
            case R.id.et_job_nature:
                AlertDialogs.showRadioMenu(context, "请选择工作性质", jobNatureOptions, new AlertDialogs.SelectionListener() {

                    @Override
                    public void confirm(String result) {
                        mNTEditTextJobNature.setText(result);
                    }
                }, null);
                break;
            case R.id.ll_expected_salary_select:
            case R.id.et_expected_salary:
                AlertDialogs.showRadioMenu(context, "请选择期望薪资", salaryOptions, new AlertDialogs.SelectionListener() {

                    @Override
                    public void confirm(String result) {
                        mNTEditTextExpectedsalary.setText(result);
                    }
                }, null);
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 127:
                if (Activity.RESULT_OK == resultCode) {
                    if (data != null) {
                        // A result without "v0" gives an empty string, which clears the field, so
                        // submit then asks for a position again.
                        String job = data.getExtras().getString("v0", "");
                        //  设置意向职位名称
                        mNTEditTextIntentionJob.setText(job);
                    }
                }
                break;
        }
    }

    /**
     * Static with a weak reference so a slow request does not hold the page; once the page is gone
     * the callback does nothing. The intent sent, which nothing else holds, is held strongly.
     */
    static class SaveCallback implements ServerRequests.ResumeCallback {

        private WeakReference<CompleteDirectionPage> pageRef;
        private AtomicReference<KModelRecruit.KIntent> intentRef;

        private SaveCallback(CompleteDirectionPage page, KModelRecruit.KIntent intent) {
            this.pageRef = new WeakReference<>(page);
            this.intentRef = new AtomicReference<KModelRecruit.KIntent>(intent);
        }

        @Override
        public void onUpdated(final int result, String message) {
            // Does nothing if the page has been collected. The check is repeated inside the
            // runnable because the page can go away before the UI thread runs it.
            if (pageRef.get() != null && intentRef.get() != null) {

                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                    @Override
                    public void run() {
                        if (pageRef.get() == null) {
                            return;
                        }
                        pageRef.get().dismissLoading();
                        ToastUtil.showToast(pageRef.get().context, "保存成功");
                        // The event is posted after finish and carries the values 4, the submitted
                        // intent and the result passed to onUpdated.
                        pageRef.get().getActivity().finish();
                        //发送事件
                        EventCenter.getInstance().notify(null, 10131,
                                new Object[]{4, intentRef.get(), result});
                    }
                }));
            }
        }

        @Override
        public void onFailure(final int type, final int error, final String msg) {
            // On failure the page stays open with its form filled, so the user can submit again.
            // The toast text comes from PageUtil, built from the error type, code and message.
            if (pageRef.get() != null) {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                    @Override
                    public void run() {
                        if (pageRef.get() == null) {
                            return;
                        }
                        ToastUtil.showToast(pageRef.get().context, PageUtil.getNetworkErrorMessage(type, error, msg));
                        pageRef.get().dismissLoading();
                    }
                }));
            }
        }
    }
}
