/*
 * Shows a read-only expandable list of acupoint entries under a title, both supplied by the
 * caller. init reads the title and the list from the activity's show-id intent, falling back to
 * its launching intent, and then calls super.init. onCreate binds the list view and hands the
 * entries to an adapter, with every group opened and group taps consumed.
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

import unnamed.AcupointAdapter;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.TitleBar;

public class AdjunctAcupointDetailPage extends BasePage {

    @BindView(R.id.eList)
    ExpandableListView mListView;

    TitleBar contentView;
    AcupointAdapter adapter;

    /**
     * Stays empty until init reads the "name" extra.
     */
    String title="";
    List<KModelRecipel.KKbMpdEntity> points;
    public AdjunctAcupointDetailPage(Context context) {
        super(context, R.layout.layout_adjunct_acupoint);
    }


    @Override
    public BaseTitleBar createTitleBar() {
        contentView = new TitleBar(context, title, null, null, null, null, null, null, null, null);
        contentView.setup();
        return contentView;
    }
    @Override
    public void init(Intent intent){
        if (getBaseActivity().getShowIdItent() != null) {
            title = (String)getBaseActivity().getShowIdItent().getExtras().get("name");
            points = (List<KModelRecipel.KKbMpdEntity>) getBaseActivity().getShowIdItent().getExtras().getSerializable("obj0");
        }

        // When the show-id intent is absent or carries no "obj0" list, both the title and the
        // points are taken from the launching intent instead.
        if(points==null){
            title = (String)getBaseActivity().getIntent().getExtras().get("name");
            points = (List<KModelRecipel.KKbMpdEntity>) getBaseActivity().getIntent().getExtras().getSerializable("obj0");
        }
        super.init(intent);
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
        // points must be non-null by the time onCreate runs.
        adapter = new AcupointAdapter(context, points);
        adapter.setDisplayMode(1);
        mListView.setAdapter(adapter);

        // Groups 0 to points.size()-1 are expanded before the page is shown.
        for (int i=0; i<points.size(); i++) {
            mListView.expandGroup(i);
        }
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes the tap, so groups stay expanded.
                return true;
            }
        });

        // An empty ColorDrawable with zero height hides the group dividers, and the transparent
        // selector hides the press highlight.
        Drawable divider = new ColorDrawable();
        mListView.setDivider(divider);
        mListView.setDividerHeight(0);
        mListView.setSelector(R.color.transparent);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
