/*
 * Lets the user add, edit or delete one work-experience entry of a resume. init takes the entry to
 * edit, if there is one, from the launching intent, and onCreate binds the views, copies the entry
 * into the form and builds two month pickers. The institution row opens a search screen whose
 * answer comes back through onActivityResult. The title bar action runs save, which sends an add
 * or modify request, and the delete button sends a delete request after a confirmation. A
 * ResultCallback handles each reply: it publishes the entry on EventCenter and closes the activity
 * on success, or shows a network error on failure.
 */
package com.belnora.zyj.ui.page;

import android.app.Activity;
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
import com.belnora.zyj.ui.activity.SearchActivity;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;
import java.util.Calendar;
import java.util.Date;

import cyviro.model.KModelRecruit;

import uilib.components.NTButton;
import uilib.components.NTEditText;
import uilib.frame.BaseActivity;

import unnamed.ActivityUtil;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.CommonDialog;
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
import unnamed.ToastUtil;

public class EditWorkExperiencePage extends BasePage {

    //医疗机构
    @BindView(R.id.ll_medical_institution_select) LinearLayout mLinearLayoutMedicalInstitutionelect;
    @BindView(R.id.et_medical_institution) NTEditText         mNTEditTextMedicalInstitution;
    //职位
    @BindView(R.id.et_position) NTEditText              mNTEditTextPosition;
    //入职时间
    @BindView(R.id.ll_entry_time_select) LinearLayout   mLinearLayoutEntryTimeSelect;
    @BindView(R.id.et_entry_time) NTEditText            mNTEditTextEntryTime;
    //离职时间
    @BindView(R.id.ll_departure_time_select) LinearLayout mLinearLayoutDepartureTimeSelect;
    @BindView(R.id.et_departure_time) NTEditText          mNTEditTexttDepartureTime;
    //工作描述
    @BindView(R.id.et_job_description) NTEditText mNTEditTextJobDescription;
    //删除
    @BindView(R.id.btn_delete) NTButton          mNTButtonDelete;

    /**
     * Created lazily by showLoading and reused for every request. hideLoading works even if it was
     * never created.
     */
    private LoadingDialog loadingDialog;

    /**
     * Entry being edited, read from the "v1" extra in init. It stays null when adding.
     */
    private KModelRecruit.KWork work;
    private CommonDialog deleteDialog;

    private OptionsPicker entryTimePicker;
    private OptionsPicker departureTimePicker;

    /**
     * Year and month of the stored times, filled by fillForm only in edit mode. When these are
     * null, the matching picker opens on the current date instead.
     */
    private int[] entryTimeParts;
    private int[] departureTimeParts;

    public EditWorkExperiencePage(Context context) {
        super(context, R.layout.layout_edit_work_experience);
    }

