/*
 * Shows the follow-up example page on a portrait-only screen. createView returns a new
 * FollowUpExamplePage for this activity and sets no navigator on it.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.FollowUpExamplePage;
import unnamed.BasePage;

public class FollowUpVisitExampleActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    super.onCreate(savedInstanceState);
  }

  @Override
  public BasePage createView() {
    BasePage page = new FollowUpExamplePage(this);

    return page;
  }

}
