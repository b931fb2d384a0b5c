/*
 * Chooses a user profile page by mShowId: SHOW_LOADING yields UserProfileLoadingPage and SHOW_SUCC
 * yields UserProfilePage. Only these two ids produce a page, and the page that is built gets this
 * activity as its navigator. The screen is locked to portrait.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.UserProfileLoadingPage;
import unnamed.UserProfilePage;

public class UserInfoActivity extends BaseActivity {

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
			page = new UserProfileLoadingPage(this);
			break;
		case BaseActivity.SHOW_SUCC:
			page = new UserProfilePage(this);
			break;
		default:
			break;
		}
		page.setNavigator(this);
		return page;
	}

}
