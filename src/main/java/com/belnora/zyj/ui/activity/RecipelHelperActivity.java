/*
 * Portrait prescription helper screen that shows a RecipelHelperPage and, after the base setup,
 * assigns this instance's hashCode to STATUS.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.AppConfig;
import unnamed.RecipelHelperPage;
import unnamed.BasePage;

/**
 * 处方助手
 */
public class RecipelHelperActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		// 把当前activity的hashCode设为状态
		AppConfig.ActivityState state = null;
		// Written after super.onCreate, so the value is set only once base creation has finished.
		state.STATUS = this.hashCode();
	}

	@Override
	public BasePage createView() {
		return new RecipelHelperPage(this);
	}
}
