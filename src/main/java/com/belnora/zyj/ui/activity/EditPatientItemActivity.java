/*
 * Portrait-locked host for editing a case record. createView builds an EditConsiliaPage for every
 * mShowId and sets this activity as its navigator.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.EditConsiliaPage;

/**
 * 编辑医案记录 (new case, return visit or edit, by the "type.page" extra)
 */
public class EditPatientItemActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Comes before super.onCreate so the page is built in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage view = new EditConsiliaPage(this);
        view.setNavigator(this);
        return view;
    }
}
