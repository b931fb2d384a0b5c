/*
 * Portrait recruitment square screen that always returns a new RecruitmentSquarePage, without
 * checking mShowId.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.RecruitmentSquarePage;
import unnamed.BasePage;

/**
 * 招聘广场
 */
public class RecruitmentSquareActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set ahead of super.onCreate so the base setup runs with portrait requested.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		return new RecruitmentSquarePage(this);
	}

}
