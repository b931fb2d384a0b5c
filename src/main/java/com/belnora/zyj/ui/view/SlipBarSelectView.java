/*
 * Builds a two-tab switch that highlights one tab at a time. initView inflates the tab layout,
 * wires the two internal click listeners and selects the left tab. Each click restyles through
 * selectTab first and then passes the clicked view to any listener set from outside. Outside
 * listeners therefore only add behaviour and cannot skip the restyling.
 */
package com.belnora.zyj.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import uilib.components.NTTextView;

import unnamed.Logger;
import unnamed.SkinManager;

public class SlipBarSelectView extends LinearLayout {
	private static final String TAG = "SlipBarSelectView";

	public static final int TAB_LEFT = 1;
	public static final int TAB_RIGHT = TAB_LEFT + 1;
	
	/**
	 * Only TAB_LEFT (1) and TAB_RIGHT (2) change the styling. selectTab stores any other value
	 * without touching either tab.
	 */
	private int selectedTab = TAB_LEFT;
	
	private LinearLayout container = null;
	private NTTextView leftTab;
	private NTTextView rightTab;
	private View.OnClickListener externalLeftClickListener;	//外部注册的click监听事件
	private View.OnClickListener externalRightClickListener;

	public SlipBarSelectView(Context context) {
		super(context);
		initView();
	}
	
	public SlipBarSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initView attaches it.
	 */
	private OnClickListener leftTabClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			selectTab(TAB_LEFT);
			if(externalLeftClickListener!=null) {
				externalLeftClickListener.onClick(v);
			}
		}
	};
	
	private OnClickListener rightTabClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			selectTab(TAB_RIGHT);
			if(externalRightClickListener!=null) {
				externalRightClickListener.onClick(v);
			}
		}
	};

	private void selectTab(int tab) {
		Logger.d(TAG, "change()", selectedTab, tab);
		if (tab == selectedTab) {
			tab = selectedTab;
		}
		// The chosen tab gets one text style plus the slip_bar_selected background, and the other
		// tab gets the second style with no background. Both tabs are restyled on every call, even
		// when the tab is already selected, so a repeated click leaves the same look.
		switch (tab) {
			case TAB_LEFT:
				leftTab.setTextStyleByName("f24_white_s");
				rightTab.setTextStyleByName("f24_black");
				leftTab.setBackgroundResource(R.drawable.slip_bar_selected);
				rightTab.setBackgroundDrawable(null);
				break;
	
			case TAB_RIGHT:
				leftTab.setTextStyleByName("f24_black");
				rightTab.setTextStyleByName("f24_white_s");
				leftTab.setBackgroundDrawable(null);
				rightTab.setBackgroundResource(R.drawable.slip_bar_selected);
				break;

			default:
				break;
		}
		selectedTab = tab;
	}
	
	private void initView() {
		setOrientation(HORIZONTAL);
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		setBackgroundColor(SkinManager.getInstance().getResources().getColor(R.color.transparent_background));
		
		// The layout is inflated without a parent and added below with MATCH_PARENT in both
		// directions, so it fills this view.
		container = (LinearLayout) SkinManager.getInstance().inflate(getContext(), R.layout.layout_tab_slip_select_view, null);
		leftTab = (NTTextView) container.findViewById(R.id.select_tab1_text);
		rightTab = (NTTextView) container.findViewById(R.id.select_tab2_text);

		leftTab.setOnClickListener(leftTabClickListener);
		rightTab.setOnClickListener(rightTabClickListener);
		addView(container,
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
		
		leftTab.setText("全部订单");
		rightTab.setText("未消费");
				
		// This runs last because selectTab needs both tab views found above. The left tab starts
		// selected.
		selectTab(TAB_LEFT);
	}
	
	public void setTabLeftText(String s) {
		// Replaces the default label set in initView and leaves selection and styling unchanged.
		leftTab.setText(s);
	}
	
	public void setTabRightText(String s) {
		rightTab.setText(s);
	}
	
	public void setTabLeftOnClickListener(OnClickListener l) {	//为tabLeft注册点击事件监听器
		externalLeftClickListener = l;
	}
	
	public void setTabRightOnClickListener(OnClickListener l) {
		externalRightClickListener = l;
	}
	
	public interface OnTabSelectedListener {
		void onTabSelected(int index);
	};

}
