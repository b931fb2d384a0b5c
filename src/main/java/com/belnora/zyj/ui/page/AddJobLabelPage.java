/*
 * Shows a page where the user picks up to five job labels and hands them back to the calling
 * activity. The labels come from a recommended list requested through ServerRequests.getParams or
 * are typed into a dialog. The starting labels come from the "v0" extra, and onCreate binds the
 * views, requests the tag list and draws the selected labels. After every change the selected
 * layout is rebuilt from the shared selectedLabels list, and the check marks in the recommended
 * layout are kept in step with it by hand. Saving from the title bar returns the list as "v2" with
 * RESULT_OK.
 */
package com.belnora.zyj.ui.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.ThreadPool;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import cyviro.model.KModelBase;

import unnamed.AlertDialogs;
import unnamed.BasePage;
import com.zhy.view.flowlayout.CheckableTagView;
import unnamed.CreateDialog;
import unnamed.BaseTitleBar;
import unnamed.ServerRequests;
import unnamed.SkinManager;
import unnamed.StringUtils;
import com.zhy.view.flowlayout.TagAdapter;
import unnamed.TitleBar;
import unnamed.ToastUtil;

/**
 * 添加标签页
 */
public class AddJobLabelPage extends BasePage
{
    /**
     * These three views are filled by ButterKnife.bind in onCreate and set back to null by the
     * generated unbinder.
     */
    @BindView(R.id.tagFlowLayout_selected)
    TagFlowLayout   mTagFlowLayoutSelected;
    @BindView(R.id.tagFlowLayout_recommend)
    TagFlowLayout   mTagFlowLayoutRecommend;
    @BindView(R.id.btn_new_label)
    Button          mButtonNewLabel;

    /**
     * Labels the user has picked, at most 5. init replaces it with the list passed in under "v0",
     * and Save returns it under "v2".
     */
    private ArrayList<String> selectedLabels = new ArrayList<>();
    /**
     * Holds the last list passed to loadRecommendTags, so a click in the selected layout can find
     * which recommended view to uncheck.
     */
    private List<String> recommendTags = new ArrayList<>();
    /**
     * Created by showLabelDialog on first use and reused on later calls.
     */
    private CreateDialog labelDialog;

