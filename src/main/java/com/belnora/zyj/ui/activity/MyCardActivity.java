package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.CardPage;
import unnamed.EditCardPage;

public class MyCardActivity extends BaseActivity {
	
	/**
	 * Only id 2 has a constant here; 0 and 1 are matched in createView as BaseActivity's SHOW_LOADING and SHOW_SUCC.
	 */
	public static final int SHOW_ID_TWO = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		BasePage page = null;
		// mShowId picks the page: 0 CardPage loading the card, 1 EditCardPage, 2 CardPage showing it.
		switch (mShowId) {
		case SHOW_LOADING:
			page = new CardPage(this);
			break;
		case SHOW_SUCC:
			page = new EditCardPage(this);
			break;
		case SHOW_ID_TWO:
			page = new CardPage(this);
			break;

		default:
			break;
		}
		page.setActivity(this);
		return page;
	}

}
