/*
 * Portrait screen that shows the coupon selection page. createView returns a fresh
 * CouponSelectPage on each call and sets no navigator on it.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.CouponSelectPage;
import unnamed.BasePage;

public class GetCouponsActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    super.onCreate(savedInstanceState);

  }

  @Override
  public BasePage createView() {

    return new CouponSelectPage(this);
  }

}
