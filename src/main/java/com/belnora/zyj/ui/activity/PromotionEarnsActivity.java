/*
 * Portrait screen for promotion earnings that builds a SharePromotionListPage when mShowId is 1
 * and binds it to this activity.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.SharePromotionListPage;
import unnamed.BasePage;

/**
 * 推广收益
 */
public class PromotionEarnsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		BasePage mv = null;
		switch (mShowId) {
		// The literal 1 is the single matched id; no named constant is declared for it here.
		case 1:
			mv = new SharePromotionListPage(this);
			break;
		default:
			break;
		}
		mv.setActivity(this);
		return mv;
	}
}
