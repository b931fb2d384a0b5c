/*
 * Presents the knowledge-base entry page: the constructor hands its layout to BasePage, onCreate
 * binds five views through ButterKnife, and one click handler sends each view to its destination.
 * Four of the clicks start another activity through ActivityUtil, and the back image closes the
 * host activity.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.AcupointActivity;
import com.belnora.zyj.ui.activity.AllRecipelActivity;
import com.belnora.zyj.ui.activity.KnowledgeDrugActivity;
import com.belnora.zyj.ui.activity.SearchActivity;

import unnamed.ActivityUtil;
import unnamed.BasePage;
import unnamed.TitleBar;

public class KnowledgeBasePage extends BasePage {

    @BindView(R.id.view_search)
    LinearLayout viewSearch;
    @BindView(R.id.ll_drug)
    RelativeLayout llDrug;
    @BindView(R.id.ll_recipel)
    RelativeLayout llRecipel;
    @BindView(R.id.ll_acupoint)
    RelativeLayout llAcupoint;

    @BindView(R.id.iv_back)
    ImageView ivBack;

    public KnowledgeBasePage(Context context) {
        super(context, R.layout.layout_knowledge_base_info);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binds against the inherited view rather than an activity; the fields above stay null
        // until this runs, and the listeners installed here are the only callers of onClick shown.
        ButterKnife.bind(this, view);
    }

    @Override
    public TitleBar createTitleBar() {
        return new TitleBar(context);
    }

    @OnClick({R.id.iv_back, R.id.view_search, R.id.ll_drug, R.id.ll_recipel, R.id.ll_acupoint})
    public void onClick(View v) {
        // Ids outside the five cases match no case and do nothing.
        switch (v.getId()) {
            case R.id.view_search: {
                Intent intent = new Intent(context, SearchActivity.class);
                // Only the search entry passes an extra, SearchActivity's SEARCH_PAGE_1020
                // constant under show.id; the other three destinations get bare intents.
                intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1020);
                ActivityUtil.startActivity(context, intent);
                return;
            }
            case R.id.ll_drug: {
                Intent intent = new Intent(context, KnowledgeDrugActivity.class);
                ActivityUtil.startActivity(context, intent);
                return;
            }
            case R.id.ll_recipel: {
                Intent intent = new Intent(context, AllRecipelActivity.class);
                ActivityUtil.startActivity(context, intent);
                return;
            }
            case R.id.ll_acupoint: {
                Intent intent = new Intent(context, AcupointActivity.class);
                ActivityUtil.startActivity(context, intent);
                return;
            }
            case R.id.iv_back: {
                // Back finishes the activity hosting this page instead of opening another screen.
                getBaseActivity().finish();
                return;
            }
        }
    }
}
