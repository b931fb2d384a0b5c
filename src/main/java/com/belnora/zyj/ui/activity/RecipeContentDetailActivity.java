/*
 * Portrait host for recipe content: SHOW_LOADING builds RecipelBookLoadPage, SHOW_SUCC builds
 * RecipelBookDetailPage and MODE_TWO builds RecipelInfoPage. The chosen page is bound to this
 * activity.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.RecipelBookLoadPage;
import unnamed.RecipelBookDetailPage;
import unnamed.RecipelInfoPage;
import unnamed.BasePage;

public class RecipeContentDetailActivity extends BaseActivity {

	/**
	 * Ids 0 and 1 are matched as BaseActivity's SHOW_LOADING and SHOW_SUCC; only 2 has a name here.
	 */
	public static final int MODE_TWO = 2;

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
			mv = new RecipelBookLoadPage(this);
			break;
		case SHOW_SUCC:
			mv = new RecipelBookDetailPage(this);
			break;
		case MODE_TWO:
			// Only this page receives the activity's support fragment manager, which its
			// constructor takes as a second argument.
			mv = new RecipelInfoPage(this, getSupportFragmentManager());
			break;
		default:
			break;
		}
		mv.setActivity(this);
		return mv;
	}
}
