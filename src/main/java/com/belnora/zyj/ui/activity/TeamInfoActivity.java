/*
 * Hosts the team introduction screen: onCreate locks the activity to portrait, and createView
 * always returns a new TeamInfoPage bound to this activity.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.TeamInfoPage;

// 团队介绍信息
public class TeamInfoActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		return new TeamInfoPage(this);
	}

}
