/*
 * Portrait-locked activity whose createView returns a new ShowNoteUserView built with this
 * activity; orientation is requested before super.onCreate runs.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.ShowNoteUserView;

public class ShowNoteUserActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        return new ShowNoteUserView(this);
    }
}
