/*
 * Portrait red bag square screen that builds a RedBagSquarePage when mShowId is 0 and binds it to
 * this activity.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.RedBagSquarePage;
import unnamed.BasePage;

/**
 * 红包广场
 */
public class RedBagSquareActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		BasePage mv = null;
		switch (mShowId) {
		// Id 0 is the single matched value here, written as a literal.
		case 0:
			mv = new RedBagSquarePage(this);
			break;
		default:
			break;
		}
		mv.setActivity(this);
		return mv;
	}

}
