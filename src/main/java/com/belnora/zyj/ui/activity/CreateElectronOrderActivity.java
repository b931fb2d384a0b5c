/*
 * Portrait-locked host for electronic prescription orders. createView builds an
 * ElectronRecipelListPage for every mShowId and sets this activity as its navigator.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.ElectronRecipelListPage;

/**
 * 电子处方订单
 */
public class CreateElectronOrderActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested ahead of super.onCreate so the base class starts in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage view = new ElectronRecipelListPage(this);
        view.setNavigator(this);
        return view;
    }
}
