/*
 * Portrait host for the personal verification flow. createView maps mShowId 1 to 4 onto a
 * certificate list loading page, the verification form, a detail page and a failure page. It then
 * binds the page to this activity.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.PersonVerifyPage2;
import unnamed.PersonVerifyDetailPage;
import unnamed.CertListLoadingPage;
import unnamed.VerifyFailedPage;
import unnamed.BasePage;

/**
 * 个人执业认证
 */
public class PersonVerifyActivity extends BaseActivity {

	/**
	 * Ids 1 to 4 are the only values createView matches.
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
			mv = new CertListLoadingPage(this);
			break;
		case MODE_TWO:// 个人执业认证
			mv = new PersonVerifyPage2(this);
			break;
		case MODE_THREE:
			mv = new PersonVerifyDetailPage(this);
			break;
		case MODE_FOUR: // 审核失败
			mv = new VerifyFailedPage(this);
			break;
		default:
			break;
		}
		// Binding happens after the switch, so every matched case shares one setActivity call.
		mv.setActivity(this);
		return mv;
	}
}
