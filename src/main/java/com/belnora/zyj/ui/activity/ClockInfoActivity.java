package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.ClockInfoPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.LoadingClockPage;

/**
 * Clock-in info of a subject: mShowId 0 loads it for the subject in "v1", 1 shows the loaded info
 * ("v1") of the subject ("v2").
 */
public class ClockInfoActivity extends BaseActivity {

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
			page = new LoadingClockPage(this);
			break;
		case SHOW_SUCC:
			page = new ClockInfoPage(this);
			break;
		default:
			break;
		}
		page.setNavigator(this);
		return page;
	}

}
