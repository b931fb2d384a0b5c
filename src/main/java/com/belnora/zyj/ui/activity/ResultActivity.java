/*
 * Shows the result screen in portrait; createView returns a new ResultPage on every call, whatever
 * mShowId holds.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.ResultPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;

/**
 * 结果界面
 */
public class ResultActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set ahead of super.onCreate so portrait applies from the start.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        return new ResultPage(this);
    }
}
