package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.page.FullScreenPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;

/**
 * Transparent host of FullScreenPage: share panels, image lists and image previews, chosen by the
 * page from the extra FullScreenPage.EXTRA_VIEW_TYPE.
 */
public class FullScreenActivity extends BaseActivity {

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
		BasePage page = new FullScreenPage(this);
		page.setNavigator(this);
		return page;
	}
}
