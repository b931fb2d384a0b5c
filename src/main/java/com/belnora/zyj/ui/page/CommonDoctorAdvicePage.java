/*
 * Shows a list of frequently used doctor's advice and lets the user pick one to return to the
 * calling activity, or go to the management screen. Refresh and load-more both hand the shared
 * dataList, refreshCallback and clickListener to DataListLoader. A tapped row puts its advice text
 * in extra "v0", sets RESULT_OK and finishes the activity. The cancel button and a tap on the
 * page's root view both finish without setting a result.
 */
package com.belnora.zyj.ui.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.belnora.zyj.Bean.PageViewConfigBean;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.DoctorAdviceManagementActivity;

import cyviro.model.KModelRecipel;

import uilib.components.NTTextView;

import unnamed.ActivityUtil;
import unnamed.UniversalElementView;
import unnamed.DataListLoader;
import unnamed.TitleBar;
import unnamed.BaseItemModel;
import unnamed.BaseTitleBar;

/**
 * 常用医嘱
 */
public class CommonDoctorAdvicePage  extends BaseListPage {
    @BindView(R.id.tv_cancel)
    NTTextView mNTTextViewCancel;
    @BindView(R.id.tv_manage)
    NTTextView mNTTextViewManage;


    public CommonDoctorAdvicePage(Context packContext) {
        super(packContext, R.layout.layout_common_doctor_advice);

    }


    @Override
    public BaseTitleBar createTitleBar() {


        return new TitleBar(context);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);


        this.getActivity().getShowIdItent();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }


    /**
     * Both buttons finish the host activity. Manage first starts the management activity, so the
     * user lands there rather than back here, and neither path sets a result.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_manage})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                this.getActivity().finish();
                break;
            case R.id.tv_manage:
                ActivityUtil.startActivity3(context, DoctorAdviceManagementActivity.class);
                this.getActivity().finish();
                break;
        }
    }

    @Override
    public PageViewConfigBean createViewConfig() {
        // The 0.5f goes to the bean's constructor, and the divider colour for list rows is set on
        // top of it.
        PageViewConfigBean config = new PageViewConfigBean(0.5f);
        config.setDividerColorResId(R.color.item_line_color);
        return config;

    }

    @Override
    public void loadRefreshData() {
        // Passes the same 75 and 0 as loadMoreData. The only difference is that load-more also
        // passes pageIndex.
        DataListLoader.refreshDoctorAdviceList(dataList, refreshCallback, null, clickListener,
                75, 0);
    }

    @Override
    public void loadMoreData() {
        DataListLoader.loadDoctorAdviceList(dataList, refreshCallback, pageIndex, null, clickListener,
                75, 0);

    }

    @Override
    public void initListeners() {
        super.initListeners();
        // view is the page's root layout, so a tap that no child consumes closes the page without
        // a result.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

    }

    @Override
    public void onItemClick4(BaseItemModel view) {
        // Every row must be a UniversalElementView whose tag is a KDoctorAdvice; a row with no tag is
        // ignored and the page stays open.
        KModelRecipel.KDoctorAdvice item = (KModelRecipel.KDoctorAdvice) ((UniversalElementView) view).getTag();
        if (item == null) {
            return;
        }
        Intent data = new Intent();
        //医嘱
        data.putExtra("v0", item.getContent());
        //关闭列表选择页面
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();

    }
}
