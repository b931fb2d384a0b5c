/*
 * Portrait-locked host for the personal identity verification flow. The inherited mShowId picks
 * which of five pages createView builds, and the chosen page is then bound back to this activity.
 * Ids 2 to 6 each map to one page.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.PersonIdentifyVerifyPage;
import com.belnora.zyj.ui.page.PersonIdentityProcessingPage;
import com.belnora.zyj.ui.page.PersonIdentityVerifyStatusPage;
import com.belnora.zyj.ui.page.PersonVerifyFacePage;

import uilib.frame.BaseActivity;

import unnamed.FaceVerifyLoadingPage;
import unnamed.BasePage;

/**
 * 个人身份认证
 */

public class PersonIdentityVerifyActivity extends BaseActivity {

	/**
	 * These ids are compared against mShowId in createView; they run consecutively from 2 to 6.
	 */
	public static final int IDENTIFY_VERIFY_MODE = 2;
	public static final int MODE_THREE = 3;
	public static final int VERIFY_FACE_MODE = 4;
	public static final int PROCESSING_MODE = 5;
	public static final int VERIFY_STATUS_MODE = 6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate so the lock is already in place when the base setup
		// runs.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		BasePage mv = null;
		switch (mShowId) {
		case IDENTIFY_VERIFY_MODE:
			mv = new PersonIdentifyVerifyPage(this);
			break;
		case MODE_THREE:
			mv = new FaceVerifyLoadingPage(this);
			break;
		case VERIFY_FACE_MODE:
			mv = new PersonVerifyFacePage(this);
			break;
		case PROCESSING_MODE:
			mv = new PersonIdentityProcessingPage(this);
			break;
		case VERIFY_STATUS_MODE:
			mv = new PersonIdentityVerifyStatusPage(this);
			break;
		default:
			break;
		}
		// The page gets this activity through setActivity after construction, as well as through
		// the constructor argument.
		mv.setActivity(this);
		return mv;
	}
}
