/*
 * Shows the resource category screen in portrait; createView returns a new ResourceCategoryPage on
 * every call, whatever mShowId holds.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.ResourceCategoryPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;

/**
 * 资源分类页面
 */
public class ResourceCategoryActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate so the base class starts out in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        return new ResourceCategoryPage(this);
    }

}
