/*
 * Picks one of three inquiry pages by the inherited mShowId: InquiryDetailPage for SHOW_LOADING,
 * InquiryDetailFragment for SHOW_SUCC and InquiryPreviewFragment for SHOW_ID_TWO. The chosen page
 * is then bound to this activity.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.InquiryDetailFragment;
import unnamed.InquiryDetailPage;
import unnamed.InquiryPreviewFragment;

/** 患者信息
 *
 */
public class PatientInformationActivity extends BaseActivity{

	/**
	 * Only the third page has a constant of its own; 0 and 1 are SHOW_LOADING and SHOW_SUCC.
	 */
	public static final int SHOW_ID_TWO = 2;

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
			page = new InquiryDetailPage(this);
			break;
		case SHOW_SUCC:
			page = new InquiryDetailFragment(this);
			break;
		case SHOW_ID_TWO:
			// This is the same preview page that InquiryDetailTempActivity shows on its own.
			page = new InquiryPreviewFragment(this);
			break;

		default:
			break;
		}
		// An unmatched id leaves page null here.
		page.setActivity(this);
		return page;
	}

}
