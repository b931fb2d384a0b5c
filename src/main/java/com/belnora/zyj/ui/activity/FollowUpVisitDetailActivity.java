/*
 * Portrait screen whose page depends on the inherited show id. createView builds either a visit
 * detail page or a follow-visit detail page, then sets this activity as that page's navigator.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.FollowVisitDetailPage;
import unnamed.VisitDetailPage;
import unnamed.BasePage;

public class FollowUpVisitDetailActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    super.onCreate(savedInstanceState);

  }

  @Override
  public BasePage createView() {
    BasePage page = null;
    // mShowId 0 shows VisitDetailPage, and 1 shows FollowVisitDetailPage.
    switch (mShowId) {
    case SHOW_LOADING:
      page = new VisitDetailPage(this);
      break;

    case SHOW_SUCC:
      page = new FollowVisitDetailPage(this);
      break;
    }

    // The navigator is set after the switch, so whichever page was built receives it.
    page.setNavigator(this);

    return page;
  }

}
