/*
 * Picks CollageOrderPage for SHOW_LOADING or MyCollagePage for SHOW_SUCC from the inherited
 * mShowId, locks the screen to portrait, and binds the chosen page to this activity.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.CollageOrderPage;
import unnamed.MyCollagePage;

public class OrderColumnCollageActivity extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		BasePage page = null;
		switch (mShowId) {
		case SHOW_LOADING:
			page = new CollageOrderPage(this);
			break;
		case SHOW_SUCC:
			page = new MyCollagePage(this);
			break;

		default:
			break;
		}
		// Any other show id leaves page null at this call.
		page.setActivity(this);
		return page;
	}

}
