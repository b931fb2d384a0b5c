/*
 * Hosts the send-welfare flow in portrait: mShowId 0 builds BagTypeSelectPage, SEND_BAG_PAGE_2
 * builds SendBagPage and SEND_BAG_PAGE_3 builds SendBagPatientSuccessPage, each given this
 * activity as its navigator.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.BagTypeSelectPage;
import com.belnora.zyj.ui.page.SendBagPage;
import com.belnora.zyj.ui.page.SendBagPatientSuccessPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;

/**
 * 发福利
 */
public class SendBagActivity extends BaseActivity {

    public static final int SEND_BAG_PAGE_2 = 2;
    public static final int SEND_BAG_PAGE_3 = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate so the base class starts in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        BasePage view = null;
        switch (mShowId) {
            // A bare literal 0 with no named constant selects the type picker, while ids 2 and 3
            // use the constants above.
            case 0:
                view = new BagTypeSelectPage(this);
                break;

            case SEND_BAG_PAGE_2:
                view = new SendBagPage(this);
                break;

            case SEND_BAG_PAGE_3:
                view = new SendBagPatientSuccessPage(this);
                break;

            default:
                break;
        }

        view.setNavigator(this);
        return view;
    }
}
