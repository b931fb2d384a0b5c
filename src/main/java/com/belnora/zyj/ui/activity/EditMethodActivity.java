/*
 * Portrait-only activity that shows an EditMethodPage as its content page.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.EditMethodPage;
import unnamed.BasePage;

public class EditMethodActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Orientation is requested before the base class's onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        return new EditMethodPage(this);
    }
}
