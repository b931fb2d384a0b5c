/*
 * Shows TakeNotePage over a transparent theme with no opening animation. onCreate locks portrait,
 * applies R.style.Transparent and clears both slide flags before super.onCreate, then calls
 * overridePendingTransition(0, 0) so the window appears without a transition.
 */
package com.belnora.zyj.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.R;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.TakeNotePage;

public class TakeNoteActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// setTheme has to run before super.onCreate builds the views, or the transparent style
		// would not take effect.
		setTheme(R.style.Transparent);
		mWithSlideRigntinLeftout = false;
		mWithSlideBottominTopout = false;
		super.onCreate(savedInstanceState);
		overridePendingTransition(0, 0);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public BasePage createView() {
		return new TakeNotePage(this);
	}

}
