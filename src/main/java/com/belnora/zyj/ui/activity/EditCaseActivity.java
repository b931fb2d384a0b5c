/*
 * Portrait-locked host for editing a case. createView switches on mShowId to build the case loader
 * for SHOW_LOADING or the edit page for SHOW_SUCC.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.CaseDetailPage;
import unnamed.CaseEditPage;

/**
 * 编辑医案
 */
public class EditCaseActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the orientation is fixed first.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    /**
     * mShowId 0 loads the case by id (CaseDetailPage), which then shows it with id 1 (CaseEditPage).
     */
    @Override
    public BasePage createView() {
        BasePage view = null;
        switch (mShowId) {
            case SHOW_LOADING:
                view = new CaseDetailPage(this);
                break;
            case SHOW_SUCC:
                view = new CaseEditPage(this);
                break;
            default:
                break;
        }
        // Both branches share this step, so either page gets this activity as its navigator.
        view.setNavigator(this);
        return view;
    }
}
