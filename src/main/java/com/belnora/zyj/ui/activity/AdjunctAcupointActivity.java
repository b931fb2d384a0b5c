/*
 * Portrait-locked host of the acupoint-matching pages: the base supplies mShowId, and createView
 * maps it to one of four pages and gives each this activity as navigator.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.AdjunctAcupointDetailPage;
import com.belnora.zyj.ui.page.AdjunctAcupointPage;

import uilib.frame.BaseActivity;

import unnamed.AcupointMatchPage;
import unnamed.BasePage;
import unnamed.DiseaseAcupointPage;

/**
 * 配穴
 */
public class AdjunctAcupointActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    /**
     * mShowId 0 loads the match points (AcupointMatchPage), 1 lists them (AdjunctAcupointPage),
     * 2 shows one disease's acupoints (AdjunctAcupointDetailPage) and 3 loads them for a disease
     * (DiseaseAcupointPage).
     */
    @Override
    public BasePage createView() {
        BasePage view = null;
        switch (mShowId) {
            // SHOW_LOADING and SHOW_SUCC are the ids 0 and 1 in the mapping the method note gives.
            case SHOW_LOADING:
                view = new AcupointMatchPage(this);
                break;
            case SHOW_SUCC:
                view = new AdjunctAcupointPage(this);
                break;
            // Ids 2 and 3 are plain numbers with no named constant, so switching to the detail or
            // the disease page needs these exact values.
            case 2:
                view = new AdjunctAcupointDetailPage(this);
                break;
            case 3:
                view = new DiseaseAcupointPage(this);
                break;
            default:
                break;
        }
        view.setNavigator(this);
        return view;
    }
}
