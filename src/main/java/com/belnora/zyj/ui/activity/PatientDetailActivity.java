/*
 * Chooses PatientDetailPage2 for SHOW_LOADING and PatientDetailPage for SHOW_SUCC from the
 * inherited mShowId, in portrait, and binds the page back to this activity.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.PatientDetailPage;
import unnamed.PatientDetailPage2;

public class PatientDetailActivity extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		BasePage page = null;
		switch (mShowId) {
		case SHOW_LOADING:
			page = new PatientDetailPage2(this);
			break;
		case SHOW_SUCC:
			page = new PatientDetailPage(this);
			break;

		default:
			break;
		}
		// Only those two ids are handled; any other id reaches this line with page null.
		page.setActivity(this);
		return page;
	}

}
