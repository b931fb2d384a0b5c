/*
 * Portrait questionnaire screen: SHOW_LOADING in mShowId builds a QuestionnaireListPage and
 * SHOW_SUCC builds a QuestionnairePage. The result is bound to this activity.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.QuestionnairePage;
import unnamed.QuestionnaireListPage;
import unnamed.BasePage;

/**
 * 调查问卷
 */
public class QuestionnaireActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		BasePage mv = null;
		// Only the two inherited ids are matched.
		switch (mShowId) {
		case SHOW_LOADING:
			mv = new QuestionnaireListPage(this);
			break;
		case SHOW_SUCC:
			mv = new QuestionnairePage(this);
			break;
		default:
			break;
		}
		mv.setActivity(this);
		return mv;
	}
}
