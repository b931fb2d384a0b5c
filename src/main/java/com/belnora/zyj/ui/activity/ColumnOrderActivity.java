/*
 * Portrait-locked host for the column subscription screens. createView maps mShowId to one of
 * seven pages: SHOW_SUCC, 2, 3, 4, 5 and 6 each name a page, and any other value falls back to the
 * subscription loader.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.CoursePage;
import com.belnora.zyj.ui.page.OpenClassPage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.ColumnDetailView;
import unnamed.ColumnIntroPage;
import unnamed.ColumnOrderPage;
import unnamed.SubscribeColumnPage;
import unnamed.SubscribeListPage;

/**
 * 订阅专栏: 0 loads the subscription and picks 1, 2, 5 or 6; 1 column detail, 2 subscribed column, 3 column intro, 4 my subscriptions, 5 course, 6 open class
 */
public class ColumnOrderActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        switch (mShowId) {
            case SHOW_SUCC:
                return new ColumnDetailView(this);
            case 2:
                return new SubscribeColumnPage(this);
            case 3:
                return new ColumnIntroPage(this);
            case 4:
                return new SubscribeListPage(this);
            // Only the course and open class pages also receive this activity's support fragment
            // manager, along with the context.
            case 5:
                return new CoursePage(this, getSupportFragmentManager());
            case 6:
                return new OpenClassPage(this, getSupportFragmentManager());
            // Every id without its own case, unknown ones included, starts at the loader page.
            default:
                return new ColumnOrderPage(this);
        }
    }
}
