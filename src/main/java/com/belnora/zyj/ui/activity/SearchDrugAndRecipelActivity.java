/*
 * Shows the combined drug and prescription search in portrait; createView returns a new
 * SearchDrugAndRecipelPage on every call, whatever mShowId holds.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.SearchDrugAndRecipelPage;

/**
 * 搜索药品和处方
 */
public class SearchDrugAndRecipelActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate so the base class starts out in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        return new SearchDrugAndRecipelPage(this);
    }
}
