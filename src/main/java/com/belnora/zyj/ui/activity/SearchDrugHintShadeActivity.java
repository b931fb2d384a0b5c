/*
 * Sets up a full-screen hint layer over the previous screen and fills it with DrugHintShadePage.
 * The transparent theme must be in place before super.onCreate builds any views. The two slide
 * flags are cleared, and the pending transition is replaced with none, so the layer appears
 * without motion.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.R;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.DrugHintShadePage;

/**
 * Transparent, animation-free host for the DrugHintShadePage hint overlay.
 */
public class SearchDrugHintShadeActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The theme is set before super.onCreate because a theme applied after the views exist
        // would not change them.
        setTheme(R.style.Transparent);
        mWithSlideRigntinLeftout = false;
        mWithSlideBottominTopout = false;
        super.onCreate(savedInstanceState);
        // Transition resources of 0 and 0 mean no enter or exit animation for this start.
        overridePendingTransition(0, 0);
    }

    @Override
    public BasePage createView() {
        BasePage view = new DrugHintShadePage(this);
        view.setNavigator(this);
        return view;
    }
}
