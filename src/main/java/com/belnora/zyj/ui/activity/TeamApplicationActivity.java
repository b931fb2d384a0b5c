/*
 * Switches between a loading page and a detail page for a team application by mShowId.
 * SHOW_LOADING yields TeamApplyLoadingPage and SHOW_SUCC yields TeamApplyDetailPage, each given
 * this activity as its navigator. Only these two ids produce a page.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.TeamApplyDetailPage;
import unnamed.TeamApplyLoadingPage;

public class TeamApplicationActivity extends BaseActivity {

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
			page = new TeamApplyLoadingPage(this);
			break;
		case BaseActivity.SHOW_SUCC:
			page = new TeamApplyDetailPage(this);
			break;
		default:
			break;
		}
		page.setNavigator(this);
		return page;
	}

}
