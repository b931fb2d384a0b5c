/*
 * Portrait screen for verification status. mShowId 1 shows VerifyStatusPage, 2 VerifyFailedPage, 3
 * PersonVerifyPage and 4 IdentityVerifyPage, and the built page is bound to this activity before
 * it is returned.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.IdentityVerifyPage;
import com.belnora.zyj.ui.page.PersonVerifyPage;

import uilib.frame.BaseActivity;

import unnamed.VerifyFailedPage;
import unnamed.VerifyStatusPage;
import unnamed.BasePage;

/**
 * 个人执业认证状态
 */
public class PersonVerifyStatusActivity extends BaseActivity {

	/**
	 * These values equal PersonVerifyActivity's MODE_ constants, yet here each id opens a
	 * different page. The same number therefore means a different screen depending on which
	 * activity receives it.
	 */
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	public static final int MODE_THREE = 3;
	public static final int MODE_FOUR = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		BasePage mv = null;
		switch (mShowId) {
		case MODE_ONE:
			mv = new VerifyStatusPage(this);
			break;
		case MODE_TWO:
			mv = new VerifyFailedPage(this);
			break;
		case MODE_THREE:
			mv = new PersonVerifyPage(this);
			break;
		case MODE_FOUR:
			mv = new IdentityVerifyPage(this);
			break;
		default:
			break;
		}
		mv.setActivity(this);
		return mv;
	}
}
