/*
 * Portrait-locked host for a doctor's advice. Whatever mShowId holds, createView builds a
 * DoctorAdvicePage and makes this activity its navigator.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.DoctorAdvicePage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;

/**
 * 医嘱
 */
public class DoctorAdviceActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested ahead of super.onCreate so the base class builds the page in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage view = new DoctorAdvicePage(this);
        view.setNavigator(this);
        return view;
    }
}
