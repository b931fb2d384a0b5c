/*
 * Portrait-locked host for health reports. createView builds the report viewer for SHOW_LOADING
 * and the edit page for every other mShowId.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.EditHealthReportPage;
import unnamed.HealthReportPage;

/**
 * mShowId 0 shows the health report "id"; 1 writes one for "KPatient", 2 edits the one in "v0".
 */
public class EditHealthReportActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate so portrait holds from the start.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage page;
        switch (mShowId) {
        case SHOW_LOADING:
            page = new HealthReportPage(this);
            break;
        // Every id other than SHOW_LOADING, unknown ones included, gets the edit page. The switch
        // itself does not separate writing a new report from editing an existing one.
        default:
            page = new EditHealthReportPage(this);
            break;
        }
        return page;
    }

}
