/*
 * Portrait screen that shows the inquiry choice page. It is created with this activity and
 * returned without a navigator.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.InquiryChoicePage;
import unnamed.BasePage;

public class InquiryAddSelectionActivity  extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate, so they are already in place when the base
        // setup runs. Here mWithSlideBottominTopout is enabled and mWithSlideRigntinLeftout
        // disabled.
        mWithSlideRigntinLeftout = false;
        mWithSlideBottominTopout = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage page=null;

        page=new InquiryChoicePage(this);

        return page;
    }
}
