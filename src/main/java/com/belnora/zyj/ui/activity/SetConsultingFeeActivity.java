/*
 * Edits the consulting fee in portrait: SHOW_LOADING builds ConsultingFeePage, SHOW_SUCC builds
 * ConsultingFeeFragment, and the page built gets this activity as its navigator.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.ConsultingFeeFragment;
import unnamed.ConsultingFeePage;

/**
 * 设置问诊费用
 */
public class SetConsultingFeeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Both slide flags are assigned before super.onCreate, so they already hold these values
        // when the base class's onCreate runs.
        mWithSlideRigntinLeftout = false;
        mWithSlideBottominTopout = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage view = null;
        switch (mShowId) {
            case SHOW_LOADING:
                view = new ConsultingFeePage(this);
                break;

            case SHOW_SUCC:
                view = new ConsultingFeeFragment(this);
                break;

            default:
                break;
        }
        view.setNavigator(this);
        return view;
    }
}
