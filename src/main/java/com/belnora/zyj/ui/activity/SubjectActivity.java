/*
 * Picks one of three pages from mShowId: SHOW_LOADING gives SubjectPage, SHOW_SUCC gives
 * TopicDetailPage2, and MODE_SUBJECT_CLOCK gives SubjectClockFragment. The chosen page gets this
 * activity as its navigator, and the screen is locked to portrait.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.SubjectClockFragment;
import unnamed.SubjectPage;
import unnamed.TopicDetailPage2;

public class SubjectActivity extends BaseActivity {

	/**
	 * Matched against mShowId in createView, so it must differ from SHOW_LOADING and SHOW_SUCC or
	 * the switch will not compile.
	 */
	public static final int MODE_SUBJECT_CLOCK = 2;
	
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
			page = new SubjectPage(this);
			break;
		case SHOW_SUCC:
			page = new TopicDetailPage2(this);
			break;
		case MODE_SUBJECT_CLOCK:
			page = new SubjectClockFragment(this);
			break;
		default:
			break;
		}
		page.setNavigator(this);
		return page;
	}
}
