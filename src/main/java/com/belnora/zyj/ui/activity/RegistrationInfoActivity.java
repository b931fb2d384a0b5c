/*
 * Shows the registration info entry screen in portrait; createView returns a new
 * RegistrationInfoPage on every call, whatever mShowId holds.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.RegistrationInfoPage;

/**
 * 报名信息录入界面
 * 
 */
public class RegistrationInfoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate so the base class starts out in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        return new RegistrationInfoPage(this);
    }

}
