package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.SubjectSquarePage;
import unnamed.TopicSquarePage;

public class SubjectListChoiceActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		BasePage page = null;
		// Mode 0 shows the topic square and mode 1 the subject square. These ids are
		// BaseActivity's SHOW_LOADING and SHOW_SUCC.
		switch (mShowId) {
		case SHOW_LOADING:
			page = new TopicSquarePage(this);
			break;
		case SHOW_SUCC:
			page = new SubjectSquarePage(this);
			break;
		default:
			break;
		}
		page.setNavigator(this);
		return page;
	}

}
