/*
 * Shows the activity list in portrait; createView returns a new ActionSignupPage on every call,
 * whatever mShowId holds.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.ActionSignupPage;
import unnamed.BasePage;

/**
 * 活动列表界面
 * 
 */
public class RegistrationListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set ahead of super.onCreate so portrait applies from the start.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        return new ActionSignupPage(this);
    }

}
