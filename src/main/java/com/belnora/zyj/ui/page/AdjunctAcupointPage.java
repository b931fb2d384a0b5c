/*
 * Shows the caller's list of matching acupoint groups under a fixed title. init calls super.init
 * first and then reads the list from the "obj0" extra, preferring the show-id intent over the
 * launching intent. onCreate binds the list view and fills it, with all groups expanded and taps
 * on group headers consumed.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;

import java.util.List;

import cyviro.model.KModelRecipel;

import unnamed.AdjunctAcupointAdapter;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.TitleBar;

public class AdjunctAcupointPage extends BasePage {

    @BindView(R.id.eList)
    ExpandableListView mListView;

    TitleBar contentView;
    AdjunctAcupointAdapter adapter;
    /**
     * Stays null when neither intent has an "obj0" list; initListView then returns without setting
     * an adapter.
     */
    List<KModelRecipel.KKbMatchPoint> matchPoints;

    public AdjunctAcupointPage(Context context) {
        super(context, R.layout.layout_adjunct_acupoint);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        contentView = new TitleBar(context, "常用配穴", null, null, null, null, null, null, null, null);
        contentView.setup();
        return contentView;
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        // The launching intent is consulted only when the show-id intent is absent or yields no
        // list.
        if (getBaseActivity().getShowIdItent() != null) {
            matchPoints = (List<KModelRecipel.KKbMatchPoint>) getBaseActivity().getShowIdItent().getExtras().getSerializable("obj0");
        }
        if(matchPoints==null) {
            matchPoints = (List<KModelRecipel.KKbMatchPoint>) getBaseActivity().getIntent().getExtras().getSerializable("obj0");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this, view);

        initViews();
    }

    private void initViews() {
        initListView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initListView() {
        if(matchPoints==null){
            return;
        }
        adapter = new AdjunctAcupointAdapter(context, matchPoints);
        mListView.setAdapter(adapter);

        // Every group index up to matchPoints.size()-1 is expanded, and the click listener below
        // returns true, so a tap cannot collapse a group.
        for (int i = 0; i < matchPoints.size(); i++) {
            mListView.expandGroup(i);
        }
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });

        // Empty drawables for both the group and the child dividers, at zero height, remove the
        // lines between rows.
        mListView.setDivider(new ColorDrawable());
        mListView.setChildDivider(new ColorDrawable());
        mListView.setDividerHeight(0);
        mListView.setSelector(R.color.transparent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
