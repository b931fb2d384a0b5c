/*
 * Hosts the reporting screens in portrait: mShowId REPORT_PAGE_0 builds ReportTopicPage,
 * REPORT_PAGE_1 builds JobReportPage, and the page built gets this activity as its navigator.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.JobReportPage;
import unnamed.ReportTopicPage;

/**
 * 上报界面
 */
public class ReportActivity extends BaseActivity {

    public static final int REPORT_PAGE_0 = 0;
    public static final int REPORT_PAGE_1 = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class starts in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage view = null;
        switch (mShowId) {
            case REPORT_PAGE_0:
                view = new ReportTopicPage(this);
                break;

            case REPORT_PAGE_1:
                view = new JobReportPage(this);
                break;

            default:
                break;
        }

        // Runs once after the switch, so both pages get the same navigator.
        view.setNavigator(this);
        return view;
    }

}
