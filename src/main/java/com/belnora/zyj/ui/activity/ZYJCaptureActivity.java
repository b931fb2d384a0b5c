/*
 * Hosts CapturePage, locked to portrait. The page comes from createView with no navigator set on
 * it, and the orientation is requested before the base class's onCreate runs.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.CapturePage;

/**
 * 拍照
 */
public class ZYJCaptureActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The portrait lock is requested before super.onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        return new CapturePage(this);
    }
}
