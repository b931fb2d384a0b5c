/*
 * Portrait-locked host of the acupoint pages: createView builds the page for the current mShowId
 * and passes this activity to it as navigator before returning it.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.AcupointPage;

import uilib.frame.BaseActivity;

import unnamed.AcupointLoadingPage;
import unnamed.BasePage;

/**
 * 穴位
 */
public class AcupointActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    /**
     * mShowId 0 loads the acupoints (AcupointLoadingPage), which then lists them with id 1
     * (AcupointPage).
     */
    @Override
    public BasePage createView() {
        BasePage view = null;
        // SHOW_LOADING and SHOW_SUCC are the ids 0 and 1 in the mapping the method note gives.
        switch (mShowId) {
            case SHOW_LOADING:
                view = new AcupointLoadingPage(this);
                break;
            case SHOW_SUCC:
                view = new AcupointPage(this);
                break;
            default:
                break;
        }
        view.setNavigator(this);
        return view;
    }
}
