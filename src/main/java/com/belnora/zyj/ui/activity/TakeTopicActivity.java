/*
 * Shows RecipeTopicPostActivity, which createView returns as a BasePage, over a transparent theme.
 * Unlike TakeNoteActivity, it sets mWithSlideBottominTopout to true before super.onCreate, and it
 * still cancels the pending window transition afterwards.
 */
package com.belnora.zyj.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.R;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.RecipeTopicPostActivity;

public class TakeTopicActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setTheme(R.style.Transparent);
		mWithSlideRigntinLeftout = false;
		// Set before super.onCreate so the value is in place when the base class's onCreate runs.
		mWithSlideBottominTopout = true;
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
		return new RecipeTopicPostActivity(this);
	}

}
