/*
 * Portrait-locked host for setting the reward amount. Whatever mShowId holds, createView builds a
 * RewardAmountPage and makes this activity its navigator.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.RewardAmountPage;

/**
 * 设置赞赏金额
 */
public class InputRewardAmountActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set ahead of super.onCreate so the lock applies before the base class runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage view = new RewardAmountPage(this);
        view.setNavigator(this);
        return view;
    }
}
