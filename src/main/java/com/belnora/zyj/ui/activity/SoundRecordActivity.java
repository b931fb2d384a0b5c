/*
 * Hosts the sound recording screen: onCreate locks the activity to portrait before the base setup
 * runs, and createView always returns a new SoundRecordPage2 bound to this activity.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.SoundRecordPage2;

public class SoundRecordActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		return new SoundRecordPage2(this);
	}

}
