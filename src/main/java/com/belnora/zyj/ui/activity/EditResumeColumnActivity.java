/*
 * Portrait-locked host for editing one column of a resume. createView switches on the raw mShowId
 * values 0 to 4, builds one page per value, and gives the chosen page this activity as its
 * navigator.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.belnora.zyj.ui.page.CompleteBasicInfoPage;
import com.belnora.zyj.ui.page.CompleteDirectionPage;
import com.belnora.zyj.ui.page.EditEducationExperiencePage;
import com.belnora.zyj.ui.page.EditWorkExperiencePage;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.RecruitEditPage;

/**
 * 简历栏目编辑界面
 */
public class EditResumeColumnActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so portrait holds from the first layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    /**
     * mShowId picks the column: 0 basic info, 1 work experience, 2 education, 3 intention, 4 a text
     * column (title, text, hint, max length and column type in "v1" to "v5").
     */
    @Override
    public BasePage createView() {
        BasePage page = null;
        switch (mShowId) {
            case 0:
                page = new CompleteBasicInfoPage(this);
                break;
            case 1:
                page = new EditWorkExperiencePage(this);
                break;
            case 2:
                page = new EditEducationExperiencePage(this);
                break;
            case 3:
                page = new CompleteDirectionPage(this);
                break;
            // Id 4 is the generic text editor, for columns that are plain text rather than one of
            // the four structured forms above.
            case 4:
                page = new RecruitEditPage(this);
                break;
            default:
                break;
        }
        // All five cases share this step, so no page needs its own navigator setup.
        page.setNavigator(this);
        return page;
    }

}
