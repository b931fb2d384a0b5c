/*
 * Trampoline launch screen: it fixes portrait orientation, hides the status bar, opens
 * MainActivity and then finishes itself, so only MainActivity remains after launch.
 */
package com.belnora.zyj.ui.main;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import uilib.frame.BaseActivity;

import unnamed.ActivityUtil;
import unnamed.BasePage;

/**
 * APP入口跳转Activity
 */
public class IntoMainActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mWithSlideRigntinLeftout = false;
		mWithSlideBottominTopout = false;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);

		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

		ActivityUtil.openActivity(IntoMainActivity.this, MainActivity.class);
		finish();

	}

	@Override
	public BasePage createView() {
		// No page is built because this activity finishes right after starting MainActivity.
		return null;
	}
}
