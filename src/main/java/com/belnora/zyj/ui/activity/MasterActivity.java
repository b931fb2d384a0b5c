/*
 * Portrait-locked activity whose page is chosen by mShowId: 0 gives the master home page and 1 the
 * master detail page. The chosen page is bound to this activity before it is returned.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.MasterDetailView;
import unnamed.MasterHomeView;

public class MasterActivity extends BaseActivity {

    @Override
    public BasePage createView() {
        BasePage view = null;
        switch (mShowId) {
            case 0:
                view = new MasterHomeView(this);
                break;
            case 1:
                view = new MasterDetailView(this);
                break;
        }
        view.bindActivity(this);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
