/*
 * Portrait-locked host for prescription records. createView switches on mShowId to build one of
 * three pages: a record loader for SHOW_LOADING, the record editor for SHOW_SUCC, or the record
 * detail view for 2.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.CreateRecipelRecordPage;
import com.belnora.zyj.ui.page.ShowRecipelRecordDetailPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.RecipelDetailPage;

/**
 * 开处方记录
 */
public class EditRecipelRecordActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate so the lock is already in place.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    /**
     * mShowId 0 loads a record by id (RecipelDetailPage), 1 edits a record (CreateRecipelRecordPage)
     * and 2 shows it (ShowRecipelRecordDetailPage).
     */
    @Override
    public BasePage createView() {
        BasePage view = null;
        switch (mShowId) {
            case SHOW_LOADING:
                view = new RecipelDetailPage(this);
                break;
            case SHOW_SUCC:
                view = new CreateRecipelRecordPage(this);
                break;
            // The detail view has no named constant in this switch, so it is selected by the bare
            // value 2.
            case 2:
                view = new ShowRecipelRecordDetailPage(this);
                break;
            default:
                break;
        }
        // Runs after every branch, so each of the three pages gets this activity as navigator.
        view.setNavigator(this);
        return view;
    }
}
