/*
 * Portrait-locked screen whose only page is a PopularUsersPage, built fresh by createView on each
 * call; unlike some hosts here, it does not call setNavigator on the page.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.PopularUsersPage;

/**
 * 添加好友
 */
public class AddFriendsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        return new PopularUsersPage(this);
    }
}
