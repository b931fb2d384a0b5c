/*
 * Portrait-locked host whose createView builds an AnswerPage, gives it this activity as navigator
 * and returns it, with no choice made by mShowId.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.AnswerPage;
import unnamed.BasePage;

/**
 * The question-and-answer tab.
 */
public class AnswerActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		BasePage page = new AnswerPage(this);
		page.setNavigator(this);
		return page;
	}

}
