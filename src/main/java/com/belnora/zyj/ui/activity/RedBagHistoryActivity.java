/*
 * Portrait screen that maps mShowId 0 to a ColumnsPage and 1 to a RedBagGotHistoryPage, then binds
 * the built page to this activity.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.RedBagGotHistoryPage;
import unnamed.ColumnsPage;
import unnamed.BasePage;

public class RedBagHistoryActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		BasePage mv = null;
		switch (mShowId) {
		// The bare literals 0 and 1 are matched here instead of named constants.
		case 0:
			mv = new ColumnsPage(this);
			break;
		case 1:
			mv = new RedBagGotHistoryPage(this);
			break;
		default:
			break;

		}
		mv.setActivity(this);
		return mv;
	}
}
