/*
 * Portrait-locked host for editing a passage of text. createView returns a new EditValueFragment
 * whatever mShowId holds.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.EditValueFragment;

/**
 * 编辑一段文字
 */
public class EditBInfoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested ahead of super.onCreate so the page is laid out in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        return new EditValueFragment(this);
    }
}
