/*
 * Portrait-locked host for the column list. createView builds a new ColumnsListPage on each call
 * and ignores mShowId.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.ColumnsListPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;

/**
 * 专栏列表
 */
public class ColumnsListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Comes before super.onCreate so portrait is set first.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        return new ColumnsListPage(this);
    }
}
