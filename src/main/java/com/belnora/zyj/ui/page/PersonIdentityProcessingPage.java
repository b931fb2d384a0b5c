/*
 * Shows the waiting step of face verification under a "人脸认证" title bar, and binds its hint text
 * and two buttons through ButterKnife in onCreate. Clicks arrive through onClick, where the exit
 * button closes the hosting activity.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnora.zyj.R;

import uilib.components.NTButton;

import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.TitleBar;

/**
 * 个人身份认证等待认证
 */

public class PersonIdentityProcessingPage extends BasePage {

    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.btn_try)
    NTButton btnTry;
    @BindView(R.id.btn_exit)
    Button btnExit;

    public PersonIdentityProcessingPage(Context context) {
        super(context, R.layout.layout_person_verify_identity_processing);

    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "人脸认证", null, null, null, null, null, null, null, null);
        titleBar.init();
        return titleBar;
    }

    @Override
    public void init(Intent intent) {

        getBaseActivity().getShowIdItent();

        super.init(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this, view);
    }


    @OnClick({R.id.btn_try, R.id.btn_exit})
    public void onClick(View view) {
        // Only btn_exit has an action here, finishing the hosting activity; btn_try and any other
        // id fall through to default.
        switch (view.getId()) {

            case R.id.btn_exit:
                getBaseActivity().finish();
                break;

            default:
                break;

        }
    }
}
