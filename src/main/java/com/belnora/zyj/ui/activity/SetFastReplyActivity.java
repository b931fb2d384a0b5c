/*
 * Shows the quick reply editor in portrait; createView returns a new QuickReplyPage on every call.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.QuickReplyPage;

/**
 * 快捷回复编辑
 */
public class SetFastReplyActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Assigned before super.onCreate so the base class has these flag values from its first
        // step.
        mWithSlideRigntinLeftout = false;
        mWithSlideBottominTopout = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        return new QuickReplyPage(this);
    }
}
