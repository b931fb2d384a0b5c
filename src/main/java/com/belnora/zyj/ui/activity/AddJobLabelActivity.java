package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.AddJobLabelPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;

/**
 * 职位标签: the current tags come in "v0", the chosen ones go back in "v2"
 */
public class AddJobLabelActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage view = new AddJobLabelPage(this);
        view.setNavigator(this);
        return view;
    }
}
