/*
 * Lists all teams in portrait. Only mShowId 0 produces a page, AllTeamsPage, with this activity
 * set as its navigator; the case uses the literal 0 rather than a named constant.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.AllTeamsPage;
import unnamed.BasePage;

public class TeamsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		BasePage page = null;
		switch (mShowId) {
		case 0:
			page = new AllTeamsPage(this);
			break;
		default:
			break;
		}
		page.setNavigator(this);
		return page;
	}

}
