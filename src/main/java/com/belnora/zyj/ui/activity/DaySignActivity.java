/*
 * Portrait-locked host for the daily sign-in. createView builds a DaySignPage with this activity
 * as navigator, whatever mShowId holds.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.DaySignPage;

/**
 * 每日签到
 */
public class DaySignActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Comes before super.onCreate so the page is built in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage view = new DaySignPage(this);
        view.setNavigator(this);
        return view;
    }
}
