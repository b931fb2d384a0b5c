/*
 * Despite its class name, this activity shows AttentionPage: onCreate locks it to portrait, and
 * createView always returns a new page of that type.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.AttentionPage;
import unnamed.BasePage;

public class TodayRecommendActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		return new AttentionPage(this);
	}

}
