package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;

/**
 * 账单详情: 0 loads the bill by id, 1 shows it
 */
public class BillDetailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        switch (mShowId) {
            case 1:
                return new com.belnora.zyj.ui.page.BillDetailPage(this);
            default:
                return new unnamed.BillDetailPage(this);
        }
    }
}
