/*
 * Portrait-only host whose one page is PatientDataPage.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.PatientDataPage;

/** 患者资料
 *
 */
public class PatientDataActivity extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requested ahead of super.onCreate so it holds from the start of the inherited setup.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		return new PatientDataPage(this);
	}

}
