/*
 * Portrait screen that hosts a GoodRecipelFragment page. createView returns it directly, without
 * setting a navigator.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.GoodRecipelFragment;
import unnamed.BasePage;

public class GoodRecipelActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    super.onCreate(savedInstanceState);
  }

  @Override
  public BasePage createView() {
    return new GoodRecipelFragment(this);
  }

}
