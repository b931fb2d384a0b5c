/*
 * Portrait-locked job posting screen whose createView returns a new PostJobPage whatever mShowId
 * holds.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.PostJobPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;

/**
 * 招聘界面
 */
public class PostJobActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Called ahead of super.onCreate so the base setup starts with portrait requested.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		return new PostJobPage(this);
	}
}
