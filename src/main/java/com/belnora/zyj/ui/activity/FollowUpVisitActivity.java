/*
 * Hosts the follow-up visit list on a portrait-only screen. The orientation is requested before
 * super.onCreate, and createView returns a FollowUpVisitListPage without setting a navigator on
 * it.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.FollowUpVisitListPage;
import unnamed.BasePage;

public class FollowUpVisitActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    super.onCreate(savedInstanceState);
  }

  @Override
  public BasePage createView() {
    BasePage page = null;

    page = new FollowUpVisitListPage(this);

    return page;
  }

}
