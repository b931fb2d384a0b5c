package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.ConsultingSetPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.ConsultingSetPage2;

/**
 * 咨询设置: 0 loads the settings, 1 edits them
 */
public class ConsultingSetActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        switch (mShowId) {
            case 1:
                return new ConsultingSetPage(this);
            default:
                return new ConsultingSetPage2(this);
        }
    }
}
