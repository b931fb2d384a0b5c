/*
 * Shows the coupon exchange page on a portrait-locked screen. onCreate requests the orientation
 * before the base setup runs, and createView returns a new ExchangeCouponPage bound to this
 * activity.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.ExchangeCouponPage;
import unnamed.BasePage;

public class ExchangeCouponActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    super.onCreate(savedInstanceState);
  }

  @Override
  public BasePage createView() {
    BasePage page = new ExchangeCouponPage(this);

    return page;
  }

}
