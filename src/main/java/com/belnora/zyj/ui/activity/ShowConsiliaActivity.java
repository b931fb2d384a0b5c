/*
 * Portrait-locked activity that shows either a case detail page or a case edit page, chosen by the
 * inherited mShowId, and links the chosen page to itself.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.CaseDetailPage;
import unnamed.CaseEditPage;

public class ShowConsiliaActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage contentView = null;

        // The inherited SHOW_LOADING and SHOW_SUCC constants act here only as selectors: the first
        // gives a CaseDetailPage, the second a CaseEditPage.
        switch (mShowId) {
        case SHOW_LOADING:
            contentView = new CaseDetailPage(this);
            break;
        case SHOW_SUCC:
            contentView = new CaseEditPage(this);
            break;
        default:
            break;
        }
        contentView.setActivity(this);

        return contentView;
    }
}
