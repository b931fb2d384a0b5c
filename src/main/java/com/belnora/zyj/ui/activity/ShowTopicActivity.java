package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.ShowTopicPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.DeleteTopicPage;
import unnamed.TopicDetailPage;

/**
 * Shows one of three topic pages chosen by mShowId; only mode 2 has a constant here, while 0 and
 * 1 are BaseActivity's SHOW_LOADING and SHOW_SUCC.
 */
public class ShowTopicActivity extends BaseActivity {

	public static final int MODE_DELETE_TOPIC = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		BasePage page = null;
		switch (mShowId) {
		case SHOW_LOADING:
			page = new TopicDetailPage(this);
			break;
		case SHOW_SUCC:
			page = new ShowTopicPage(this);
			break;
		case MODE_DELETE_TOPIC:
			page = new DeleteTopicPage(this);
			break;
		default:
			break;
		}
		page.setNavigator(this);
		return page;
	}

}