    public AddJobLabelPage(Context context)
    {
        super(context, R.layout.layout_add_job_label);
    }
    @Override
    public BaseTitleBar createTitleBar() {
        // This listener returns the current selection under "v2" with RESULT_OK and finishes the
        // hosting activity.
        TitleBar header = new TitleBar(context,"职位标签","保存",null,null,null,null,null,null,new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("v2",selectedLabels);
                getBaseActivity().setResult(Activity.RESULT_OK,intent);
                getBaseActivity().finish();
            }
        });
        header.setActionTextColor(R.color.blue_text);
        header.refresh();
        return header;
    }

    @Override
    public void init(Intent intent) {
        // Labels come from getShowIdItent when it is set and otherwise from the activity's own
        // intent, so the intent parameter is not read for this. The "v0" extra is cast to
        // ArrayList<String> and replaces the default empty list.
        if (getBaseActivity().getShowIdItent()!=null){
            selectedLabels = (ArrayList<String>) getBaseActivity().getShowIdItent().getExtras().get("v0");
        }else {
            selectedLabels = (ArrayList<String>) getBaseActivity().getIntent().getExtras().get("v0");
        }
        super.init(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Views must be bound before the tag request and loadSelectedTags below, because both end
        // up using the tag layouts.
        ButterKnife.bind(this, view);

        // When the tag list arrives, the listener fills the recommended layout on the UI thread.
        // It holds the page only weakly.
        ServerRequests.getParams(KModelBase.EParamType.EPTY_JOB_TAG, new JobTagListener(this));
        loadSelectedTags(selectedLabels);
    }

    /**
     * Replaces recommendTags and the adapter of the recommended layout. When isSelectedList is
     * true it then checks each recommended tag that is already in selectedLabels.
     */
    private void loadRecommendTags(final List<String> tags, boolean isSelectedList)
    {
        recommendTags = tags;
        mTagFlowLayoutRecommend.setAdapter(new TagAdapter<String>(tags)
        {
            @Override
            public View getView(FlowLayout parent, int position, String s)
            {
                TextView tv = (TextView) LayoutInflater.from(context)
                                                       .inflate(R.layout.view_label_item, parent, false);
                tv.setText(s);
                return tv;
            }
        });
        mTagFlowLayoutRecommend.setOnTagClickListener(new TagFlowLayout.OnTagClickListener()
        {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent)
            {
                // A tap on a recommended tag toggles it in selectedLabels: a label already present
                // is removed, and an absent one is added unless five are already chosen.
                String label = tags.get(position);
                int index = indexOfLabel(selectedLabels, label);

                if (index != -1) { //先从已选择的职位标签中移除
                    // remove(Object) drops the label by value, and the selected layout is then
                    // rebuilt from the list.
                    selectedLabels.remove(label);
                    loadSelectedTags(selectedLabels);
                } else {
                    // With five labels chosen, a sixth tap shows a toast, unchecks the view the
                    // layout has just checked and returns false. The list stays at five.
                    if (selectedLabels.size() == 5) {
                        ToastUtil.show(context, "标签个数不能超过5个");
                        ((CheckableTagView)mTagFlowLayoutRecommend.getChildAt(position)).setChecked(false);
                        return false;
                    }
                    selectedLabels.add(label);
                    loadSelectedTags(selectedLabels);
                }
                return true;
            }
        });

        if (isSelectedList) {   //加载时回填已选中的标签
            // Child views are looked up by the same index as tags, so this relies on the layout
            // holding one child per tag in adapter order.
            for (int i = 0; i < tags.size(); i++) {
                if (selectedLabels.contains(tags.get(i))) {
                    CheckableTagView tagView = (CheckableTagView) mTagFlowLayoutRecommend.getChildAt(i);
                    tagView.setChecked(true);
                }
            }
        }
    }

    private void loadSelectedTags(final List<String> tags)
    {
        // Rebuilds the whole selected layout on each call. Each item shows its label with a remove
        // icon on the right.
        mTagFlowLayoutSelected.setAdapter(new TagAdapter<String>(tags)
        {
            @Override
            public View getView(FlowLayout parent, int position, String s)
            {
                TextView tv = (TextView) LayoutInflater.from(context)
                                                       .inflate(R.layout.view_label_item, parent, false);

                final Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.icon_jl_remove);
                // setCompoundDrawables draws a drawable only with bounds already set, so the icon
                // is sized to its minimum width and height here.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv.setCompoundDrawables(null, null, drawable, null);

                tv.setText(s);
                return tv;
            }
        });
        mTagFlowLayoutSelected.setOnTagClickListener(new TagFlowLayout.OnTagClickListener()
        {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent)
            {
                // A tap on a selected label removes it, and unchecks the matching recommended view
                // if that view is checked. Example: selected [A, B], with B at recommended index 3
                // and checked; tapping position 1 unchecks child 3 and leaves [A]. A custom label
                // gives recommendIndex -1, which is never in the checked set, so only the removal
                // happens.
                Set<Integer> selectedList = mTagFlowLayoutRecommend.getSelectedList();
                int recommendIndex = indexOfLabel(recommendTags, selectedLabels.get(position));

                if (selectedList.contains(recommendIndex)) {  //同步清理上面对应的选中标签
                    CheckableTagView tagView = (CheckableTagView) mTagFlowLayoutRecommend.getChildAt(recommendIndex);
                    tagView.setChecked(false);
                }
                // remove(int) drops the label by position here, unlike the remove-by-value in the
                // recommended listener.
                selectedLabels.remove(position);
                loadSelectedTags(selectedLabels);
                return true;
            }
        });
    }

    /**
     * Scans the list in order, comparing with equals. It returns the first matching index, or -1
     * when the label is absent or the list is empty.
     */
    private int indexOfLabel(List<String> list, String label) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(label)) return i;
        }
        return -1;
    }

    /**
     * Reached through the generated binder's listener for btn_new_label, which is the switch's
     * only case.
     */
    @OnClick({R.id.btn_new_label})
    public void onClick(View view)
    {
        switch (view.getId()) {
        case R.id.btn_new_label://新增自定义标签
            // Opens an edit dialog. On confirm, non-empty text that is not already selected is
            // added and the selected layout is redrawn, unless five labels are already chosen.
            // Duplicates are dropped silently, and cancel does nothing.
            AlertDialogs.showEditAlert(context, Gravity.NO_GRAVITY, "新建标签", "请输入职位标签",
                true, 10, "取消", new String[]{"确定"}, new AlertDialogs.ConfirmListener() {
                    @Override
                    public void confirm(String content) {
                        if (!StringUtils.isEmpty(content)) {
                            int index = indexOfLabel(selectedLabels,content);
                            if (index == -1) {
                                if (selectedLabels.size() == 5) {
                                    ToastUtil.show(context,"标签个数不能超过5个");
                                    return;
                                }
                                selectedLabels.add(content);
                                loadSelectedTags(selectedLabels);
                            }
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                },true);


            break;
        }
    }

    /**
     * The dialog and its listeners are set up once; later calls only show the same dialog again.
     */
    private void showLabelDialog() {
        if (labelDialog == null) {
            labelDialog = new CreateDialog(context);
            labelDialog.setTitleText("新建标签");
            labelDialog.setContentHint("请输入职位标签");
            labelDialog.setMaxLength(10);
            labelDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideLabelDialog();
                }
            });
            labelDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is hidden before its text is read. The same empty, duplicate and
                    // five-label rules as the edit alert then apply.
                    hideLabelDialog();
                    final String label = labelDialog.getContentText();
                    if (!StringUtils.isEmpty(label)) {
                        int index = indexOfLabel(selectedLabels, label);
                        if (index == -1) {
                            if (selectedLabels.size() == 5) {
                                ToastUtil.show(context, "标签个数不能超过5个");
                                return;
                            }
                            selectedLabels.add(label);
                            loadSelectedTags(selectedLabels);
                        }
                    }
                }
            });
        }
        labelDialog.show();
    }

    private void hideLabelDialog() {
        // Does nothing when no dialog has been created yet or when it is not showing.
        if (labelDialog != null && labelDialog.isShowing()) {
            labelDialog.dismiss();
        }
    }

    /**
     * Handles the job tag parameter bytes. The weak reference lets the page be collected while the
     * request is pending, and a page that is gone or has no context is skipped.
     */
    static class JobTagListener implements ServerRequests.ParamsCallback
    {
        private WeakReference<AddJobLabelPage> pageRef;

        private JobTagListener(AddJobLabelPage page)
        {
            this.pageRef = new WeakReference<>(page);
        }

        @Override
        public void onParams(ByteString data)
        {
            AddJobLabelPage page = pageRef.get();
            if (page != null && page.context != null) {
                KModelBase.KJobTag tagsStruct = null;
                try {
                    // A parse error is printed and leaves tagsStruct null, so the method returns
                    // without touching the layouts.
                    tagsStruct = KModelBase.KJobTag.parseFrom(data);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                if (tagsStruct == null)
                    return;
                final List<String> tags = tagsStruct.getNameList();
                // The layout update is posted to the UI thread. The page is fetched from the
                // reference again there because it may have been collected in between.
                ThreadPool.getInstance()
                          .runInUiThread(new ThreadPool.TPRunnable(new Runnable()
                          {
                              @Override
                              public void run()
                              {
                                  AddJobLabelPage current = pageRef.get();
                                  if (current != null) {
                                      current.loadRecommendTags(tags, true);
                                  }
                              }
                          }));
            }
        }

        @Override
        public void onFailure(int code, int time, String msg)
        {
            AddJobLabelPage page = pageRef.get();
            if (page != null && page.context != null) {
                ThreadPool.getInstance()
                          .runInUiThread(new ThreadPool.TPRunnable(new Runnable()
                          {
                              @Override
                              public void run()
                              {

                              }
                          }));
            }
        }
    }
}
