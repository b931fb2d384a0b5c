/*
 * Portrait-locked host for a topic's comments. Whatever mShowId holds, createView builds a
 * TopicCommentPage and makes this activity its navigator.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.TopicCommentPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;

/**
 * Lists the comments of the topic passed as "KTopic".
 */
public class CommentActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set ahead of super.onCreate so the base class builds the page in portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		BasePage page = new TopicCommentPage(this);
		page.setNavigator(this);
		return page;
	}

}
