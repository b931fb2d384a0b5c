/*
 * Picks the image editing page by the inherited show id, matched against literal 0 and 1 rather
 * than named constants. 0 builds ImageEditPage and 1 builds MosaicEditPage, and the chosen page
 * gets this activity as navigator.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.ImageEditPage;
import unnamed.MosaicEditPage;
import unnamed.BasePage;

public class ImageEditActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    super.onCreate(savedInstanceState);
  }

  @Override
  public BasePage createView() {
    BasePage page = null;
    switch (mShowId) {
      case 0:
        page = new ImageEditPage(this);
        break;

      case 1:
        page = new MosaicEditPage(this);
      break;
    }
    page.setNavigator(this);
    return page;
  }

}
