/*
 * Shows NoPasswordLoginPage in portrait. onCreate clears the right slide flag and sets the bottom
 * slide flag before super.onCreate, so both values are in place when the base class's onCreate
 * runs.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.NoPasswordLoginPage;

public class ZYJLoginActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mWithSlideRigntinLeftout = false;
		mWithSlideBottominTopout = true;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		return new NoPasswordLoginPage(this);
	}

}
