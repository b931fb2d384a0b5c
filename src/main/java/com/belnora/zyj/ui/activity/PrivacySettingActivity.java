/*
 * Portrait-locked privacy settings screen whose createView always returns a freshly constructed
 * PrivacySettingPage.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.PrivacySettingPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;

/**
 * 隐私设置
 */
public class PrivacySettingActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		// No setActivity call follows; the page receives this activity through its constructor.
		return new PrivacySettingPage(this);
	}
}
