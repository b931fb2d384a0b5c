/*
 * Portrait-locked host for consulting settings. createView builds the editing page for SHOW_SUCC
 * and the settings loader for any other mShowId.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.ConsultingSetPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.ConsultingSetPage2;

/**
 * mShowId 0 loads the consulting settings, 1 edits the set in "v0".
 */
public class ConsultingSetActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Placed before super.onCreate so portrait applies from the start.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage page;
        switch (mShowId) {
        case SHOW_SUCC:
            page = new ConsultingSetPage(this);
            break;
        // Unknown ids also fall through to the loader, so every id yields a page.
        default:
            page = new ConsultingSetPage2(this);
            break;
        }
        return page;
    }

}