    /**
     * The right-hand text action is the only way to reach save. All of the other listener and icon
     * arguments are null.
     */
    @Override public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(
            context, "工作经历", "完成",
            null, null, null, null, null, null,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save();
                }
            }
        );
        titleBar.setRightTextColor(R.color.blue_text);
        titleBar.refreshStyle();
        return titleBar;
    }

    /**
     * The fields are checked in form order, and the first empty one stops with a toast, so each
     * tap shows at most one message. Only emptiness is tested here.
     */
    private void save() {
        String medicalInstitution = mNTEditTextMedicalInstitution.getText().toString();
        String position = mNTEditTextPosition.getText().toString();
        String entryTime = mNTEditTextEntryTime.getText().toString();
        String departureTime = mNTEditTexttDepartureTime.getText().toString();
        String jobDescription = mNTEditTextJobDescription.getText().toString();
        if (StringUtils.isEmpty(medicalInstitution)) {
            ToastUtil.show(context, "请选择医疗机构");
            return;
        }
        if (StringUtils.isEmpty(position)) {
            ToastUtil.show(context, "请输入职位");
            return;
        }
        if (StringUtils.isEmpty(entryTime)) {
            ToastUtil.show(context, "请选择入职时间");
            return;
        }
        if (StringUtils.isEmpty(departureTime)) {
            ToastUtil.show(context, "请选择离职时间");
            return;
        }
        if (StringUtils.isEmpty(jobDescription)) {
            ToastUtil.show(context, "请输入工作描述");
            return;
        }
        // The field work decides the server method: null means the page was opened to add,
        // otherwise to modify. The locals below shadow the field, which is not updated; the
        // callback receives the newly built entry instead.
        if (work == null){
            KModelRecruit.KWork work = KModelRecruit.KWork.newBuilder()
                .setInstitution(medicalInstitution)
                .setJob(position)
                .setEntryTime(entryTime)
                .setLeaveTime(departureTime)
                .setDescribe(jobDescription)
                .build();
            // The loading dialog stays up until a ResultCallback hides it, whether the request
            // succeeds or fails.
            showLoading();
            ServerRequests.updateResume(
                KModelRecruit.EMethod.EMD_Add, KModelRecruit.EResumeModel.ERM_Work, work.toByteString(),
                new ResultCallback(this, work, 233)
            );

        } else {
            // Building from this.work keeps every field the form does not show, such as the
            // entry's id, and overwrites only the five edited ones.
            KModelRecruit.KWork work = KModelRecruit.KWork.newBuilder(this.work)
                .setInstitution(medicalInstitution)
                .setJob(position)
                .setEntryTime(entryTime)
                .setLeaveTime(departureTime)
                .setDescribe(jobDescription)
                .build();
            showLoading();
            ServerRequests.updateResume(
                KModelRecruit.EMethod.EMD_Modify, KModelRecruit.EResumeModel.ERM_Work, work.toByteString(),
                new ResultCallback(this, work, 234)
            );
        }
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The entry comes from the intent returned by getShowIdItent when that is non-null, and from
     * the activity's own intent otherwise. If the "v1" extra is absent, work stays null and the
     * page works in add mode. The cast requires the extra to be a KModelRecruit.KWork.
     */
    @Override public void init(Intent intent) {
        if (getBaseActivity().getShowIdItent() != null) {
            work =  (KModelRecruit.KWork)getBaseActivity().getShowIdItent().getExtras().get("v1");
        } else {
            work =  (KModelRecruit.KWork)getBaseActivity().getIntent().getExtras().get("v1");
        }
        super.init(intent);
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fillForm writes into the bound fields, so binding must come first. fillForm also reads
        // work, so the entry is shown only if init has already set it.
        ButterKnife.bind(this, view);
        mNTButtonDelete.setBackgroundResource(R.drawable.bg_linecolor_stroke_white_solid);

        fillForm();
    }

    private void fillForm() {
        if (work != null) {
            mNTEditTextMedicalInstitution.setText(work.getInstitution());
            mNTEditTextPosition.setText(work.getJob());
            mNTEditTextEntryTime.setText(work.getEntryTime());
            mNTEditTexttDepartureTime.setText(work.getLeaveTime());
            // These parts set the pickers' initial selection. Index 0 is used as the year and
            // index 1 as a month counted from 1.
            entryTimeParts = PriceFormatter.splitDate(work.getEntryTime());
            departureTimeParts = PriceFormatter.splitDate(work.getLeaveTime());
            mNTEditTextJobDescription.setText(work.getDescribe());

            mNTButtonDelete.setVisibility(View.VISIBLE);
        }
        // The pickers are built in both add and edit mode, after the parts are known, because each
        // picker reads its parts only once, when it is built.
        initEntryTimePicker();
        initDepartureTimePicker();
    }

    private void initEntryTimePicker() {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        if (entryTimeParts != null) {
            // Calendar months start at 0, so parts {2019, 7} select July 1, 2019 (Calendar month
            // 6). The day is fixed at 1 because only year and month are picked.
            selectedDate.set(entryTimeParts[0], entryTimeParts[1] - 1, 1);
        }
        Calendar startDate = Calendar.getInstance();
        // The selectable range runs from January 1, 1950 to today. endDate is set to its own year,
        // month and day, which leaves its time of day unchanged.
        startDate.set(1950, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));
        entryTimePicker = new OptionsPicker.OptionsPickerBuilder(context, new OptionsPicker.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Only year and month are kept, so a date in March 2021 is written as "2021.03".
                // That text is exactly what save later sends.
                mNTEditTextEntryTime.setText(DateUtil.formatTime(date.getTime(), "yyyy.MM"));
            }
        }, null)
        .setType(new boolean[]{true, true, false, false, false, false})
        .setLabel("",  "",  "",  "",  "",  "")
        .setCenterLabel(false)
        .setDividerColor(0xFF444444)
        .setContentTextSize(21)
        .setDate(endDate)
        .setRangeDate(startDate,endDate)
        .setDate(selectedDate)
        .setDecorView((ViewGroup)null)
        .setStyle(1)
        .build();
    }

    /**
     * Same setup as the entry picker, but for the departure field. It opens on the stored
     * departure month, or on today when there is none.
     */
    private void initDepartureTimePicker() {
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        if (departureTimeParts != null) {
            selectedDate.set(departureTimeParts[0], departureTimeParts[1] - 1, 1);
        }
        Calendar startDate = Calendar.getInstance();
        startDate.set(1950, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));
        departureTimePicker = new OptionsPicker.OptionsPickerBuilder(context, new OptionsPicker.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                mNTEditTexttDepartureTime.setText(DateUtil.formatTime(date.getTime(), "yyyy.MM"));
            }
        }, null)
        .setType(new boolean[]{true, true, false, false, false, false})
        .setLabel("",  "",  "",  "",  "",  "")
        .setCenterLabel(false)
        .setDividerColor(0xFF444444)
        .setContentTextSize(21)
        .setDate(selectedDate)
        .setRangeDate(startDate,endDate)
        .setDecorView((ViewGroup)null)
        .setStyle(1)
        .build();
    }

    @OnClick(value = {
        R.id.ll_medical_institution_select, R.id.et_medical_institution,
        R.id.ll_entry_time_select, R.id.et_entry_time,
        R.id.ll_departure_time_select, R.id.et_departure_time,
        R.id.btn_delete
    })
    public void onClick(View view) {
        // Each row and its inner text field share one case, so tapping anywhere on a row has the
        // same effect.
        switch (view.getId()) {
            case R.id.ll_medical_institution_select:
            case R.id.et_medical_institution: {
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1028);
                intent.putExtra("v0", mNTEditTextMedicalInstitution.getText().toString());
                // Request code 118 is the one onActivityResult matches. The current text is passed
                // along as the "v0" extra.
                ActivityUtil.startActivityForResult((BaseActivity)context, intent, 118);
                break;
            }
            case R.id.ll_entry_time_select:
            case R.id.et_entry_time: {
                // The pickers are built in fillForm during onCreate, and this null check covers a
                // click that arrives before that.
                if (entryTimePicker != null) entryTimePicker.show(mNTEditTextEntryTime);
                break;
            }
            case R.id.ll_departure_time_select:
            case R.id.et_departure_time: {
                if (departureTimePicker != null) departureTimePicker.show(mNTEditTexttDepartureTime);
                break;
            }
            case R.id.btn_delete: {//删除工作经历
                showDeleteDialog();
                break;
            }
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode && requestCode == 118) {
            // A result without "v0" writes an empty string, which save then rejects as no
            // institution chosen. Other request codes and cancelled results leave the field
            // unchanged.
            String institution = data.getExtras().getString("v0", "");
            mNTEditTextMedicalInstitution.setText(institution);
        }
    }

    /**
     * One dialog is reused. Its message and both buttons are set again on every call, which
     * replaces the earlier listeners.
     */
    private void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = new CommonDialog(context);
        }
        deleteDialog.setMessage("删除工作经历？");
        deleteDialog.setButtonTwo("删除", new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismissDeleteDialog();
                // Delete sends the entry as it was loaded in init, not the form's current text.
                // When there is no stored entry, nothing is sent and the dialog simply closes.
                if (work != null) {
                    showLoading();
                    ServerRequests.updateResume(
                        KModelRecruit.EMethod.EMD_Del, KModelRecruit.EResumeModel.ERM_Work, work.toByteString(),
                        new ResultCallback(EditWorkExperiencePage.this, work, 235)
                    );
                }
            }
        });
        deleteDialog.setButtonOne("取消", new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismissDeleteDialog();
            }
        });
        deleteDialog.show();
    }

    private void dismissDeleteDialog() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

    // Operation codes: 233 add, 234 modify, 235 delete
    static class ResultCallback implements ServerRequests.ResumeCallback {

        /**
         * A weak reference keeps a pending request from holding the page after it closes. If the
         * page is gone, the result is dropped. The work and the id, which nothing else holds, are
         * held strongly.
         */
        private WeakReference<EditWorkExperiencePage> pageRef;
        private AtomicReference<KModelRecruit.KWork> workRef;
        /**
         * The operation code travels with the reply, so onUpdated can tell an add from a modify or
         * delete and pass the code on to listeners.
         */
        private AtomicReference<Integer> idRef;

        private ResultCallback(EditWorkExperiencePage page, KModelRecruit.KWork work, Integer id) {
            pageRef = new WeakReference<EditWorkExperiencePage>(page);
            workRef = new AtomicReference<KModelRecruit.KWork>(work);
            idRef = new AtomicReference<Integer>(id);
        }

        @Override public void onUpdated(final int version, final String id) {
            // This early check only avoids posting work for a page that is already gone. The page
            // is read again on the UI thread because it can be collected in between.
            if (pageRef.get() == null || workRef.get() == null || idRef.get() == null) {
                return;
            }
            // Views, dialogs and the activity are touched only inside this runnable, which
            // runInUiThread runs on the UI thread.
            ThreadPool.getInstance().runInUiThread(
                new ThreadPool.TPRunnable(
                    new Runnable() {
                        @Override public void run() {
                            EditWorkExperiencePage page = pageRef.get();
                            if (page == null) {
                                return;
                            }
                            page.hideLoading();
                            ToastUtil.show(page.context,"保存成功");

                            KModelRecruit.KWork work = workRef.get();
                            // Only an add needs the server's new id set on the entry, because save
                            // built it without one. Modify keeps the id copied from the loaded
                            // entry, and delete sends the loaded entry itself.
                            if (233 == idRef.get()) {
                                work = KModelRecruit.KWork.newBuilder(work).setId(id).build();
                            }
                            // Listeners of event 10131 receive four values in this order: the
                            // constant 2, the entry, the operation code and the server's version.
                            EventCenter.getInstance().notify(
                                null, 10131,
                                new Object[]{
                                    2,
                                    work,
                                    idRef.get(),
                                    version
                                }
                            );

                            // The page closes only on success. On failure it stays open with the
                            // form filled in, so the request can be sent again.
                            page.getBaseActivity().finish();
                        }
                    }
                )
            );
        }

        /**
         * Unlike onUpdated, only the page is checked here. The error is shown with the page's
         * context and then the loading dialog is hidden, leaving the form open.
         */
        @Override public void onFailure(final int category, final int code, final String message) {
            if (pageRef.get() == null) {
                return;
            }
            ThreadPool.getInstance().runInUiThread(
                new ThreadPool.TPRunnable(
                    new Runnable() {
                        @Override public void run() {
                            EditWorkExperiencePage page = pageRef.get();
                            if (page == null) {
                                return;
                            }
                            PageUtil.showNetworkErrorWithContext(
                                page.context,
                                category, code, message, true
                            );
                            page.hideLoading();
                        }
                    }
                )
            );
        }
    }
}
