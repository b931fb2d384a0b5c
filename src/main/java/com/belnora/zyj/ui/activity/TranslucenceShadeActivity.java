/*
 * Hosts overlay pages on a transparent theme and picks one of eight pages from mShowId, using the
 * MODE_ constants 0 to 7. onCreate locks portrait, applies R.style.Transparent and clears both
 * slide flags before super.onCreate, then cancels the pending window transition. createView builds
 * the page for the mode and, for modes 3 to 7, turns mWithSlideBottominTopout back on. The chosen
 * page gets this activity as its navigator.
 */
package com.belnora.zyj.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.page.ClockInfoShadePage;
import com.belnora.zyj.ui.page.CollageCardPage;
import com.belnora.zyj.ui.page.CollageMembersPage;
import com.belnora.zyj.ui.page.CommonDoctorAdvicePage;
import com.belnora.zyj.ui.page.DaySignGiftPage;
import com.belnora.zyj.ui.page.DaySignPage2;
import com.belnora.zyj.ui.page.FastInputPage;
import com.belnora.zyj.ui.page.HomepageWindowPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;

public class TranslucenceShadeActivity extends BaseActivity {

	/**
	 * Mode ids compared against mShowId in createView; they must stay distinct, because duplicate
	 * case labels will not compile.
	 */
	public static final int MODE_FAST_INPUT = 0;
	public static final int MODE_DOCTOR_ADVICE = 1;
	public static final int MODE_COLLAGE_MEMBERS = 2;
	public static final int MODE_COLLAGE_CARD = 3;
	public static final int MODE_DAY_SIGN = 4;
	public static final int MODE_DAY_SIGN_GIFT = 5;
	public static final int MODE_HOMEPAGE_WINDOW = 6;
	public static final int MODE_CLOCK_INFO = 7;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The theme must be set before super.onCreate inflates anything, or the transparent window
		// style would not apply.
		setTheme(R.style.Transparent);
		mWithSlideRigntinLeftout = false;
		mWithSlideBottominTopout = false;
		super.onCreate(savedInstanceState);
		overridePendingTransition(0, 0);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public BasePage createView() {
		BasePage page = null;
		switch (mShowId) {
		case MODE_FAST_INPUT:
			page = new FastInputPage(this);
			break;
		case MODE_DOCTOR_ADVICE:
			page = new CommonDoctorAdvicePage(this);
			break;
		case MODE_COLLAGE_MEMBERS:
			page = new CollageMembersPage(this);
			break;
		// Only this mode and the four after it re-enable the bottom slide flag; modes 0 to 2 keep
		// both flags as onCreate left them.
		case MODE_COLLAGE_CARD:
			mWithSlideBottominTopout = true;
			page = new CollageCardPage(this);
			break;
		// Modes 4 to 7 set the right slide flag to false and the bottom slide flag to true before
		// building their page, so each leaves the same flag state as the others.
		case MODE_DAY_SIGN:
			mWithSlideRigntinLeftout = false;
			mWithSlideBottominTopout = true;
			page = new DaySignPage2(this);
			break;
		case MODE_DAY_SIGN_GIFT:
			mWithSlideRigntinLeftout = false;
			mWithSlideBottominTopout = true;
			page = new DaySignGiftPage(this);
			break;
		case MODE_HOMEPAGE_WINDOW:
			mWithSlideRigntinLeftout = false;
			mWithSlideBottominTopout = true;
			page = new HomepageWindowPage(this);
			break;
		case MODE_CLOCK_INFO:
			mWithSlideRigntinLeftout = false;
			mWithSlideBottominTopout = true;
			page = new ClockInfoShadePage(this);
			break;
		default:
			break;
		}
		page.setNavigator(this);
		return page;
	}

}
