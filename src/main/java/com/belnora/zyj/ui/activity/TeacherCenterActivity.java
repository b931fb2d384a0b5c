/*
 * Hosts the teacher center screen: onCreate locks the activity to portrait, and createView always
 * returns a new TeacherCenterFragment, which serves as a BasePage, for this activity.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.TeacherCenterFragment;

public class TeacherCenterActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		return new TeacherCenterFragment(this);
	}

}
