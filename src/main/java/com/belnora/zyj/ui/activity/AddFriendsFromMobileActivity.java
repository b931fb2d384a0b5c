/*
 * Locks the screen to portrait, and in createView builds a FriendsContactsPage and gives it this
 * activity as navigator before returning it as the only page.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.FriendsContactsPage;

/**
 * Adds friends from the phone's contacts.
 */
public class AddFriendsFromMobileActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		BasePage page = new FriendsContactsPage(this);
		page.setNavigator(this);
		return page;
	}

}
