package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.CreateRecipelPage;
import com.belnora.zyj.ui.page.EditRecipelPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;

/**
 * 自备良方: 1 creates one, 2 edits one
 */
public class EditRecipelActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        switch (mShowId) {
            case 2:
                return new EditRecipelPage(this);
            default:
                return new CreateRecipelPage(this);
        }
    }
}
