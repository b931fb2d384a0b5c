/*
 * Hosts CapturePreviewPage in portrait. createView gives the page this activity as its navigator
 * before returning it. The orientation request comes ahead of super.onCreate, like the other
 * activities here.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.CapturePreviewPage;
import unnamed.BasePage;

/**
 * Preview of the photos taken on the capture page.
 */
public class ZYJCapturePreviewActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Locks to portrait before the base class's onCreate runs.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		BasePage page = new CapturePreviewPage(this);
		page.setNavigator(this);
		return page;
	}

}
