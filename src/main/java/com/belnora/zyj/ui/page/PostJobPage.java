/*
 * Implements a form page that creates or edits one job offer. init takes an existing KOfferJob and
 * a team id from intent extras, and onCreate binds the views and fills them from that job. Taps on
 * the form rows open a radio menu, a work-year picker or another activity, and activity results
 * come back through onActivityResult into the form. Tags and the picked location live in fields,
 * not in the text. The title bar runs submitJob, which rejects empty fields, builds the job and
 * calls ServerRequests.saveOfferJob; JobSaveCallback then handles the answer on the UI thread.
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
import com.belnora.zyj.Bean.PoiBean;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.AddJobLabelActivity;
import com.belnora.zyj.ui.activity.EditBInfoActivity;
import com.belnora.zyj.ui.activity.SearchActivity;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;
import java.util.ArrayList;
import java.util.Collections;

import cyviro.model.KModelRecruit.KOfferJob;

import uilib.components.NTEditText;

import unnamed.AlertDialogs;
import unnamed.ActivityUtil;
import unnamed.AppConfig;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.PageUtil;
import unnamed.EventCenter;
import unnamed.PriceFormatter;
import unnamed.LoadingDialog;
import unnamed.OptionsPicker;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ViewInflater;
import unnamed.TitleBar;
import unnamed.ToastUtil;
import unnamed.ServerRequests;

/**
 * <pre>
 *     desc   : 发布新职位
 * </pre>
 */

public class PostJobPage extends BasePage {

    /**
     * Request codes for the child activities started from onClick. onActivityResult matches on
     * them to know which field the returned text belongs to. The workplace search uses the literal
     * 122 instead of a constant.
     */
    public static final int REQUEST_EDIT_TEMPTATION = 1001; // 职位诱惑
    public static final int REQUEST_EDIT_DESCRIPTION = 1002; // 职位描述
    public static final int REQUEST_JOB_LABEL = 1003; // 职位标签

    /**
     * The job being edited, or null when a new one is posted. submitJob starts its builder from a
     * copy of this job when it is set.
     */
    private KOfferJob offerJob;
    /**
     * Team id taken from the intent. It is used only when offerJob is null.
     */
    private String teamId;
    private LoadingDialog progressDialog;
    @BindView(R.id.et_job_name)
    NTEditText mNTEditTextJobName;
    @BindView(R.id.ll_job_category)
    LinearLayout mLinearLayoutJobCategory;
    @BindView(R.id.et_job_category)
    NTEditText mNTEditTextJobCategory;
    @BindView(R.id.ll_job_nature)
    LinearLayout mLinearLayoutJobNature;
    @BindView(R.id.et_job_nature)
    NTEditText mNTEditTextJobNature;
    @BindView(R.id.ll_work_experience)
    LinearLayout mLinearLayoutWorkExperience;
    @BindView(R.id.et_work_experience)
    NTEditText mNTEditTextWorkExperience;
    @BindView(R.id.ll_degree)
    LinearLayout mLinearLayoutDegree;
    @BindView(R.id.et_degree)
    NTEditText mNTEditTextDegree;
    @BindView(R.id.ll_title)
    LinearLayout mLinearLayoutTitle;
    @BindView(R.id.et_title)
    NTEditText mNTEditTextTitle;
    @BindView(R.id.ll_salary)
    LinearLayout mLinearLayoutSalary;
    @BindView(R.id.et_salary)
    NTEditText mNTEditTextSalary;
    @BindView(R.id.ll_workplace)
    LinearLayout mLinearLayoutWorkplace;
    @BindView(R.id.et_workplace)
    NTEditText mNTEditTextWorkplace;
    @BindView(R.id.ll_position_temptation)
    LinearLayout mLinearLayoutPositionTemptation;
    @BindView(R.id.et_position_temptation)
    NTEditText mNTEditTextPositionTemptation;
    @BindView(R.id.ll_position_label)
    LinearLayout mLinearLayoutPositionLabel;
    @BindView(R.id.et_position_label)
    NTEditText mNTEditTextPositionLabel;
    @BindView(R.id.ll_job_description)
    LinearLayout mLinearLayoutJobDescription;
    @BindView(R.id.et_job_description)
    NTEditText mNTEditTextJobDescription;
    private OptionsPicker workYearPicker;
    private String[] techTitles;
    private String[] jobCategories;
    private String[] jobNatures;
    private String[] educations;

