/*
 * Shows InquiryTemplatePreviewFragment as its only page, in portrait, setting
 * mWithSlideBottominTopout and clearing mWithSlideRigntinLeftout.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.InquiryTemplatePreviewFragment;

public class InquiryPreviewActivity extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mWithSlideRigntinLeftout = false;
		mWithSlideBottominTopout = true;
		// Requested before super.onCreate, like the flags above, so it is in place before the
		// inherited setup runs.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		return new InquiryTemplatePreviewFragment(this);
	}

}
