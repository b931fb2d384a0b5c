/*
 * Hosts the refund detail screen in portrait, choosing one of two pages from the inherited
 * mShowId: SHOW_LOADING builds BillDetailPage2 and SHOW_SUCC builds RefundDetailPage. Either page
 * is given this activity as its navigator before createView returns it.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.RefundDetailPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.BillDetailPage2;

/**
 * 退款详情界面
 */
public class RefundDetailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate so the base class starts out in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage view = null;
        switch (mShowId) {
            case SHOW_LOADING:
                view = new BillDetailPage2(this);
                break;

            case SHOW_SUCC:
                view = new RefundDetailPage(this);
                break;
            default:
                break;
        }

        view.setNavigator(this);
        return view;
    }

}
