/*
 * Portrait-locked host for a column. createView maps the base activity's mShowId to a page: the
 * profile column page for SHOW_SUCC and the column info loader otherwise.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.ColumnInfoPage;
import unnamed.ProfileColumnPage;

/**
 * 专栏: 0 loads the column, 1 shows it
 */
public class ColumnActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        switch (mShowId) {
            case SHOW_SUCC:
                return new ProfileColumnPage(this);
            // Any id but SHOW_SUCC, unknown ones included, lands on the loader page.
            default:
                return new ColumnInfoPage(this);
        }
    }
}
