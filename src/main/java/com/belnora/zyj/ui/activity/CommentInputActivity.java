/*
 * Portrait-locked host for writing a comment. createView returns a new TopicCommentPage2 for every
 * mShowId.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.TopicCommentPage2;

/**
 * 发表评论
 */
public class CommentInputActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate so the lock is already in effect.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        return new TopicCommentPage2(this);
    }
}
