/*
 * Portrait-locked activity whose page is a new ActionSignupPage built with this activity; the
 * orientation request is made before super.onCreate runs.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.ActionSignupPage;

public class RegistratonListActivity extends BaseActivity {
    /**
     * Public mode values, 1 and 2, offered to other code as named constants.
     */
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
    @Override
    public BasePage createView() {
        return new ActionSignupPage(this);
    }
}
