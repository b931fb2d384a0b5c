/*
 * Displays a list of outpatient schedule entries received in the "v1" intent extra, using an
 * OutpatientAdapter. The add button opens the add-entry screen. Results that come back through
 * onActivityResult are merged into the shared list, and the adapter is refreshed. The title bar's
 * right text opens the reservation share URL in a web view. init must read the list before
 * initViews builds the adapter from it.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.Observer;
import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelBase;

import uilib.components.NTButton;
import uilib.components.list.ListViewForScrollView;

import unnamed.ActivityUtil2;
import unnamed.BasePage;
import unnamed.EventCenter;
import unnamed.IpPlot;
import unnamed.OutpatientAdapter;
import unnamed.BaseTitleBar;
import unnamed.TitleBar;

public class SchedulingSettingsPage extends BasePage {
    private OutpatientAdapter adapter;
    private List<KModelBase.KOutpatient> outpatients;
    @BindView(R.id.lv_outpatient_info)
    ListViewForScrollView mListOutpatientInfo;
    @BindView(R.id.btn_add)
    NTButton mNTButtonAdd;
    /**
     * Registered for event 10020 in onCreate and removed in onDestroy, so its registration lasts
     * for the page's lifetime.
     */
    private Observer observer = new Observer() {
        @Override
        public void onNotify(Object o, int eventId, Object... args) {
        }
    };

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar cls = new TitleBar(this.context, "", "", null, null, null, null, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil2.openWebView(SchedulingSettingsPage.this.context, false, "", IpPlot.getReservationShareUrl());
            }
        });
        // The right text is made visible and coloured here, after construction, before the bar is
        // returned.
        cls.showRightText();
        cls.setRightTextColor(R.color.blue_text);
        return cls;
    }

    public SchedulingSettingsPage(Context context) {
        super(context, R.layout.layout_scheduling_settings);
    }

    @Override
    public void init(Intent param) {
        // The list from getShowIdItent is preferred. The activity's own intent is read only when
        // that intent is null or yields no list.
        if (getBaseActivity().getShowIdItent() != null) {
            this.outpatients = (ArrayList) getBaseActivity().getShowIdItent().getExtras().get("v1");
        }
        if (this.outpatients == null) {
            this.outpatients = (ArrayList) getBaseActivity().getIntent().getExtras().get("v1");
        }
        // The list is resolved before super.init and initViews, because the adapter is built from
        // it.
        super.init(param);
        initViews();
    }

    private void initViews() {
        ButterKnife.bind(this, this.view);
        this.mListOutpatientInfo.setFocusable(false);
        this.adapter = new OutpatientAdapter(this.context, this.outpatients, R.layout.layout_view_outpatient_info, 1);
        this.mListOutpatientInfo.setAdapter(this.adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventCenter.getInstance().addListener(10020, this.observer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(this.observer);
    }

    @OnClick({R.id.btn_add})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                ActivityUtil2.openAddedOutpatientInfo(this.context, 0, 0, null, 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Cancelled results and results without data are ignored.
        if (-1 == resultCode && data != null) {
            KModelBase.KOutpatient kOutpatient = (KModelBase.KOutpatient) data.getExtras().get("KOutpatientItem");
            // The position is read for every result but only used for request code 2.
            int position = ((Integer) data.getExtras().get("postion.outpatient.info")).intValue();
            switch (requestCode) {
                // Moves the returned entry to the top. remove(Object) drops an equal entry if one
                // exists, so [A,B] with B returned becomes [B,A], and a new C gives [C,A,B].
                case 1:
                    this.outpatients.remove(kOutpatient);
                    this.outpatients.add(0, kOutpatient);
                    this.adapter.setData(this.outpatients);
                    break;
                // Replaces the entry in place, or deletes it when no entry comes back. For [A,B,C]
                // at position 1, B' gives [A,B',C] and null gives [A,C].
                case 2:
                    this.outpatients.remove(position);
                    if (kOutpatient != null) {
                        this.outpatients.add(position, kOutpatient);
                    }
                    this.adapter.setData(this.outpatients);
                    break;
            }
        }
    }
}
