/*
 * Portrait-locked phone registration screen whose content is always a new RegisterPhoneView,
 * regardless of mShowId.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.RegisterPhoneView;
import unnamed.BasePage;

/**
 * 手机注册界面
 */
public class PhoneRegistActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Locking orientation before super.onCreate means the base setup already sees portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		return new RegisterPhoneView(this);
	}
}
