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
		// Mode 0 shows the topic square and mode 1 the subject square. No constants are defined
		// for these ids.
		switch (mShowId) {
		case 0:
			page = new TopicSquarePage(this);
			break;
		case 1:
			page = new SubjectSquarePage(this);
			break;
		default:
			break;
		}
		page.setNavigator(this);
		return page;
	}

}
