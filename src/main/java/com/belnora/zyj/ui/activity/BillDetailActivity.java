package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;

/**
 * 账单详情界面
 */
public class BillDetailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    /**
     * mShowId picks the page: 0 loads the bill whose id is in "v0", 1 shows the bill item passed in "v0".
     */
    @Override
    public BasePage createView() {
        BasePage view = null;
        switch (mShowId) {
            case SHOW_LOADING:
                view = new unnamed.BillDetailPage(this);
                break;
            case SHOW_SUCC:
                view = new com.belnora.zyj.ui.page.BillDetailPage(this);
                break;
            default:
                break;
        }
        view.setNavigator(this);
        return view;
    }

}
