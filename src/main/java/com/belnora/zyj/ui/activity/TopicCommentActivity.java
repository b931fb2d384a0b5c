/*
 * Shows TopicCommentPage in an activity fixed to portrait. The page is returned from createView
 * without a navigator being set, and the orientation is requested before super.onCreate.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.TopicCommentPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;

/**
 * 评论
 */
public class TopicCommentActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The portrait lock is requested ahead of the base class's onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        return new TopicCommentPage(this);
    }
}
