/*
 * Shows the shared activity list in portrait; createView returns a new ActivityListPage on every
 * call, whatever mShowId holds.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.ActivityListPage;
import unnamed.BasePage;

/**
 * 活动列表界面
 * 
 */
public class ShareRegistrationListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested ahead of super.onCreate so portrait applies from the start.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        return new ActivityListPage(this);
    }

}
