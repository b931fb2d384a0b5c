package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.VerifyPhonePage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;

/**
 * 更换手机号 by SMS codes: the page's extra "type.page" picks the step (1 old phone, 2 new phone).
 */
public class ChangePhoneActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage view = new VerifyPhonePage(this);
        view.setNavigator(this);
        return view;
    }
}
