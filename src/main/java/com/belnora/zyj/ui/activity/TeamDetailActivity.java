/*
 * Chooses a team page by mShowId: SHOW_LOADING yields TeamDetailLoadingPage and SHOW_SUCC yields
 * TeamDetailPage. Only these two ids produce a page, and whichever page is built gets this
 * activity as its navigator.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.TeamDetailLoadingPage;
import unnamed.TeamDetailPage;

public class TeamDetailActivity extends BaseActivity {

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
			page = new TeamDetailLoadingPage(this);
			break;
		case BaseActivity.SHOW_SUCC:
			// The detail page also receives this activity's support fragment manager, which the
			// loading page does not take.
			page = new TeamDetailPage(this, getSupportFragmentManager());
			break;
		default:
			break;
		}
		page.setNavigator(this);
		return page;
	}

}
