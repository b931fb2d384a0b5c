/*
 * Shows a note in portrait with two pages chosen by the inherited mShowId: SHOW_LOADING builds
 * CellDetailPage and SHOW_SUCC builds ShowNoteResourcePageH. Either page is given this activity as
 * its navigator before createView returns it.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.ShowNoteResourcePageH;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.CellDetailPage;

/**
 * 展示随笔
 */
public class ShowNoteActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate so the base class starts out in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage view = null;
        switch (mShowId) {
            case SHOW_LOADING:
                view = new CellDetailPage(this);
                break;

            case SHOW_SUCC:
                view = new ShowNoteResourcePageH(this);
                break;
            default:
                break;
        }
        view.setNavigator(this);
        return view;
    }
}
