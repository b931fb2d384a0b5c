/*
 * Hosts the version update screen: onCreate locks the activity to portrait, and createView always
 * returns a new UpdateVersionPage bound to this activity.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.UpdateVersionPage;

// 获取版本更新信息
public class VersionUpdateActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		return new UpdateVersionPage(this);
	}

}
