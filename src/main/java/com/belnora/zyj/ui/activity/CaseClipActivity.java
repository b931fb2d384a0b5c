/*
 * Portrait-locked host for case folders. Whatever mShowId holds, createView builds the case folder
 * list page and sets this activity as its navigator.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.CaseFolderListFragment;

/**
 * 医案夹
 */
public class CaseClipActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the orientation is fixed before the base class creates the
        // page.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage view = new CaseFolderListFragment(this);
        view.setNavigator(this);
        return view;
    }
}
