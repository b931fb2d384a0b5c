/*
 * Portrait screen for creating an inquiry. The orientation is requested before the base onCreate,
 * and createView returns a new CreateInquiryPage with no navigator set.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.CreateInquiryPage;
import unnamed.BasePage;

public class InquiryCreateActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage page=null;

        page=new CreateInquiryPage(this);

        return page;
    }
}
