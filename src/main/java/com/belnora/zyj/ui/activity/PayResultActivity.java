/*
 * Portrait-locked screen whose only content is a PayStatusPage built for this activity.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.PayStatusPage;
import unnamed.BasePage;

/**
 * 支付结果
 */
public class PayResultActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		// A new page is built on each call and returned with no setActivity call, unlike the
		// screens that switch on mShowId.
		return new PayStatusPage(this);
	}
}