    private String[] salaryRanges;
    /**
     * The authoritative tag list. The label text field only shows these tags joined, and submitJob
     * sends this list, not that text.
     */
    private ArrayList<String> tagList = new ArrayList<>();
    /**
     * Location picked in the search activity, or rebuilt from the edited job. submitJob reads only
     * its province and city.
     */
    private PoiBean location;

    public PostJobPage(Context context) {
        super(context, R.layout.layout_post_job);
    }

    /**
     * The listener passed to TitleBar calls submitJob, and nothing else on this page submits the
     * form.
     */
    @Override
    public BaseTitleBar createTitleBar() {
        View.OnClickListener mTitleBarListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitJob();
            }
        };
        TitleBar titleBar = new TitleBar(context, "发布新职位", "完成", null, null, null, null, null, null,
                mTitleBarListener);
        titleBar.setRightTextColor(R.color.blue_text);
        titleBar.build();
        return titleBar;
    }

    private void submitJob() {
        // Picker fields hold the selected label text, which PriceFormatter converts back to model
        // values when the job is built.
        String job = mNTEditTextJobName.getText().toString();
        String jobCategory = mNTEditTextJobCategory.getText().toString();
        String jobNature = mNTEditTextJobNature.getText().toString();
        String workYear = mNTEditTextWorkExperience.getText().toString();
        String degree = mNTEditTextDegree.getText().toString();
        String ojDegree = mNTEditTextTitle.getText().toString();
        String salary = mNTEditTextSalary.getText().toString();
        String workPlace = mNTEditTextWorkplace.getText().toString();
        String attract = mNTEditTextPositionTemptation.getText().toString();
        String positionLabel = mNTEditTextPositionLabel.getText().toString();
        String describe = mNTEditTextJobDescription.getText().toString();

        // The checks run in form order and stop at the first empty field, so only one message
        // shows at a time. For example, a filled name with an empty category toasts "请选择职位类别" and
        // sends nothing, even if later fields are also empty.
        if (StringUtils.isEmpty(job)) {
            ToastUtil.show(context, "请填写职位名称");
            return;
        }
        if (StringUtils.isEmpty(jobCategory)) {
            ToastUtil.show(context, "请选择职位类别");
            return;
        }
        if (StringUtils.isEmpty(jobNature)) {
            ToastUtil.show(context, "请选择工作性质");
            return;
        }
        if (StringUtils.isEmpty(workYear)) {
            ToastUtil.show(context, "请选择工作经验");
            return;
        }
        if (StringUtils.isEmpty(degree)) {
            ToastUtil.show(context, "请选择学历要求");
            return;
        }
        if (StringUtils.isEmpty(ojDegree)) {
            ToastUtil.show(context, "请选择职称要求");
            return;
        }
        if (StringUtils.isEmpty(salary)) {
            ToastUtil.show(context, "请选择薪资范围");
            return;
        }
        if (StringUtils.isEmpty(workPlace)) {
            ToastUtil.show(context, "请选择工作地点");
            return;
        }
        if (StringUtils.isEmpty(attract)) {
            ToastUtil.show(context, "请添加职位诱惑");
            return;
        }
        // The label text is only checked for emptiness here. The tags themselves come from tagList
        // when the job is built.
        if (StringUtils.isEmpty(positionLabel)) {
            ToastUtil.show(context, "请添加职位标签");
            return;
        }
        if (StringUtils.isEmpty(describe)) {
            ToastUtil.show(context, "请添加职位描述");
            return;
        }

        // Missing parts stay as empty strings rather than null. When no location was picked, both
        // province and city go out empty.
        String province = "";
        String city = "";
        if (location != null) {
            if (location.getProvince() != null) {
                province = location.getProvince();
            }
            if (location.getCity() != null) {
                city = location.getCity();
            }
        }

        // Base for a new job. Only the team id is set here, and everything else comes from the
        // form below.
        KOfferJob tmpOfferJob = KOfferJob.newBuilder()
                .setTeamId(teamId)
                .build();

        // An existing job is copied into a fresh builder, so it keeps its own team id and teamId
        // is not used. clearTagList runs before addAllTagList so the edited tags replace the old
        // ones. For example, a job holding [a, b] resubmitted with tagList [a, b, c] ends with [a,
        // b, c], not [a, b, a, b, c]. County receives the city, matching initFormData, which reads
        // the county back as the city.
        KOfferJob editedJob = KOfferJob.newBuilder(offerJob != null ? KOfferJob.newBuilder(offerJob).build() : tmpOfferJob)
                .setJob(job)
                .setJobCategory(PriceFormatter.parseJobCategory(jobCategory))
                .setJobNature(PriceFormatter.parseJobNature(jobNature))
                .setOjWorkYear(PriceFormatter.parseWorkYear(workYear))
                .setQualification(PriceFormatter.parseQualification(degree))
                .setOjDegree(ojDegree)
                .setSalaryWant(PriceFormatter.parseSalary(salary))
                .setAddress(workPlace)
                .setProvince(province)
                .setCounty(city)
                .setAttract(attract)
                .clearTagList()
                .addAllTagList(tagList)
                .setDescribe(describe)
                .build();
        // Progress is shown before the request. Only JobSaveCallback hides it, from onSaved or
        // onFailure.
        showProgress();
        // 保存或更新职位信息
        ServerRequests.saveOfferJob(editedJob, new JobSaveCallback(this, editedJob));
    }

    /**
     * The dialog is created on first use and reused after that, so repeated submits show the same
     * dialog.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(context);
            progressDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }
        progressDialog.show();
    }

    /**
     * Does nothing if no dialog was created or it is no longer showing, so either callback path
     * can call it.
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void init(Intent intent) {
        // The show intent is tried first. The activity's own intent is read only if that gave no
        // job, and in that case it also overwrites teamId. Both sources use key obj0 for the job
        // and v1 for the team id, with the id defaulting to an empty string.
        if (getBaseActivity().getShowIdItent() != null) {
            offerJob = (KOfferJob) getBaseActivity().getShowIdItent().getExtras().get("obj0");
            teamId = getBaseActivity().getShowIdItent().getExtras().getString("v1", "");
        }
        if (offerJob == null) {
            offerJob = (KOfferJob) getBaseActivity().getIntent().getExtras().get("obj0");
            teamId = getBaseActivity().getIntent().getExtras().getString("v1", "");
        }
        // The parent init runs after offerJob and teamId are set, so anything it triggers already
        // sees them.
        super.init(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initFormData, because it writes into them.
        ButterKnife.bind(this, view);
        initFormData();
    }

    /**
     * The arrays loaded here are the choice lists for the radio menus in onClick.
     */
    private void initFormData() {
        techTitles = ViewInflater.getResources(context).getStringArray(R.array.tech_title_list);
        jobCategories = ViewInflater.getResources(context).getStringArray(R.array.job_category_list);
        jobNatures = ViewInflater.getResources(context).getStringArray(R.array.job_nature_list);
        educations = ViewInflater.getResources(context).getStringArray(R.array.education_list);
        salaryRanges = ViewInflater.getResources(context).getStringArray(R.array.salary_range_list);

        setupWorkYearPicker();

        // When editing, each model value is formatted back into the label text that its menu
        // offers, the reverse of the parsing done in submitJob.
        if (offerJob != null) {
            mNTEditTextJobName.setText(offerJob.getJob());
            mNTEditTextJobCategory.setText(PriceFormatter.formatJobCategory(offerJob.getJobCategory()));
            mNTEditTextJobNature.setText(PriceFormatter.formatJobNature(offerJob.getJobNature()));
            mNTEditTextWorkExperience.setText(PriceFormatter.formatWorkYear(offerJob.getOjWorkYear()));
            mNTEditTextDegree.setText(PriceFormatter.formatQualification(offerJob.getQualification()));
            mNTEditTextTitle.setText(offerJob.getOjDegree());
            mNTEditTextSalary.setText(PriceFormatter.formatSalary(offerJob.getSalaryWant()));
            mNTEditTextWorkplace.setText(offerJob.getAddress());
            mNTEditTextPositionTemptation.setText(offerJob.getAttract());
            // Tags are appended to tagList and shown through refreshTagLabels, so the list and the
            // label text start out consistent.
            tagList.addAll(offerJob.getTagListList());
            refreshTagLabels();
            mNTEditTextJobDescription.setText(offerJob.getDescribe());

            // Rebuilt from the stored province and county so that resubmitting without picking a
            // new place keeps them. It is also passed to the search activity as the starting
            // location.
            location = new PoiBean();
            location.setProvince(offerJob.getProvince());
            location.setCity(offerJob.getCounty());
        }
    }

    /**
     * Each case lists a row id and its edit text id, so a tap on either opens the same chooser.
     * Radio menu choices are written straight into the field's text. The description, temptation,
     * label and workplace cases start an activity and wait for onActivityResult.
     */
    @OnClick({R.id.ll_job_category, R.id.et_job_category, R.id.ll_job_nature, R.id.et_job_nature, R.id.ll_work_experience, R.id.et_work_experience, R.id.ll_degree, R.id.et_degree, R.id.ll_title, R.id.et_title,
            R.id.ll_salary, R.id.et_salary, R.id.ll_workplace, R.id.et_workplace, R.id.ll_position_temptation, R.id.et_position_temptation, R.id.ll_position_label, R.id.et_position_label,R.id.ll_job_description,R.id.et_job_description})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_degree:
            case R.id.ll_degree: {
                AlertDialogs.showRadioMenu(context, "请选择最高学历", educations, new AlertDialogs.SelectionListener() {
                    @Override
                    public void confirm(String selectedItem) {
                        mNTEditTextDegree.setText(selectedItem);
                    }
                }, null);
                break;
            }
            case R.id.et_job_category:
            case R.id.ll_job_category: {
                AlertDialogs.showRadioMenu(context, "请选择职位类别", jobCategories, new AlertDialogs.SelectionListener() {
                    @Override
                    public void confirm(String selectedItem) {
                        mNTEditTextJobCategory.setText(selectedItem);
                    }
                }, null);
                break;
            }
            case R.id.et_job_description:
            case R.id.ll_job_description: {
                // v2 carries the current text so editing resumes from it, and the edited text
                // comes back under v2 with REQUEST_EDIT_DESCRIPTION. v3 is a sample layout for the
                // text.
                Intent intent = new Intent(context, EditBInfoActivity.class);
                intent.putExtra("v1","职位描述");
                intent.putExtra("v2",mNTEditTextJobDescription.getText().toString());
                intent.putExtra("v3","请填写岗位职责、任职要求等，至少20字，建议使用短句分条列出，如下\n" +
                        " 岗位职责：\n" +
                        "  1、…\n" +
                        "  2、…\n"+
                        "  任职要求：\n" +
                        "  1、…\n" +
                        "  2、…\n ");
                intent.putExtra("v5",2000);
                ActivityUtil.startActivityResult(getBaseActivity(), intent, REQUEST_EDIT_DESCRIPTION);
            }
            break;
            case R.id.et_job_nature:
            case R.id.ll_job_nature: {
                AlertDialogs.showRadioMenu(context, "请选择工作性质", jobNatures, new AlertDialogs.SelectionListener() {
                    @Override
                    public void confirm(String selectedItem) {
                        mNTEditTextJobNature.setText(selectedItem);
                    }
                }, null);

                break;
            }
            case R.id.et_position_label:
            case R.id.ll_position_label: {
                Intent intent = new Intent(context, AddJobLabelActivity.class);
                // The current tags go out under v0. The list returned under v2 replaces tagList.
                intent.putExtra("v0", tagList);
                ActivityUtil.startActivityResult(getBaseActivity(), intent, REQUEST_JOB_LABEL);
                break;
            }
            case R.id.et_position_temptation:
            case R.id.ll_position_temptation: {
                Intent intent = new Intent(context, EditBInfoActivity.class);
                intent.putExtra("v1", "职位诱惑");
                intent.putExtra("v2", mNTEditTextPositionTemptation.getText().toString());
                intent.putExtra("v3", "简短描述职位吸引力，如福利待遇、发展前景等");
                intent.putExtra("v5", 2000);
                ActivityUtil.startActivityResult(getBaseActivity(), intent, REQUEST_EDIT_TEMPTATION);
                break;
            }
            case R.id.et_salary:
            case R.id.ll_salary: {
                AlertDialogs.showRadioMenu(context, "请选择期望薪资", salaryRanges, new AlertDialogs.SelectionListener() {
                    @Override
                    public void confirm(String selectedItem) {
                        mNTEditTextSalary.setText(selectedItem);
                    }
                }, null);

                break;
            }
            case R.id.et_title:
            case R.id.ll_title: {
                // Unlike the other menus, this one uses the activity as context and an empty
                // title. Its choice is stored as text and sent unparsed as ojDegree.
                AlertDialogs.showRadioMenu(getBaseActivity(), "", techTitles, new AlertDialogs.SelectionListener() {
                    @Override
                    public void confirm(String selectedItem) {
                        mNTEditTextTitle.setText(selectedItem);
                    }
                }, null);
                break;
            }
            case R.id.ll_work_experience:
            case R.id.et_work_experience: {
                // workYearPicker is created in onCreate, and this check covers a click that
                // arrives before that.
                if (workYearPicker != null) {
                    workYearPicker.show(mLinearLayoutWorkExperience);
                }
                break;
            }
            case R.id.et_workplace:
            case R.id.ll_workplace: {
                // The current location is passed in as v1, and the picked one returns under v1
                // with request code 122.
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1006);
                intent.putExtra("v1", location);
                ActivityUtil.startActivityResult(getBaseActivity(), intent, 122);

            }
            break;
        }
    }

    private void setupWorkYearPicker() {
        // The list is final so the select listener can map the picked index back to its text. Only
        // the first index, options1, is used.
        String[] years = ViewInflater.getResources(AppConfig.APP_CONTEXT).getStringArray(R.array.work_year_list);
        final ArrayList<String> workYears = new ArrayList<>();
        Collections.addAll(workYears, years);
        workYearPicker = new OptionsPicker.OptionsPickerBuilder(context, null, new OptionsPicker.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is an index into workYears; for example, 0 writes the first entry of
                // work_year_list.
                mNTEditTextWorkExperience.setText(workYears.get(options1));
            }
        }).setSelectOptions(2).build();
        workYearPicker.setPickerData(workYears);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A child activity that returns without RESULT_OK or without data leaves the form
        // unchanged.
        if (Activity.RESULT_OK == resultCode && data != null) {
            switch (requestCode) {
                case REQUEST_EDIT_TEMPTATION: {
                    Bundle bundle = data.getExtras();
                    // The text returned under v2 replaces the field's whole content.
                    String temptation = (String) bundle.get("v2");
                    mNTEditTextPositionTemptation.setText(temptation);
                    break;
                }
                case REQUEST_EDIT_DESCRIPTION: {
                    Bundle bundle = data.getExtras();
                    String describe = (String) bundle.get("v2");
                    mNTEditTextJobDescription.setText(describe);
                    break;
                }
                case REQUEST_JOB_LABEL:
                    // The returned list replaces tagList rather than being merged into it, and the
                    // label text is then rebuilt from the new list.
                    tagList = (ArrayList<String>) data.getExtras().get("v2");
                    refreshTagLabels();

                    break;
                case 122:
                    location = (PoiBean) data.getExtras().get("v1");
                    // Address and name are joined with no separator; for example, address "Main St
                    // 5" and name "Tower" show as "Main St 5Tower".
                    mNTEditTextWorkplace.setText(location.getAddress() + location.getName());

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each tag is followed by "、", the last one too, so [a, b] gives "a、b、". An empty list gives
     * empty text, which makes submitJob stop with its label message.
     */
    private void refreshTagLabels() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tagList.size(); i++) {
            sb.append(tagList.get(i)).append("、");
        }
        mNTEditTextPositionLabel.setText(sb.toString());
    }

    /**
     * Holds the page through a weak reference, so a pending save does not keep it reachable; the
     * job, which nothing else holds, is held strongly until the answer.
     */
    static class JobSaveCallback implements ServerRequests.SaveOfferJobCallback {

        private WeakReference<PostJobPage> pageRef;
        private AtomicReference<KOfferJob> jobRef;

        private JobSaveCallback(PostJobPage page, KOfferJob job) {
            pageRef = new WeakReference<>(page);
            jobRef = new AtomicReference<>(job);
        }

        /**
         * The UI work is posted to the UI thread. If the page has been collected or has no
         * context, nothing happens. On a false flag, a failure toast shows and the page stays open
         * so the form can be sent again. On success, the saved job is passed to EventCenter under
         * id 10135 as the only array element, and the activity is finished.
         */
        @Override
        public void onSaved(final boolean success) {
            final PostJobPage page = pageRef.get();
            if (page != null && page.context != null) {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        page.hideProgress();

                        if (!success) {
                            ToastUtil.show(page.context, "保存失败");
                            return;
                        }
                        ToastUtil.show(page.context, "保存成功");
                        EventCenter.getInstance().notify(null,
                                10135,
                                new Object[]{jobRef.get()});
                        page.getBaseActivity().finish();
                    }
                }));
            }

        }

        @Override
        public void onFailure(final int actionId, final int errCode, final String errDesc) {
            // Shows the network error with the action id and error details as received, then hides
            // the progress dialog; the page stays open.
            if (pageRef.get().context != null) {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        PageUtil.showNetworkErrorWithContext(pageRef.get().context, actionId, errCode, errDesc, true);
                        pageRef.get().hideProgress();
                    }
                }));
            }
        }
    }
}
