/*
 * Header for an inquiry-template list: inflates a layout holding a list, a "special" row and a
 * received-title text. Clicks on the special row go to ActivityUtil.openInquiryTemplate with no
 * template and request code 1003. setData builds an InquiryTypeAdapter over the templates and
 * attaches it. refreshAdapter and setSendClickListener act only once setData has created that
 * adapter, so a send listener set before setData is ignored. Item clicks are attached directly to
 * the list view.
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

import cyviro.model.KModelInquiry;

import uilib.components.list.ListViewForScrollView;

import unnamed.ActivityUtil;
import unnamed.InquiryTypeAdapter;
import unnamed.QuestionnairePage;
import unnamed.SkinManager;
import unnamed.ViewInflater;

public class NTInquiryTypeHeadView extends LinearLayout implements View.OnClickListener{
	ListViewForScrollView templateListView;
	InquiryTypeAdapter adapter;
	LinearLayout specialLayout;
	NTTextView receivedView;
	public NTInquiryTypeHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public NTInquiryTypeHeadView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		LinearLayout view = (LinearLayout)ViewInflater.inflate(R.layout.layout_inquiry_type_head, null);
		templateListView = (ListViewForScrollView) SkinManager.findView(view,R.id.list_view);
		specialLayout = (LinearLayout) SkinManager.findView(view,R.id.ll_special);
		receivedView = (NTTextView) SkinManager.findView(view, R.id.tv_received);
		specialLayout.setOnClickListener(this);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_special:
				// The cast on null selects which openInquiryTemplate overload is called; 1003 is
				// passed through as the request code.
				ActivityUtil.openInquiryTemplate(getContext(), (KModelInquiry.KInquiryTemplate)null, 1003);
				break;
			default:
				break;
		}
		
	}

	public void setTitleVisible(boolean isVisible){
		receivedView.setVisibility(isVisible ? VISIBLE : GONE);
	}
	
	/**
	 * Showing or hiding the special row also always hides the received title.
	 */
	public void setCreateSpecialVisible(boolean isVisible) {
		specialLayout.setVisibility(isVisible ? VISIBLE : GONE);
		setTitleVisible(false);
	}

	public void setData(List<KModelInquiry.KInquiryTemplate> datas) {
		// A null or empty list returns early and leaves any earlier adapter and divider in place.
		if (datas == null || datas.size() <= 0) {
			return;
		}
		templateListView.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_gray_color)));
		// Rows are separated by a 1-pixel line in the item_gray_color skin colour.
		templateListView.setDividerHeight(1);
		adapter = new InquiryTypeAdapter(getContext(),datas);
		templateListView.setAdapter(adapter);
	}
	
	public void refreshAdapter(){
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		if (templateListView != null) {
			templateListView.setOnItemClickListener(listener);
		}
	}
	
	public void setSendClickListener(QuestionnairePage.SendClickListener listener) {
		if (adapter != null) {
			adapter.setOnInquiryClickListener(listener);
		}
	}
}
