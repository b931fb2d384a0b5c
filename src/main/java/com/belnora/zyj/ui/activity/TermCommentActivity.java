/*
 * Portrait-only activity that shows a TermCommentPage. It turns off side-swipe exit and turns on
 * swipe-up-from-bottom exit.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.TermCommentPage;

public class TermCommentActivity extends BaseActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mWithSlideRigntinLeftout = false; //不支持侧滑退出
        mWithSlideBottominTopout = true; //支持底部上滑退出

        // The orientation and both swipe flags are set before super.onCreate, so they are in place
        // when the base onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        return new TermCommentPage(this);
    }
}
