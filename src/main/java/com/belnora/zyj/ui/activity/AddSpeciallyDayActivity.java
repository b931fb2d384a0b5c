/*
 * Portrait-locked host that picks its page from mShowId in createView; neither page gets a
 * navigator from this class.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.AddSpeciallyDayPage;
import com.belnora.zyj.ui.page.UpdateAppointmentTimePage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;

/**
 * mShowId 0 adds or edits a special day, 1 edits the week duty in "v0".
 */
public class AddSpeciallyDayActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage page;
        // Only id 1 selects UpdateAppointmentTimePage; 0 and any other id fall to the default and
        // build AddSpeciallyDayPage.
        switch (mShowId) {
        case 1:
            page = new UpdateAppointmentTimePage(this);
            break;
        default:
            page = new AddSpeciallyDayPage(this);
            break;
        }
        return page;
    }

}
