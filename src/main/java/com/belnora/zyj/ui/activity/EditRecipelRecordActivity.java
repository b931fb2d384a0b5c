package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.CreateRecipelRecordPage;
import com.belnora.zyj.ui.page.ShowRecipelRecordDetailPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.RecipelDetailPage;

/**
 * 处方: 0 loads the record by id, 1 edits it, 2 shows it
 */
public class EditRecipelRecordActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        switch (mShowId) {
            case 1:
                return new CreateRecipelRecordPage(this);
            case 2:
                return new ShowRecipelRecordDetailPage(this);
            default:
                return new RecipelDetailPage(this);
        }
    }
}
