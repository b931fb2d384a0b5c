/*
 * Portrait-locked host whose createView returns a new AttentionTabPage on every call; the page is
 * returned without setNavigator, unlike the hosts that pass themselves in.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.AttentionTabPage;
import unnamed.BasePage;

/**
 * 大家都在关注
 */
public class AllAttentionActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        return new AttentionTabPage(this);
    }
}
