/*
 * Portrait-locked host for the cases held in one case folder. createView builds a CaseListPage
 * whatever mShowId holds and sets this activity as its navigator.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.CaseListPage;

/**
 * 医案夹中的医案
 */
public class ClipCaseListActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called ahead of super.onCreate, which keeps portrait in force from the start.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage view = new CaseListPage(this);
        view.setNavigator(this);
        return view;
    }
}
