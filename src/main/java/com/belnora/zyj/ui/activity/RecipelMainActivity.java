/*
 * Portrait-locked prescription main screen whose createView always returns a fresh
 * RecipelMainPage, whatever mShowId holds.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.RecipelMainPage;
import unnamed.BasePage;

/**
 * 处方主界面
 */
public class RecipelMainActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Applied before the base onCreate starts.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		return new RecipelMainPage(this);
	}
}
