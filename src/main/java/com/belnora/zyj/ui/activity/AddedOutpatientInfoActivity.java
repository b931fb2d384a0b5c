/*
 * Portrait-locked host whose createView returns a new AddedOutpatientInfoPage on each call; the
 * add-or-edit extra named in the class note is not read in this class.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.AddedOutpatientInfoPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;

/**
 * Adds or edits one outpatient entry ("type.outpatient.info.edit" 0 or 1).
 */
public class AddedOutpatientInfoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        return new AddedOutpatientInfoPage(this);
    }

}
