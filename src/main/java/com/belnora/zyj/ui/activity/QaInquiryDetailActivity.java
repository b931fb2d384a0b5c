/*
 * Portrait host for inquiry screens. mShowId selects a QaInquiryPage, a ConsultationPage or a
 * QaInquiryDetailPage. The two consultation ids also ask for the soft keyboard, and the chosen
 * page is bound to this activity.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.belnora.zyj.ui.page.ConsultationPage;
import com.belnora.zyj.ui.page.QaInquiryDetailPage;

import uilib.frame.BaseActivity;

import unnamed.QaInquiryPage;
import unnamed.BasePage;

/**
 * 问诊
 */
public class QaInquiryDetailActivity extends BaseActivity {
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	public static final int MODE_THREE = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		BasePage mv = null;
		switch (mShowId) {
		case SHOW_LOADING:
			mv = new QaInquiryPage(this);
			break;
		case MODE_ONE:
			mv = new ConsultationPage(this);
			// SOFT_INPUT_STATE_VISIBLE asks Android to show the keyboard when this window gains
			// focus. It is set as the consultation page is created.
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			break;
		case MODE_TWO:
			// Same page and keyboard setting as MODE_ONE.
			mv = new ConsultationPage(this);
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			break;
		case MODE_THREE:
			mv = new QaInquiryDetailPage(this);
			break;
		default:
			break;
		}
		mv.setActivity(this);
		return mv;
	}

}
