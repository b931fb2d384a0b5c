/*
 * Portrait-locked host for editing a note's text. Whatever mShowId holds, createView builds a
 * TakeNoteEditPage with this activity as its navigator.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.TakeNoteEditPage;

/**
 * Edits the text of a note resource ("KCell.KCell", "KResource", "text").
 */
public class EditTextActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Comes ahead of super.onCreate so the base class builds the page in portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}

	@Override
	public BasePage createView() {
		BasePage page = new TakeNoteEditPage(this);
		page.setNavigator(this);
		return page;
	}

}
