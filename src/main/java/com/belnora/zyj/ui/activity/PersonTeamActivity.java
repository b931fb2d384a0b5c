/*
 * Portrait-locked team screen that always shows a newly built TeamTabPage, whatever mShowId holds.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.TeamTabPage;
import unnamed.BasePage;

/**
 * 团队
 */
public class PersonTeamActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base setup runs with the lock applied.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		return new TeamTabPage(this);
	}
}
