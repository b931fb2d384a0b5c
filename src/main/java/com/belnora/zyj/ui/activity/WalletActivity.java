/*
 * Chooses a wallet page by mShowId: SHOW_LOADING yields WalletPage and SHOW_SUCC yields
 * WalletView. Only these two ids produce a page, and that page gets this activity as its
 * navigator.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.WalletPage;
import unnamed.WalletView;

public class WalletActivity extends BaseActivity {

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
			page = new WalletPage(this);
			break;
		case SHOW_SUCC:
			page = new WalletView(this);
			break;
		default:
			break;
		}
		page.setNavigator(this);
		return page;
	}

}
