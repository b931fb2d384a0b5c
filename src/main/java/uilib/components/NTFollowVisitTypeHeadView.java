/*
 * A header that shows a list of follow-up visit types and a received title that can be hidden.
 * setData builds a new adapter from the strings. refreshData and setSendClickListener act only on
 * that adapter, so they do nothing before the first setData.
 */
package uilib.components;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import java.util.List;

import uilib.components.list.ListViewForScrollView;

import unnamed.FollowUpVisitListPage;
import unnamed.FollowVisitTypeAdapter;
import unnamed.SkinManager;
import unnamed.ViewInflater;

public class NTFollowVisitTypeHeadView extends LinearLayout implements View.OnClickListener {


    private ListViewForScrollView listView;
    private NTTextView receivedTextView;
    private FollowVisitTypeAdapter adapter;

    public NTFollowVisitTypeHeadView(Context context, final AttributeSet attrs) {
        super(context, attrs);
        
        initView(context);
    }

    public NTFollowVisitTypeHeadView(Context context) {
        super(context);

        initView(context);
    }


    private void initView(Context context) {
        LinearLayout v = (LinearLayout) ViewInflater.inflate(R.layout.layout_follow_visit_type_head, null);
        listView = (ListViewForScrollView) SkinManager.findView(v, R.id.list_view);
        receivedTextView = (NTTextView) SkinManager.findView(v, R.id.tv_received);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(v, lp);
    }


    /**
     * 设置是否显示已收标题
     */
    public void setTitleVisible(boolean isVisible) {
        receivedTextView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setData(List<String> dataList) {
        // A null or empty list returns early and leaves any earlier adapter and its items in
        // place.
        if (dataList == null || dataList.size() <= 0) {
            return;
        }

        // Each call sets a one-pixel grey divider and replaces the adapter, so a send listener set
        // on the older adapter is not carried over.
        ColorDrawable dr = new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_gray_color));
        listView.setDivider(dr);
        listView.setDividerHeight(1);

        adapter = new FollowVisitTypeAdapter(getContext(), dataList);
        listView.setAdapter(adapter);
    }

    public void refreshData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The item click listener sits on the list view itself, so it survives a later setData.
     */
    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        if (listView != null)
            listView.setOnItemClickListener(listener);
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }


    /**
     * Call this after setData: calls made before then are dropped, and a later setData builds an
     * adapter without the listener.
     */
    public void setSendClickListener(FollowUpVisitListPage.OnSendClickListener listener) {
        if (adapter != null)
            adapter.setListener(listener);
    }
}
