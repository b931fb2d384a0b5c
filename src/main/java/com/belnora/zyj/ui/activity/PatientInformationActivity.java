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
	 * Only the third page has a constant; 0 is matched as SHOW_LOADING and 1 as a literal.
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
		// 0 InquiryDetailPage, 1 InquiryDetailFragment, 2 InquiryPreviewFragment, the same page
		// InquiryDetailTempActivity shows.
		switch (mShowId) {
		case SHOW_LOADING:
			page = new InquiryDetailPage(this);
			break;
		case 1:
			page = new InquiryDetailFragment(this);
			break;
		case SHOW_ID_TWO:
			page = new InquiryPreviewFragment(this);
			break;

		default:
			break;
		}
		page.setActivity(this);
		return page;
	}

}
