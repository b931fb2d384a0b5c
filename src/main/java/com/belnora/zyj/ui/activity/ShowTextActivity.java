/*
 * Shows a text note in portrait; createView returns a new TextNotePage on every call, whatever
 * mShowId holds.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.TextNotePage;

/**
 * 展示文字
 */
public class ShowTextActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set ahead of super.onCreate so portrait applies from the start.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        return new TextNotePage(this);
    }
}
