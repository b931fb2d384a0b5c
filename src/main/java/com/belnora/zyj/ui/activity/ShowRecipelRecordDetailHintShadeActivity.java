package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.R;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.HintShadePage;

/**
 * Transparent host of the hint overlay shown over a finished recipel record's detail.
 */
public class ShowRecipelRecordDetailHintShadeActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setTheme(R.style.Transparent);
		mWithSlideRigntinLeftout = false;
		mWithSlideBottominTopout = false;
		super.onCreate(savedInstanceState);
		overridePendingTransition(0, 0);
	}

	@Override
	public BasePage createView() {
		BasePage page = new HintShadePage(this);
		page.setNavigator(this);
		return page;
	}

}
