/*
 * Portrait screen for photo prescriptions whose page depends on mShowId. Id 0 builds
 * RecipelRecordPage, ids 1 and 2 build the two photo prescription pages, and the chosen page is
 * bound to this activity.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.PhotoRecipelPage;
import com.belnora.zyj.ui.page.PhotoRecipelPage2;

import uilib.frame.BaseActivity;

import unnamed.RecipelRecordPage;
import unnamed.BasePage;

public class PhotoRecipelActivity extends BaseActivity {

	/**
	 * This activity numbers its modes from 0, so id 0 is a real page choice here.
	 */
	public static final int PHOTO_MODE_ZERO = 0;
	public static final int PHOTO_MODE_ONE = 1;
	public static final int PHOTO_MODE_TWO = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		BasePage mv = null;
		switch (mShowId) {
		case PHOTO_MODE_ZERO:
			mv = new RecipelRecordPage(this);
			break;
		case PHOTO_MODE_ONE:
			mv = new PhotoRecipelPage(this);
			break;
		case PHOTO_MODE_TWO:
			mv = new PhotoRecipelPage2(this);
			break;
		default:
			break;
		}
		mv.setActivity(this);
		return mv;
	}
}
