/*
 * Locks the screen to portrait and shows a ColumnSubscribeFragment page. The page is given this
 * activity as its navigator before createView returns it.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.ColumnSubscribeFragment;
import unnamed.BasePage;

/**
 * 首页专栏。
 */
public class HomeColumnsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage page = new ColumnSubscribeFragment(this);
        page.setNavigator(this);
        return page;
    }
}
