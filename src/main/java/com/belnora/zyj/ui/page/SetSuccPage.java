/*
 * Shows a completion screen whose title and two message lines come from the v0, v1 and v2 string
 * extras, with a button that finishes the activity. init prefers the getShowIdItent intent and
 * falls back to the activity's own intent only when no title was found there, then delegates to
 * the base class and binds the views. Empty or missing lines leave the layout's own text in place.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnora.zyj.R;

import uilib.components.NTButton;
import uilib.components.NTTextView;

import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.StringUtils;
import unnamed.TitleBar;

/**
 * 设置成功
 */
public class SetSuccPage extends BasePage {

    @BindView(R.id.tv1) NTTextView mNTTextView1;
    @BindView(R.id.tv2) NTTextView mNTTextView2;
    @BindView(R.id.btn_ok) NTButton mNTButtonOK;

    /**
     * Filled in init from the v0, v1 and v2 extras. Each may be null if the caller did not supply
     * it.
     */
    private String title;
    private String line1;
    private String line2;

    @OnClick({R.id.btn_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok: {
                // Finishes the whole hosting activity, not just this page.
                getBaseActivity().finish();
                break;
            }
        }
    }

    public SetSuccPage(Context context) {
        super(context, R.layout.layout_set_succ);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // A null or empty title becomes an empty string, so the bar is still created without text.
        String titleText = StringUtils.isEmpty(title) ? "" : title;
        return new TitleBar(context, titleText, null, null, null, null, null, null, null, null);
    }

    @Override
    public void init(Intent intent) {
        if (getBaseActivity().getShowIdItent() != null) {
            title = getBaseActivity().getShowIdItent().getExtras().getString("v0");
            line1 = getBaseActivity().getShowIdItent().getExtras().getString("v1");
            line2 = getBaseActivity().getShowIdItent().getExtras().getString("v2");
        }
        // The fallback replaces all three values, so a show-id intent that lacks v0 has its v1 and
        // v2 ignored as well.
        if (title == null) {
            title = getBaseActivity().getIntent().getExtras().getString("v0");
            line1 = getBaseActivity().getIntent().getExtras().getString("v1");
            line2 = getBaseActivity().getIntent().getExtras().getString("v2");
        }
        // Extras are read before super.init, and views are bound only afterwards, in initViews.
        super.init(intent);
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        ButterKnife.bind(this, view);
        mNTButtonOK.setButtonByType(16);
        showMessages();
    }

    private void showMessages() {
        if (!StringUtils.isEmpty(line1)) {
            mNTTextView1.setText(line1);
        }
        if (!StringUtils.isEmpty(line2)) {
            mNTTextView2.setText(line2);
        }
        mNTButtonOK.setText("\u5b8c\u6210");
    }
}
