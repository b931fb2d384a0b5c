package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.AddedOutpatientInfoPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;

/**
 * 添加或编辑出诊信息
 */
public class AddedOutpatientInfoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        return new AddedOutpatientInfoPage(this);
    }
}
