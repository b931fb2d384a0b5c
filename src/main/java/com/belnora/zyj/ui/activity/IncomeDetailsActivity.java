/*
 * Shows one of two income pages chosen by the inherited show id. SHOW_LOADING builds
 * IncomeDetailLoadPage and SHOW_SUCC builds IncomeDetailPage, and either one is given this
 * activity as navigator. Orientation is locked to portrait first.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.IncomeDetailPage;
import unnamed.IncomeDetailLoadPage;
import unnamed.BasePage;

public class IncomeDetailsActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    super.onCreate(savedInstanceState);
  }

  @Override
  public BasePage createView() {
    BasePage page=null;
    switch (mShowId) {
      case SHOW_LOADING:
          page=new IncomeDetailLoadPage(this);
          break;

      case SHOW_SUCC:
          page=new IncomeDetailPage(this);
          break;
    }

    page.setNavigator(this);
    return page;
  }

}
