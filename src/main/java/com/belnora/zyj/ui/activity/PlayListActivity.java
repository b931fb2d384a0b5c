/*
 * Portrait screen showing a PlayListView, with the inherited transition flags changed before the
 * base onCreate runs.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.PlayListView;
import unnamed.BasePage;

public class PlayListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Both flags are assigned before super.onCreate so the base class sees them when it
        // starts.
        mWithSlideRigntinLeftout = false;
        mWithSlideBottominTopout = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        return new PlayListView(this);
    }
}
