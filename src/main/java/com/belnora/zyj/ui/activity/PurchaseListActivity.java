/*
 * Portrait purchase list screen that always returns a new PurchaseListPage; createView never reads
 * mShowId.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.PurchaseListPage;
import unnamed.BasePage;

/**
 * 购买列表
 */
public class PurchaseListActivity extends BaseActivity {

	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		// Built the same way for every mShowId, without a setActivity call.
		return new PurchaseListPage(this);
	}

}
