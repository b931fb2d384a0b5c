/*
 * Portrait orders screen that picks a page from mShowId: SHOW_LOADING builds RecipelOrderPage,
 * SHOW_SUCC builds PurchaseOrderPage and MODE_TWO builds DeletedOrderPage. The page is then bound
 * to this activity.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.PurchaseOrderPage;

import uilib.frame.BaseActivity;

import unnamed.DeletedOrderPage;
import unnamed.RecipelOrderPage;
import unnamed.BasePage;

/**
 * 采购订单
 */
public class PurchaseOrderActivity extends BaseActivity {

	/**
	 * It shares one switch with the inherited ids, so its value must differ from SHOW_LOADING and
	 * SHOW_SUCC for the code to compile.
	 */
	public static final int MODE_TWO = 2;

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
			mv = new RecipelOrderPage(this);
			break;
		case SHOW_SUCC:
			mv = new PurchaseOrderPage(this);
			break;
		case MODE_TWO:
			mv = new DeletedOrderPage(this);
			break;
		default:
			break;
		}
		mv.setActivity(this);
		return mv;
	}
}
