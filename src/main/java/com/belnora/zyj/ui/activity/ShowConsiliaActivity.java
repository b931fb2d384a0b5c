package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.ShowConsiliaDefaultView;
import unnamed.ShowConsiliaView;

public class ShowConsiliaActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage contentView = null;

        // mShowId 0 gives the default view and 1 the full view. Either one is bound back to this
        // activity below.
        switch (mShowId) {
        case 0:
            contentView = new ShowConsiliaDefaultView(this);
            break;
        case 1:
            contentView = new ShowConsiliaView(this);
            break;
        default:
            break;
        }
        contentView.setActivity(this);

        return contentView;
    }
}
