package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.BookingDetailPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.ReservationDetailPage;

/**
 * 预约详情: 0 loads the reservation, 1 shows it
 */
public class BookingDetailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        switch (mShowId) {
            case 1:
                return new BookingDetailPage(this);
            default:
                return new ReservationDetailPage(this);
        }
    }
}
