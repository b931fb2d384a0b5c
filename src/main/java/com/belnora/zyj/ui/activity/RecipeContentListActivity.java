/*
 * Portrait screen whose createView returns a new RecipeContentListPage on every call, independent
 * of mShowId.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.RecipeContentListPage;
import unnamed.BasePage;

public class RecipeContentListActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate runs the base setup.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		return new RecipeContentListPage(this);
	}
}
