/*
 * Portrait-locked host for prescription editing. createView tests mShowId against 2 alone: 2 gives
 * the edit page, and every other value, including 0, 1 or an unknown id, gives the create page.
 * Either page gets this activity as navigator.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.CreateRecipelPage;
import com.belnora.zyj.ui.page.EditRecipelPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;

/**
 * 编辑处方
 */
public class EditRecipelActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set ahead of super.onCreate so portrait applies first.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    /**
     * mShowId 2 edits the given recipel (EditRecipelPage); any other id creates one from it
     * (CreateRecipelPage).
     */
    @Override
    public BasePage createView() {
        BasePage view;
        if (mShowId == 2) {
            view = new EditRecipelPage(this);
        } else {
            view = new CreateRecipelPage(this);
        }
        view.setNavigator(this);
        return view;
    }
}
