/*
 * Portrait refund screen that builds a RefundPage when mShowId is 0 and binds it to this activity
 * before returning it.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.RefundPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;

public class RefundActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage mv = null;
        // This switch has no default branch; id 0 is its only case.
        switch (mShowId) {
            case 0:
                mv = new RefundPage(this);
                break;
        }
        mv.setActivity(this);
        return mv;
    }
}
