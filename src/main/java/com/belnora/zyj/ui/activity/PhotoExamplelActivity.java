/*
 * Portrait screen showing a PhotoExampleView and nothing else; mShowId is not consulted.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.PhotoExampleView;
import unnamed.BasePage;

public class PhotoExamplelActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		// Returned straight from the constructor, with no setActivity call afterwards.
		return new PhotoExampleView(this);
	}
}
