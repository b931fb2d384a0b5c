/*
 * Portrait-locked host whose createView builds an AllRecipelFragment, gives it this activity as
 * navigator and returns it as the activity's only page, with no choice made by mShowId.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.AllRecipelFragment;

/**
 * 全部处方
 */
public class AllRecipelActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage view = new AllRecipelFragment(this);
        view.setNavigator(this);
        return view;
    }
}
