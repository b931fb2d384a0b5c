/*
 * Portrait host for medicine purchasing that maps mShowId to one of four pages: payment info, the
 * medicine purchase page, a prescription order page and a purchase order page. It then binds the
 * result to this activity.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.PurchaseOrderPage;

import uilib.frame.BaseActivity;

import unnamed.PayInfoPage;
import unnamed.PurchaseMedicinePage;
import unnamed.RecipelOrderPage;
import unnamed.BasePage;

/**
 * 购买药品
 */
public class PurchaseMedicineActivity extends BaseActivity {

	/**
	 * Ids from 2 are named here. Ids 0 and 1 are matched below as BaseActivity's SHOW_LOADING and SHOW_SUCC.
	 */
	public static final int MODE_TWO = 2;
	/**
	 * MODE_TWO and MODE_THREE share a switch with the inherited ids, so Java requires all four
	 * labels to be distinct constants.
	 */
	public static final int MODE_THREE = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		BasePage mv = null;
		switch (mShowId) {
		case SHOW_LOADING:
			mv = new PayInfoPage(this);
			break;
		case SHOW_SUCC:
			mv = new PurchaseMedicinePage(this);
			break;
		case MODE_TWO:
			mv = new RecipelOrderPage(this);
			break;
		case MODE_THREE:
			mv = new PurchaseOrderPage(this);
			break;
		default:
			break;
		}
		mv.setActivity(this);
		return mv;
	}
}
