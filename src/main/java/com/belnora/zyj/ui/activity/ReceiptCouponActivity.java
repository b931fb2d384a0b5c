/*
 * Portrait coupon screen whose createView always returns a new CouponPage, ignoring mShowId.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.CouponPage;
import unnamed.BasePage;

/**
 * 优惠券
 */
public class ReceiptCouponActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so it applies from the start of the base setup.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		return new CouponPage(this);
	}
}
