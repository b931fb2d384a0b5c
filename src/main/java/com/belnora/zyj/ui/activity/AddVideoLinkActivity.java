package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.AddVideoLinkPage;

/**
 * Attaches an outer video, audio or other link (extra "v1" picks the form).
 */
public class AddVideoLinkActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		BasePage page = new AddVideoLinkPage(this);
		page.setNavigator(this);
		return page;
	}

}
