/*
 * Portrait activity with the Transparent theme that shows a SetBoilingView and turns off window
 * transitions both when it opens and when it finishes. The view built in createView is also kept
 * in a field.
 */
package com.belnora.zyj.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.R;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.AppConfig;
import unnamed.SetBoilingView;

public class SetBoilingActivity extends BaseActivity {
    
    private static final String TAG = "SetBoilingActivity";

    /**
     * Holds the same SetBoilingView instance that createView returns.
     */
    private SetBoilingView contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        setTheme(R.style.Transparent);
        super.onCreate(savedInstanceState);
        
        this.overridePendingTransition(0, 0);

        AppConfig.ActivityState state = null;
        state.boilingActivity = this;
    }

    @Override
    public void finish() {
        super.finish();
        
        // Called after super.finish so the zero-animation override applies to this closing
        // transition.
        this.overridePendingTransition(0, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public BasePage createView() {
        contentView = new SetBoilingView(this);
        return contentView;
    }

}
