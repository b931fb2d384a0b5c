/*
 * Hosts the phone binding and phone change flow on a portrait-locked screen. The base activity's
 * mShowId picks which of three pages createView builds: one binds a new phone, one changes the
 * phone after a password check, and one reports success.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.PWDChangePhonePage;
import com.belnora.zyj.ui.page.SetSuccPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.BindPhonePage;

/**
 * 绑定手机号 / 更换手机号
 */
public class BindPhoneActivity extends BaseActivity {

    /** 绑定手机号 */
    public static final int BIND_PHONE_PAGE_1 = 1;

    /** 更换手机号: checked by the login password */
    public static final int BIND_PHONE_PAGE_2 = 2;

    /** 绑定/更换成功: title and lines from extras v0, v1, v2 */
    public static final int BIND_PHONE_PAGE_3 = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate, so the portrait lock is already in place when the base
        // class sets up the page.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage view = null;
        switch (mShowId) {
            case BIND_PHONE_PAGE_1:
                view = new BindPhonePage(this);
                break;
            case BIND_PHONE_PAGE_2:
                view = new PWDChangePhonePage(this);
                break;
            case BIND_PHONE_PAGE_3:
                view = new SetSuccPage(this);
                break;
            default:
                break;
        }
        // Whichever page the switch chose gets this activity as its navigator before it is handed
        // back.
        view.setNavigator(this);
        return view;
    }
}
