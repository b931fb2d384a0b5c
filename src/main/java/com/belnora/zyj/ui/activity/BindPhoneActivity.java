package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.PWDChangePhonePage;
import com.belnora.zyj.ui.page.SetSuccPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.BindPhonePage;

/**
 * 手机号: 1 binds a phone, 2 changes the bound phone, 3 shows the success
 */
public class BindPhoneActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        switch (mShowId) {
            case 2:
                return new PWDChangePhonePage(this);
            case 3:
                return new SetSuccPage(this);
            default:
                return new BindPhonePage(this);
        }
    }
}
