/*
 * Hosts the password screens in portrait: the inherited mShowId picks the set-password,
 * change-password, forgot-password or success page through the LOGIN_PASSWORD_PAGE constants, and
 * the page built is given this activity as its navigator before createView returns it.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.ChangePasswordPage;
import com.belnora.zyj.ui.page.ForgetPasswordPage;
import com.belnora.zyj.ui.page.SetLoginPasswordPage;
import com.belnora.zyj.ui.page.SetSuccPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;

/***
 * 密码修改
 */
public class SetLoginPasswordActivity extends BaseActivity {

    /**
     * 设置密码
     */
    public static final int LOGIN_PASSWORD_PAGE_1 = 1;

    /**
     * 修改密码
     */
    public static final int LOGIN_PASSWORD_PAGE_2 = 2;

    /**
     * 忘记密码
     */
    public static final int LOGIN_PASSWORD_PAGE_3 = 3;
    
    /**
     * 设置成功
     */
    public static final int LOGIN_PASSWORD_PAGE_4 = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate so portrait holds from the base class's first step.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage view = null;

        // The ids run from 1 to 4, and each maps to exactly one page class.
        switch (mShowId) {
            case LOGIN_PASSWORD_PAGE_1:
                view = new SetLoginPasswordPage(this);
                break;
            case LOGIN_PASSWORD_PAGE_2:
                view = new ChangePasswordPage(this);
                break;

            case LOGIN_PASSWORD_PAGE_3:
                view = new ForgetPasswordPage(this);
                break;
            case LOGIN_PASSWORD_PAGE_4:
                view = new SetSuccPage(this);
                break;
            default:
                break;
        }

        // Done once after the switch rather than in each case, so every page gets the same
        // navigator.
        view.setNavigator(this);
        return view;
    }
}
