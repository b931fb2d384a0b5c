/*
 * Portrait-locked host for the category sorting page. createView builds a fresh CategorySortPage
 * on each call and returns it without checking mShowId.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.CategorySortPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;

/**
 * 分类排序
 */
public class CategorySortActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Comes before super.onCreate so portrait is set first.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        return new CategorySortPage(this);
    }
}
