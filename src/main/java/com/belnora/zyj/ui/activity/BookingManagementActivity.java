package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.BookingManagementPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.BookingLoadPage;

/**
 * 预约管理: 0 loads, 1 manages
 */
public class BookingManagementActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        switch (mShowId) {
            case 1:
                return new BookingManagementPage(this);
            default:
                return new BookingLoadPage(this);
        }
    }
}
