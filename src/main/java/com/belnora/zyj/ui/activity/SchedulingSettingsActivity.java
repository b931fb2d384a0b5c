/*
 * Hosts the scheduling settings in portrait with two pages chosen by the inherited mShowId:
 * SHOW_LOADING builds SchedulingSettingsPage2 and SHOW_SUCC builds SchedulingSettingsPage. Either
 * page is given this activity as its navigator before createView returns it.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.SchedulingSettingsPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.SchedulingSettingsPage2;

/**
 * 排班设置
 * 
 */
public class SchedulingSettingsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class starts out in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage view = null;

        switch (mShowId) {
            case SHOW_LOADING:
                view = new SchedulingSettingsPage2(this);
                break;

            case SHOW_SUCC:
                view = new SchedulingSettingsPage(this);
                break;

            default:
                break;
        }

        view.setNavigator(this);
        return view;
    }

}
