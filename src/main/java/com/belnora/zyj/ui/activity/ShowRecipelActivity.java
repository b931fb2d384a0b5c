/*
 * Shows a prescription in portrait with two pages chosen by the inherited mShowId: SHOW_LOADING
 * builds RecipelDetailPage2 and SHOW_SUCC builds ShowRecipelPage. Either page is given this
 * activity as its navigator before createView returns it.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.ShowRecipelPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.RecipelDetailPage2;

/**
 * 展示处方
 */
public class ShowRecipelActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set ahead of super.onCreate so portrait holds from the start.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage view = null;
        switch (mShowId) {
            case SHOW_LOADING:
                view = new RecipelDetailPage2(this);
                break;
            case SHOW_SUCC:
                view = new ShowRecipelPage(this);
                break;

            default:
                break;
        }
        view.setNavigator(this);
        return view;
    }
}
