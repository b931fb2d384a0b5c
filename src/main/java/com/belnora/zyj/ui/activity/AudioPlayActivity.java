/*
 * Portrait-locked host in which mShowId chooses between the page that loads a term and the player;
 * createView sets no navigator on either page.
 */
package com.belnora.zyj.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import uilib.frame.BaseActivity;

import unnamed.AudioPlayingPage;
import unnamed.BasePage;
import unnamed.TermLoadPage;

/**
 * 音频播放: 0 loads the term by id, 1 plays it
 */
public class AudioPlayActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public BasePage createView() {
        switch (mShowId) {
            case SHOW_SUCC:
                return new AudioPlayingPage(this);
            // Any id other than SHOW_SUCC, including 0, builds TermLoadPage.
            default:
                return new TermLoadPage(this);
        }
    }
}
