/*
 * Portrait-only activity whose page is chosen in createView from mShowId. The value 1 maps to
 * StatisticsPage, which is attached to this activity before it is returned.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.StatisticsPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;

public class StatisticsActivity extends BaseActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage view = null;
        // mShowId is a field inherited from BaseActivity and is not set in this class.
        switch (mShowId) {
            case 1:
                view = new StatisticsPage(this);
                break;
            default:
                break;
        }
        view.attachActivity(this);

        return view;
    }
}
