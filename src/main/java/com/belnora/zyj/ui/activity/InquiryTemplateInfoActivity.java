/*
 * Chooses one of three pages by the inherited mShowId. SHOW_LOADING gives InquiryTemplatePage2,
 * and the two ids declared here give InquiryTemplatePage and InquiryPreviewPage. The chosen page
 * is bound back to this activity.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.InquiryPreviewPage;
import unnamed.InquiryTemplatePage;
import unnamed.InquiryTemplatePage2;

public class InquiryTemplateInfoActivity extends BaseActivity{
	
	public static final int SHOW_ID_ONE = 1001;
	public static final int SHOW_ID_TWO = 1002;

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
				page = new InquiryTemplatePage2(this);
				break;
			case SHOW_ID_ONE:
				page = new InquiryTemplatePage(this);
				break;
				
			case SHOW_ID_TWO:
				page = new InquiryPreviewPage(this);
				break;
	
			default:
				break;
			}
		// Only ids with a case above are valid; any other id leaves page null when this call is
		// reached.
		page.setActivity(this);
		return page;
	}

}
