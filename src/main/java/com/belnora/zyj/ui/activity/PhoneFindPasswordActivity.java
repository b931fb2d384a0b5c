/*
 * Portrait-locked password recovery screen whose content is always a new ForgotPasswordView,
 * independent of mShowId.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.ForgotPasswordView;
import unnamed.BasePage;

/**
 * 手机找回密码界面
 */
public class PhoneFindPasswordActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		// Built fresh on each call and returned with no setActivity call afterwards.
		return new ForgotPasswordView(this);
	}
}
