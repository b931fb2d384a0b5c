/*
 * Portrait-locked host for the city list page. Whatever mShowId holds, createView builds that page
 * with this activity as its navigator.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.CityListPage;

/**
 * Picks a city; the city goes back as the result.
 */
public class CityPickActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Placed before super.onCreate so the lock applies before the base class builds the page.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		BasePage page = new CityListPage(this);
		page.setNavigator(this);
		return page;
	}

}
