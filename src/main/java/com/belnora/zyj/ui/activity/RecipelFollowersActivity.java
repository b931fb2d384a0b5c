/*
 * Portrait screen that builds a RecipelFollowersPage when mShowId is 1 and binds it to this
 * activity before returning it.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.RecipelFollowersPage;
import unnamed.BasePage;

public class RecipelFollowersActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		BasePage mv = null;
		switch (mShowId) {
		// Matched as a bare literal; no constant names it.
		case 1:
			mv = new RecipelFollowersPage(this);
			break;
		default:
			break;
		}
		mv.setActivity(this);
		return mv;
	}
}
