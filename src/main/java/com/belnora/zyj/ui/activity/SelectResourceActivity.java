/*
 * Shows the resource selection list in portrait; createView builds SelectResourceFragment for
 * mShowId 1 and gives it this activity as its navigator.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.SelectResourceFragment;

/**
 * 选择资源列表
 */
public class SelectResourceActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so portrait holds from the start.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage view = null;
        switch (mShowId) {
            // Id 1 is a bare literal and the only id this switch matches.
            case 1:
                view = new SelectResourceFragment(this);
                break;
            default:
                break;
        }
        view.setNavigator(this);
        return view;
    }
}
