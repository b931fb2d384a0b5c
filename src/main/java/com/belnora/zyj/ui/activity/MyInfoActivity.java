/*
 * Shows UserInfoPage2 when the inherited mShowId is SHOW_LOADING and UserInfoPage when it is
 * SHOW_SUCC, locked to portrait, and binds the chosen page to this activity.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.UserInfoPage;
import unnamed.UserInfoPage2;

/** 我的信息
 *
 */
public class MyInfoActivity extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		BasePage page = null;
		switch (mShowId) {
		case SHOW_LOADING:
			page = new UserInfoPage2(this);
			break;
		case SHOW_SUCC:
			page = new UserInfoPage(this);
			break;

		default:
			break;
		}
		// Any other show id reaches this call with page still null.
		page.setActivity(this);
		return page;
	}

}
