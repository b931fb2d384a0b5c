package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.EditHealthReportPage;
import unnamed.HealthReportPage;

/**
 * 健康报告: 0 loads the report by id, 1 and 2 edit it
 */
public class EditHealthReportActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        switch (mShowId) {
            case 1:
                return new EditHealthReportPage(this);
            case 2:
                return new EditHealthReportPage(this);
            default:
                return new HealthReportPage(this);
        }
    }
}
