/*
 * Portrait activity showing a SelectListView with the Transparent theme, both inherited slide
 * flags turned off and no window transition on entry.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.R;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.SelectListView;

public class SelectListActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // setTheme has to come before the view is built, so it and the two inherited slide flags
        // are set ahead of super.onCreate.
        setTheme(R.style.Transparent);
        this.mWithSlideRigntinLeftout = false;
        this.mWithSlideBottominTopout = false;
        super.onCreate(savedInstanceState);
        
        // Passing 0 for both the enter and exit animation removes the window transition for this
        // launch.
        this.overridePendingTransition(0, 0);
    }
    
    @Override
    public BasePage createView() {
        return new SelectListView(this);
    }
}
