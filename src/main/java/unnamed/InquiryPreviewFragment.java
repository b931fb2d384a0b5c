/*
 * Read-only preview of one inquiry form: init takes the inquiry from "v1" (show-id intent first,
 * then the activity intent), and initViews hides the submit button and builds an expandable list
 * of its subject groups under a patient header. Every group is expanded and group clicks are
 * consumed, so all questions stay visible and cannot be collapsed.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.belnora.zyj.R;

import cyviro.model.KModelInquiry;

import uilib.components.NTInquiryCommonHeadView;

/**
 * 问诊单预览界面
 */
public class InquiryPreviewFragment extends BasePage {
    private KModelInquiry.KInquiry inquiry;

    public InquiryPreviewFragment(Context context) {
        super(context, R.layout.layout_inquiry_preview);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context,
                "详情",
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null);
        titleBar.setTitleBarListener(new TitleBar.TitleBarListener() {
            @Override
            public boolean onBackClick() {
                return false;
            }
        });
        // The left side shows the text "关闭" in black in place of the back icon; back handling
        // stays default because onBackClick returns false.
        titleBar.setLeftText("关闭");
        titleBar.setLeftTextColor(R.color.black);
        titleBar.setBackIconVisible(false);
        titleBar.refresh();
        return titleBar;
    }


    @Override
    protected void init(Intent intent) {
        //取上个界面传来的数据
        if (getBaseActivity().getShowIdItent() != null) {
            inquiry = (KModelInquiry.KInquiry) getBaseActivity().getShowIdItent().getExtras().get("v1");
        }
        if (inquiry == null) {
            // Fallback when the show-id intent is absent or lacks "v1"; initExpandList needs a
            // non-null inquiry.
            inquiry = (KModelInquiry.KInquiry) getBaseActivity().getIntent().getExtras().get("v1");
        }
        super.init(intent);

        initViews();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    private void initViews() {
        Button button = (Button) view.findViewById(R.id.bt_submit);
        button.setVisibility(View.GONE);

        initExpandList();
    }

    private void initExpandList() {
        expandList = (ExpandableListView) view.findViewById(R.id.eList);


        InquirySubjectAdapter adapter = new InquirySubjectAdapter(context, inquiry.getSubjectsList());

        expandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so a group cannot collapse.
                return true;
            }
        });
        expandList.setDivider(new ColorDrawable());
        expandList.setDividerHeight(0);
        expandList.setSelector(R.color.transparent);

        NTInquiryCommonHeadView headerView=new NTInquiryCommonHeadView(context);
        //设置病人信息
        headerView.bindInquiry(inquiry,1001);

        expandList.addHeaderView(headerView);
        expandList.setAdapter(adapter);

        // Expands every group after the adapter is set, one per subject group of the inquiry.
        for (int i = 0, t = inquiry.getSubjectsCount(); i < t; i++) {
            expandList.expandGroup(i);
        }
    }


    ExpandableListView expandList;

}
