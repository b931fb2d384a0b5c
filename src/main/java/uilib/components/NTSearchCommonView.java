/*
 * One search-result section for a single category: user, doctor id, prescription or article. It
 * shows a title, an item list and a "see more" row. initView inflates the layout, finds its views,
 * and sets up the list with refresh, load-more, elastic scroll, focus and scrolling all turned
 * off. setData replaces the items, sets the Chinese title and hint for the given type, and shows
 * the see-more row only when there are at least two items. Tapping that row posts event 10071
 * through EventCenter, carrying the current type.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.List;

import uilib.components.list.NTRefreshListView;

import unnamed.EventCenter;
import unnamed.ItemListAdapter;
import unnamed.ListItem;
import unnamed.SkinManager;
import unnamed.ViewInflater;

public class NTSearchCommonView extends LinearLayout  implements View.OnClickListener {

	public static final int TYPE_USER = 1;//用户
	public static final int TYPE_DOCTOR_ID = 2;//医家号
	public static final int TYPE_PRESCRIPTION = 3;//处方
	public static final int TYPE_ARTICLE = 4;//文章

	private TextView titleView;
	private TextView hintView;
	private View hintLayout;
	private ItemListAdapter adapter;
	/**
	 * This list object is handed to the adapter at construction. setData clears and refills this
	 * same object and then notifies the adapter.
	 */
	private List<ListItem> items = new ArrayList<ListItem>();
	/**
	 * Holds the type from the last setData call, so the click event can report the category. It
	 * stays 0 until setData runs.
	 */
	private int type;
	
	public NTSearchCommonView(Context context){
		super(context);
		initView(context);
	}

	public NTSearchCommonView(Context context, AttributeSet attrs){
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context){
		
		LinearLayout hotpotBoard = (LinearLayout) ViewInflater.inflate(R.layout.layout_search_common, null);
		titleView = (TextView) SkinManager.findView(hotpotBoard, R.id.tv_title);
		hintView = (TextView) SkinManager.findView(hotpotBoard, R.id.tv_hint);
		hintLayout = SkinManager.findView(hotpotBoard, R.id.ly_hint);
		hintLayout.setOnClickListener(this);
		NTRefreshListView listView = (NTRefreshListView) SkinManager.findView(hotpotBoard, R.id.list_view);
		adapter = new ItemListAdapter(context, items, null);
		adapter.markForRefresh(true);
		listView.setVerticalScrollBarEnabled(false);
		listView.setFreshEnable(false);
		listView.setLoadEnable(false);
		listView.setEnableElasticityScroll(false);
		listView.setFocusable(false);
		listView.setFocusableInTouchMode(false);
		listView.setUnScroll(true);
		listView.setDivider(SkinManager.getInstance().getResources().getDrawable(R.drawable.list_divider_padding));// 设置分隔视图
		// Sets a one-pixel divider between rows.
		listView.setDividerHeight(1);
		listView.setIsEnablePerformanceModel(true);
		listView.setAdapter(adapter);
		
		this.addView(hotpotBoard,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ly_hint) {
			// Posted with a null sender and a one-element array holding the boxed type.
			EventCenter.getInstance().notify(null, 10071, new Object[]{type});
		}
	}

	public void setData(Object object, int type){
		// Clearing happens before the switch. An unknown type leaves the list empty, keeps the old
		// title and hint, and hides the hint row because num stays 0.
		items.clear();
		this.type = type;
		int num = 0;
		ArrayList<? extends ListItem> tempItems;
		switch (type){
			case TYPE_USER:
				titleView.setText("用户");
				hintView.setText("查看更多用户");
				// Unchecked cast, so a non-ArrayList object throws ClassCastException. A null
				// object gives an empty section with the hint row hidden.
				tempItems = (ArrayList<? extends ListItem>) object;
				if(tempItems != null){
					num = tempItems.size();
					items.addAll(tempItems);
				}
				break;
			case TYPE_DOCTOR_ID:
				titleView.setText("医家号");
				hintView.setText("查看更多医家号");
				tempItems = (ArrayList<? extends ListItem>) object;
				if(tempItems != null){
					num = tempItems.size();
					items.addAll(tempItems);
				}
				break;
			case TYPE_PRESCRIPTION:
				titleView.setText("处方");
				hintView.setText("查看更多处方");
				tempItems = (ArrayList<? extends ListItem>) object;
				if(tempItems != null){
					num = tempItems.size();
					items.addAll(tempItems);
				}
				break;
			case TYPE_ARTICLE:
				titleView.setText("文章");
				hintView.setText("查看更多文章");
				tempItems = (ArrayList<? extends ListItem>) object;
				if(tempItems != null){
					num = tempItems.size();
					items.addAll(tempItems);
				}
				break;
		}
		
		// For example, with one item num is 1 and the row is hidden. With two or more items the
		// row is shown.
		if(num >= 2){
			hintLayout.setVisibility(View.VISIBLE);
		} else {
			hintLayout.setVisibility(View.GONE);
		}
		
		// Must follow the in-place changes to items so that the list redraws with the new rows.
		adapter.notifyDataSetChanged();
	}


}
