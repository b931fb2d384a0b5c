/*
 * Portrait-locked host for setting the question amount. createView builds an AskAmountPage for
 * every mShowId and sets this activity as its navigator.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.AskAmountPage;

/**
 * 设置提问金额
 */
public class InputAskAmountActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Placed before super.onCreate so the page is laid out in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage view = new AskAmountPage(this);
        view.setNavigator(this);
        return view;
    }
}
