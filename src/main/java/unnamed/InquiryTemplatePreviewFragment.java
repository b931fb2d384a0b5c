/*
 * Previews an inquiry template and saves it to the server. init takes the template from "obj0";
 * onCreate then wires the submit button and builds an expandable list of its subject groups, all
 * expanded, that cannot collapse. Saving checks the template, sends its title with all subjects
 * flattened into one list, and on a successful reply notifies event 10088 with the template if an
 * id came back, then finishes with result -1.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelInquiry;

import uilib.components.NTInquiryCommonHeadView;

/**
 * 问诊单模版预览界面
 */
public class InquiryTemplatePreviewFragment extends BasePage {
    InquirySubjectAdapter adapter;
    Button submitButton;
    ExpandableListView expandList;

    KModelInquiry.KInquiryTemplate template;

    public InquiryTemplatePreviewFragment(Context context) {
        super(context, R.layout.layout_inquiry_preview);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context,
                "预览",
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null);

        titleBar.refresh();

        titleBar.setLeftText("关闭");

        titleBar.setLeftTextColor(R.color.black);

        titleBar.setBackIconVisible(false);
        return titleBar;
    }


    @Override
    protected void init(Intent intent) {
        //取上个界面传来的数据
        if (getBaseActivity().getShowIdItent() != null) {
            // The template comes from "obj0"; onCreate builds the list from it, so it must be set
            // before that runs.
            template = (KModelInquiry.KInquiryTemplate) getBaseActivity().getShowIdItent().getExtras().get("obj0");
        }
        if (template == null) {
            template = (KModelInquiry.KInquiryTemplate) getBaseActivity().getIntent().getExtras().get("obj0");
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

        initSubmit();
    }

    private void initSubmit() {
        submitButton = (Button) view.findViewById(R.id.bt_submit);

        // Each tap runs saveTemplate, which validates before any upload.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTemplate();
            }
        });

        initList();
    }

    private void saveTemplate() {
        // The checks run in order: missing template, empty title, no subject groups; the first
        // that fails shows its toast and nothing is sent.
        if (template == null) {
            ToastUtil.show(context, "问诊单不能为空！");

            return;
        }

        if (StringUtils.isEmpty(template.getTitle())) {
            ToastUtil.show(context, "请填写问诊单标题！");

            return;
        }

        if (template == null
                || template.getSubjectsCount() <= 0) {
            ToastUtil.show(context, "问诊单内容不能为空！");

            return;
        }


        // The dialog is created on first use and reused on later saves.
        showLoading();

        //上传问诊单到服务器
        ServerRequests.createInquiryTemplate(context,
                template.getTitle(),
                collectSubjects(),
                new ServerRequests.InquiryTemplateCallback() {
                    @Override
                    public void onTemplateResult(final boolean ok, final String tplId) {
                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog closes before the ok check, so it also closes when
                                // the upload fails; in that case the screen stays open with no
                                // message.
                                hideLoading();

                                if (!ok)
                                    return;

                                ToastUtil.show(context, "保存成功！");

                                // The event fires only when a non-empty template id came back, but
                                // the screen closes either way after a success.
                                if (!StringUtils.isEmpty(tplId)) {
                                    EventCenter.getInstance().notify(null, 10088, template);
                                }

                                // -1 is Activity.RESULT_OK, so the caller sees a successful save.
                                getBaseActivity().setResult(-1);
                                getBaseActivity().finish();
                            }
                        }));
                    }
                });
    }

    //收集其中所有的 问题
    public List<KModelInquiry.KInquirySubject> collectSubjects() {
        // Groups are flattened in order: groups of 3 and 2 subjects give one list of 5, first
        // group first.
        List<KModelInquiry.KInquirySubject> list = new ArrayList<KModelInquiry.KInquirySubject>();

        for (int i = 0; i < template.getSubjectsList().size(); i++) {
            list.addAll(template.getSubjects(i).getSubjectList());
        }
        return list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initList() {
        expandList = (ExpandableListView) view.findViewById(R.id.eList);

        adapter = new InquirySubjectAdapter(context, template.getSubjectsList());

        expandList.setAdapter(adapter);

        // Expands every group once the adapter is set; group clicks are consumed below, so they
        // stay open.
        for (int i = 0, t = template.getSubjectsCount(); i < t; i++) {
            expandList.expandGroup(i);
        }

        expandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        expandList.setDivider(new ColorDrawable());
        expandList.setDividerHeight(0);
        expandList.setSelector(R.color.transparent);

        NTInquiryCommonHeadView headerView=new NTInquiryCommonHeadView(context);
        // The header is added bare, with no template or patient data bound.
        expandList.addHeaderView(headerView);
    }

    private LoadingDialog loadingDialog;

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        // Safe to call when the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
