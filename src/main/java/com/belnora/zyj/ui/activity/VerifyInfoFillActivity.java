/*
 * Chooses a verification page by mShowId: SHOW_LOADING yields CertInfoLoadingPage and SHOW_SUCC
 * yields VerifyInfoFillPage, where the info is filled in. Only these two ids produce a page, and
 * that page gets this activity as its navigator.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.VerifyInfoFillPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.CertInfoLoadingPage;

public class VerifyInfoFillActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		BasePage page = null;
		switch (mShowId) {
		case BaseActivity.SHOW_LOADING:
			page = new CertInfoLoadingPage(this);
			break;
		case BaseActivity.SHOW_SUCC:
			page = new VerifyInfoFillPage(this);
			break;
		default:
			break;
		}
		page.setNavigator(this);
		return page;
	}

}
