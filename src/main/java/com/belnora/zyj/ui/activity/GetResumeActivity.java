/*
 * Picks one of six resume pages by the inherited show id. The two base ids build the edit page and
 * GetResumePage, and the four TYPE_ constants build the preview and the three completion pages.
 * Whichever page is built gets this activity as navigator, and the screen is locked to portrait
 * before the base onCreate.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.GetResumePage;
import com.belnora.zyj.ui.page.PerfectBasicInfoPage;
import com.belnora.zyj.ui.page.PerfectDirectionPage;
import com.belnora.zyj.ui.page.PerfectExperiencePage;
import com.belnora.zyj.ui.page.PreviewResumePage;

import uilib.frame.BaseActivity;

import unnamed.ResumeEditPage;
import unnamed.BasePage;

public class GetResumeActivity extends BaseActivity {

    /**
     * These are show ids 2 to 5. Ids 0 (SHOW_LOADING) and 1 (SHOW_SUCC) are also matched below,
     * so new ids must avoid them.
     */
    public static final int TYPE_PREVIEW=2;
  public static final int TYPE_PERFECT_BASIC_INFO=3;
  public static final int TYPE_PERFECT_EXPERIENCE=4;
  public static final int TYPE_PERFECT_DIRECTION=5;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    super.onCreate(savedInstanceState);
  }

  @Override
  public BasePage createView() {
    BasePage page=null;
    // Each id maps to exactly one page, so a new page needs both a constant and a case here.
    switch (mShowId){
      case SHOW_LOADING:
          page=new ResumeEditPage(this);
          break;

      case SHOW_SUCC:
          page=new GetResumePage(this);
          break;

      case TYPE_PREVIEW:
          page=new PreviewResumePage(this);
          break;

        case TYPE_PERFECT_BASIC_INFO:
          page=new PerfectBasicInfoPage(this);
          break;
        case TYPE_PERFECT_EXPERIENCE:
          page=new PerfectExperiencePage(this);
          break;
        case TYPE_PERFECT_DIRECTION:
          page=new PerfectDirectionPage(this);
          break;
    }

        // Set once after the switch, so every branch's page receives this activity as navigator.
        page.setNavigator(this);

    return page;
  }

}
