/*
 * Chooses between two job-offer pages by the inherited show id. SHOW_LOADING builds
 * JobOfferDetailPage and SHOW_SUCC builds GetOfferJobPage, and whichever is built gets this
 * activity as its navigator. The screen is locked to portrait before the base onCreate runs.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.GetOfferJobPage;

import uilib.frame.BaseActivity;

import unnamed.JobOfferDetailPage;
import unnamed.BasePage;

public class GetOfferJobActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    super.onCreate(savedInstanceState);
  }

  @Override
  public BasePage createView() {
    BasePage page = null;
    switch (mShowId) {
      case SHOW_LOADING:
        page = new JobOfferDetailPage(this);
        break;

      case SHOW_SUCC:
        page = new GetOfferJobPage(this);
        break;
    }

    page.setNavigator(this);
    return page;
  }

}
