/*
 * Portrait screen that builds one of two pages from the inherited mShowId: SHOW_LOADING gives a
 * HomePointsPage and SHOW_SUCC a PersonScoresPage. The page is then bound to this activity.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.PersonScoresPage;

import uilib.frame.BaseActivity;

import unnamed.HomePointsPage;
import unnamed.BasePage;

public class PersonScoresActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		BasePage mv = null;
		switch (mShowId) {
		case SHOW_LOADING:
			mv = new HomePointsPage(this);
			break;
		case SHOW_SUCC:
			mv = new PersonScoresPage(this);
			break;
		default:
			break;
		}
		// setActivity runs on whichever page the switch built.
		mv.setActivity(this);
		return mv;
	}
}
