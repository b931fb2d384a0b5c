/*
 * Hosts the teacher library content screen: onCreate locks the activity to portrait, and
 * createView always returns a new HomeTeacherCenterPage bound to this activity.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.HomeTeacherCenterPage;

public class TeacherInfoLibraryContentActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		return new HomeTeacherCenterPage(this);
	}

}
