/*
 * Portrait screen that chooses its page from the inherited mShowId: SHOW_LOADING builds a
 * PointsPage and SHOW_SUCC a ConsiliaListPage. The result is bound to this activity before it is
 * returned.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.ConsiliaListPage;
import unnamed.PointsPage;
import unnamed.BasePage;

public class PersonScoresRecordActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		BasePage mv = null;
		// Only the two inherited ids have cases.
		switch (mShowId) {
		case SHOW_LOADING:
			mv = new PointsPage(this);
			break;
		case SHOW_SUCC:
			mv = new ConsiliaListPage(this);
			break;
		default:
			break;
		}
		mv.setActivity(this);
		return mv;
	}
}
