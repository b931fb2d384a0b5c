/*
 * Always shows a PlaceholderPage and, unlike the other activities, does not lock the orientation.
 */
package com.belnora.zyj.ui.activity;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.PlaceholderPage;

public class YouzanActivity extends BaseActivity {

	@Override
	public BasePage createView() {
		return new PlaceholderPage(this);
	}

}
