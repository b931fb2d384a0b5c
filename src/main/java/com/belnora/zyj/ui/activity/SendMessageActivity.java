/*
 * Portrait-locked activity that picks its page from the inherited mShowId and links the chosen
 * page back to itself.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.SendMessageView;

public class SendMessageActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage contentView = null;

        // Show id 1 is the only mapped case and yields a SendMessageView; the page is given this
        // activity through setActivity before it is returned.
        switch (mShowId) {
        case 1:
            contentView = new SendMessageView(this);
            break;
        default:
            break;
        }
        contentView.setActivity(this);

        return contentView;
    }
}
