/*
 * Portrait-locked host for a column preview. Whatever mShowId holds, createView builds a
 * SubscribeDetailPage with this activity as its navigator.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.SubscribeDetailPage;
import unnamed.BasePage;

/**
 * Free preview of a column: the terms of the "KSubcrible" detail.
 */
public class ColumPreviewActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base class lays out the page in portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		BasePage page = new SubscribeDetailPage(this);
		page.setNavigator(this);
		return page;
	}

}
