/*
 * Portrait screen that chooses its page from mShowId: SHOW_LOADING builds a QaDoctorPage and
 * SHOW_SUCC a QuestionPage. The chosen page is bound to this activity.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.QuestionPage;

import uilib.frame.BaseActivity;

import unnamed.QaDoctorPage;
import unnamed.BasePage;

/**
 * 问题
 */
public class QuestionActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		BasePage mv = null;
		switch (mShowId) {
		case SHOW_LOADING:
			mv = new QaDoctorPage(this);
			break;
		case SHOW_SUCC:
			mv = new QuestionPage(this);
			break;
		default:
			break;
		}
		// One setActivity call after the switch serves both cases.
		mv.setActivity(this);
		return mv;
	}
}
