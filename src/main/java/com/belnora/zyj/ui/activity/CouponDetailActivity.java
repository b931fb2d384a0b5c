package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.CouponDetailPage;

/**
 * 优惠券详情界面: the coupon comes in extra "KCoupon" or "KUserCoupon", the page type in "type.page".
 */
public class CouponDetailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage view = new CouponDetailPage(this);
        view.setNavigator(this);
        return view;
    }

}
