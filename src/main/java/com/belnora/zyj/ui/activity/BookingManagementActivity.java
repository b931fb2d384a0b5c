/*
 * Portrait-locked host for booking management. For SHOW_SUCC, createView builds the management
 * page; for any other mShowId it builds the page that loads the booking numbers first.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.BookingManagementPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.BookingLoadPage;

/**
 * mShowId 0 loads the booking numbers, then goes on to the management page (1).
 */
public class BookingManagementActivity extends BaseActivity {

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
            page = new BookingManagementPage(this);
            break;
        // The loader is the fallback, so any id other than SHOW_SUCC, unknown values included,
        // starts at the loading page.
        default:
            page = new BookingLoadPage(this);
            break;
        }
        return page;
    }

}
