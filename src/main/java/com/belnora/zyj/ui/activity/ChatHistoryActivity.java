package com.belnora.zyj.ui.activity;

import android.os.Bundle;

import com.belnora.zyj.R;

import cyviro.model.KModelAdvisory;

import uilib.frame.BaseActivity;

import unnamed.AdvisoryDetailFragment;
import unnamed.BasePage;

/**
 * The record of one consultation. The "KAdvisory" extra is the chat screen's extras, whose own
 * "KAdvisory" is the consultation; its messages are shown by an AdvisoryDetailFragment.
 */
public class ChatHistoryActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chat_message_list);
        Bundle chatExtras = getIntent().getBundleExtra("KAdvisory");
        KModelAdvisory.KAdvisory advisory = chatExtras != null
                ? (KModelAdvisory.KAdvisory) chatExtras.getSerializable("KAdvisory") : null;
        if (savedInstanceState == null) {
            boolean finished = advisory != null && advisory.getStatus() == KModelAdvisory.EAdvisoryStatus.EAS_Finish;
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, AdvisoryDetailFragment.newInstance(advisory, finished)).commit();
        }
    }

    @Override
    public BasePage createView() {
        return null;
    }
}
