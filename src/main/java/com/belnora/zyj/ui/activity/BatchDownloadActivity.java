/*
 * Portrait-locked host whose createView builds a BatchDownloadPage, passes this activity as its
 * navigator and returns it; the "v0" terms extra is not read in this class.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import com.belnora.zyj.ui.page.BatchDownloadPage;
import unnamed.BasePage;

/**
 * Batch download of the terms passed under "v0".
 */
public class BatchDownloadActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		BasePage page = new BatchDownloadPage(this);
		page.setNavigator(this);
		return page;
	}

}
