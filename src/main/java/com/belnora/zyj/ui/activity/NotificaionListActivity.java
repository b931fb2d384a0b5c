/*
 * Maps the inherited mShowId to one of three notification pages: 1 gives TopicNotifyPage, 2 gives
 * NotifyListPage and 3 gives FollowerNotifyPage. Each page is bound to this activity before it is
 * returned.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.FollowerNotifyPage;
import unnamed.NotifyListPage;
import unnamed.TopicNotifyPage;

/** 通知列表
 *
 */
public class NotificaionListActivity extends BaseActivity{

	public static final int SHOW_ID_ONE = 1;
	public static final int SHOW_ID_TWO = 2;
	public static final int SHOW_ID_THREE = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Portrait is requested before super.onCreate runs the inherited setup.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		BasePage page = null;
		switch (mShowId) {
			case SHOW_ID_ONE:
				page = new TopicNotifyPage(this);
				break;
			case SHOW_ID_TWO:
				page = new NotifyListPage(this);
				break;
			case SHOW_ID_THREE:
				page = new FollowerNotifyPage(this);
				break;
	
			default:
				break;
			}
		// An id outside 1 to 3 falls to default, so page is still null when setActivity is called.
		page.setActivity(this);
		return page;
	}

}
