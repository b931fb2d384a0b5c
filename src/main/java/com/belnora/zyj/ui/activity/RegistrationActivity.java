/*
 * Hosts the registration flow in portrait, choosing one page from the inherited mShowId:
 * SHOW_LOADING builds JoinActionPage, and the REGISTRATION_PAGE constants build the fee,
 * cancellation, success, end and group-buy pages. The switch only constructs the page; createView
 * then hands it this activity as navigator before returning it.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.RegistrationSuccessPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.JoinActionPage;
import unnamed.MyCollagePage;
import unnamed.RegistrationCancelPage;
import unnamed.RegistrationEndPage;
import unnamed.RegistrationFeePage;

/**
 * 活动的操作界面，包括活动的报名和取消等操作
 * 
 */
public class RegistrationActivity extends BaseActivity {

    /**
     * 报名费用提交界面
     */
    public static final int REGISTRATION_PAGE_1 = 1;

    /**
     * 取消报名
     */
    public static final int REGISTRATION_PAGE_2 = 2;
    public static final int REGISTRATION_PAGE_3 = 3;
    /**
     * 报名成功界面
     */
    public static final int REGISTRATION_PAGE_4 = 4;
    /**
     * Id 5 builds RegistrationEndPage.
     */
    public static final int REGISTRATION_PAGE_5 = 5;
    /**
     * 我的拼团
     */
    public static final int REGISTRATION_PAGE_6 = 6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so portrait holds from the base class's first step.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage view = null;
        switch (mShowId) {
            // Id 0 has no constant here; it is matched as BaseActivity's SHOW_LOADING.
            case SHOW_LOADING:
                view = new JoinActionPage(this);
                break;

            case REGISTRATION_PAGE_1:
                view = new RegistrationFeePage(this);
                break;
            case REGISTRATION_PAGE_2:
                view = new RegistrationCancelPage(this);
                break;

            case REGISTRATION_PAGE_4:
                view = new RegistrationSuccessPage(this);
                break;
            case REGISTRATION_PAGE_5:
                view = new RegistrationEndPage(this);
                break;
            case REGISTRATION_PAGE_6:
                view = new MyCollagePage(this);
                break;
            default:
                break;
        }

        // Applied once after the switch, so whichever page the id chose gets this activity as its
        // navigator.
        view.setNavigator(this);
        return view;
    }

}
