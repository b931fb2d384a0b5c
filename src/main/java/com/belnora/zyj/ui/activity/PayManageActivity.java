/*
 * Hosts one of six pages chosen by the inherited mShowId in createView: PointTasksPage for
 * SHOW_LOADING, and the pay password or pay management pages for ids 2 to 6. The screen is locked
 * to portrait before super.onCreate runs, and the chosen page is bound to this activity.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.ForgotPayPwdPage;
import unnamed.ModifyPayPwdPage;
import unnamed.PayManagePage;
import unnamed.PayPasswordSetPage;
import unnamed.PointTasksPage;
import unnamed.SetPayPwdPage;

/** 支付管理
 *
 */
public class PayManageActivity extends BaseActivity{

	/**
	 * Ids 2 to 6 cover the pay password and pay management pages; 0 is SHOW_LOADING.
	 */
	public static final int SHOW_ID_TWO = 2;
	public static final int SHOW_ID_THREE = 3;
	public static final int SHOW_ID_FOUR = 4;
	public static final int SHOW_ID_FIVE = 5;
	public static final int SHOW_ID_SIX = 6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		BasePage page = null;
		// Cases are not in numeric order: 0 (SHOW_LOADING) comes last and opens PointTasksPage,
		// and 1 has no case.
		switch (mShowId) {
			case SHOW_ID_TWO:
				// Each case builds a new page, so nothing is reused between calls.
				page = new PayPasswordSetPage(this);
				break;
			case SHOW_ID_THREE:
				page = new PayManagePage(this);
				break;
			case SHOW_ID_FOUR:
				page = new ModifyPayPwdPage(this);
				break;
			case SHOW_ID_FIVE:
				page = new ForgotPayPwdPage(this);
				break;
			case SHOW_ID_SIX:
				page = new SetPayPwdPage(this);
				break;
			case SHOW_LOADING:
				page = new PointTasksPage(this);
				break;
	
			default:
				break;
			}
		// Any id not matched by a case above leaves page null when setActivity is reached.
		page.setActivity(this);
		return page;
	}

}
