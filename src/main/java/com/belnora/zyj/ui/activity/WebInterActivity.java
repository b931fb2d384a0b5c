/*
 * Portrait-locked activity, showing a WebInterView, that logs the data string and scheme of the
 * intent that launched it.
 */
package com.belnora.zyj.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.Logger;
import unnamed.WebInterView;

public class WebInterActivity extends BaseActivity {
    
    private static final String TAG = "WebInterActivity";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // Both values come from the intent that started this activity; either can be null when
        // that intent carries no data URI.
        Logger.log(TAG, "外部入口", intent.getDataString(), intent.getScheme());
    }
    
    @Override
    public BasePage createView() {
        return new WebInterView(this);
    }
}
