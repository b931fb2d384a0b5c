/*
 * Portrait question list screen whose createView builds a new QuestionListPage on every call,
 * regardless of mShowId.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.QuestionListPage;
import unnamed.BasePage;

/**
 * 我的问题
 */
public class QuestionListActivity extends BaseActivity {

	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		// Returned with no setActivity call after construction.
		return new QuestionListPage(this);
	}

}
