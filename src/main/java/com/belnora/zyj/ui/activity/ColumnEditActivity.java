/*
 * Portrait-locked host for editing a column title. createView builds a ColumnEditTitlePage with
 * this activity as navigator, whatever mShowId holds.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import com.belnora.zyj.ui.page.ColumnEditTitlePage;
import unnamed.BasePage;

/**
 * Edits the title of the "KProfileColumn" column.
 */
public class ColumnEditActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate so portrait holds from the first layout.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		BasePage page = new ColumnEditTitlePage(this);
		page.setNavigator(this);
		return page;
	}

}
