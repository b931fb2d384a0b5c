/*
 * Shows prescription records in portrait with two pages chosen by the inherited mShowId:
 * SHOW_LOADING builds RecipelRecordPage and SHOW_SUCC builds ShowRecipelRecordDetailPage. Either
 * page is given this activity as its navigator before createView returns it.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.ShowRecipelRecordDetailPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.RecipelRecordPage;

/**
 * 展示处方记录
 */
public class ShowRecipelRecordActivity extends BaseActivity {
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
                view = new RecipelRecordPage(this);
                break;

            case SHOW_SUCC:
                view = new ShowRecipelRecordDetailPage(this);
                break;
            default:
                break;
        }
        view.setNavigator(this);
        return view;
    }
}
