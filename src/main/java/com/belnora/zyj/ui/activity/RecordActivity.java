/*
 * Portrait voice recording screen on a transparent theme, with the inherited transition flags
 * changed and a SoundRecordPage as its content.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.R;

import uilib.frame.BaseActivity;

import unnamed.SoundRecordPage;
import unnamed.BasePage;

/**
 * 问诊 - 语音录音
 */
public class RecordActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 设置透明主题
		setTheme(R.style.Transparent);
		mWithSlideRigntinLeftout = false;
		mWithSlideBottominTopout = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		return new SoundRecordPage(this);
	}
}
