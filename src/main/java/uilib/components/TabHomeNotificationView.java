/*
 * Shows a refreshable list of notification items, or an empty-tips layout when there are none. The
 * items list is owned here and handed to ItemListAdapter in setupListView. refreshData and
 * refreshAllItems change that same list and then call notifyDataSetChanged so the list view
 * redraws. setupListView runs at the end of initView, after the list view is found, so the adapter
 * exists before any public method runs.
 */
package uilib.components;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.List;

import uilib.components.list.NTRefreshListView;

import unnamed.SkinManager;
import unnamed.ItemListAdapter;
import unnamed.ListItem;
import unnamed.NotificationListItem;
import unnamed.ViewInflater;
import unnamed.ImageUtils2;
import unnamed.Logger;

public class TabHomeNotificationView extends LinearLayout {


	private final static String TAG = "TabHomeNotificationView";

	private NTRefreshListView listView;
	private LinearLayout emptyLayout;
	/**
	 * This list is passed to the adapter in setupListView and is changed in place by refreshData.
	 */
	private List<ListItem> items = new ArrayList<ListItem>();
	private ItemListAdapter adapter;

	public TabHomeNotificationView(Context context) {
		super(context);
		initView(context);
	}

	public TabHomeNotificationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// 布局
		LayoutParams baseP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		baseP.gravity = Gravity.CENTER_VERTICAL;
		setLayoutParams(baseP);

		setOrientation(LinearLayout.VERTICAL);

		// 主容器
		LinearLayout mainLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_tab_home_notification_view, null);
		listView = (NTRefreshListView) mainLayout.findViewById(R.id.ntlistview);
		emptyLayout = (LinearLayout) mainLayout.findViewById(R.id.layout_empty_tips);
		addView(mainLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setupListView();
	}

	public void setOnClickEmpty(OnClickListener listener) {
		emptyLayout.setOnClickListener(listener);
	}

	public NTRefreshListView getListView() {
		return listView;
	}

	public int getTopicSize() {
		return items.size();
	}

	public void refreshData(List<NotificationListItem> objs) {
		Logger.d(TAG,"refreshDataMode()");
		// Null or empty input only swaps which layout is visible. items and the adapter are left
		// as they were, so getTopicSize still returns the previous count.
		if (objs == null || objs.size() <=0) {
			emptyLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			items.clear();
			if (objs != null) {
				Logger.d(TAG,"refreshDataMode()", objs.size());
				// NotificationListItem elements are added to a ListItem list, so they are ListItem
				// subtypes.
				items.addAll(objs);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Each item refreshes itself first, then a single notification redraws the list.
	 */
	public void refreshAllItems() {
		Logger.d(TAG,"refreshAllItem()");
		for (ListItem item : items) {
			item.refresh();
		}
		adapter.notifyDataSetChanged();
	}
	
	public void setSelection(int position) {
		listView.setSelection(position);
	}


	public void setResultType(int type) {
		listView.setResultType(type);
	}


	private void setupListView() {
		listView.setLoadEnable(false);
		listView.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_gray_color)));
		// Converts 8 dp to pixels, because the divider height is given in pixels.
		listView.setDividerHeight(ImageUtils2.dpToPx(getContext(), 8f));
		adapter = new ItemListAdapter(getContext(), items, null);
		listView.setIsEnablePerformanceModel(true);
		listView.setAdapter(adapter);
	}
}
