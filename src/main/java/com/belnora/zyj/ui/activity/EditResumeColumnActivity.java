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
 * 简历: 0 basic info, 1 work, 2 education, 3 job intention, 4 a text section
 */
public class EditResumeColumnActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        switch (mShowId) {
            case 1:
                return new EditWorkExperiencePage(this);
            case 2:
                return new EditEducationExperiencePage(this);
            case 3:
                return new CompleteDirectionPage(this);
            case 4:
                return new RecruitEditPage(this);
            default:
                return new CompleteBasicInfoPage(this);
        }
    }
}
