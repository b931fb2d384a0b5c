/*
 * Portrait-locked host for booking details. createView turns the base activity's mShowId into a
 * page: the detail page for SHOW_SUCC and a reservation detail loader for anything else.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.BookingDetailPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.ReservationDetailPage;

/**
 * mShowId 0 loads the reservation "id", 1 shows the one in "v1".
 */
public class BookingDetailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage page;
        switch (mShowId) {
        case SHOW_SUCC:
            page = new BookingDetailPage(this);
            break;
        // Every id other than SHOW_SUCC, unknown ones included, falls through to the loader page,
        // so a page is always returned.
        default:
            page = new ReservationDetailPage(this);
            break;
        }
        return page;
    }

}
