/*
 * Shows the members who have joined a group-buy (拼团) and lets the user either open one member's
 * registration or start a new group-buy. init reads the action, topic and member list from the
 * intent extras, then onCreate binds the views and initList fills the list, so onCreate relies on
 * init having set the member list. Tapping a member opens a registration page for result 132, and
 * onActivityResult decides from its answer whether this page closes. The start button checks the
 * time left before the deadline, then hands over to startRegistration.
 */
package com.belnora.zyj.ui.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.RegistrationActivity;
import com.belnora.zyj.ui.activity.RegistrationInfoActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelTopic;

import uilib.components.NTTextView;
import uilib.frame.BaseActivity;

import unnamed.ActivityUtil;
import unnamed.AlertDialogs;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.CollageAdapter;
import unnamed.TitleBar;
import unnamed.ImageUtils2;

/**
 * 参加拼团的记录列表
 */
public class CollageMembersPage extends BasePage {
	private KModelTopic.KAction action;
	private KModelCell.KTopic topic;
	@BindView(R.id.listview)
	ListView mListView;
	@BindView(R.id.ll_default_empty)
	LinearLayout mLinearLayoutDefaultEmpty;
	@BindView(R.id.tv_start)
	NTTextView mNTTextViewStart;
	@BindView(R.id.tv_cancel)
	NTTextView mNTTextViewCancel;
	/**
	 * The same list backs the adapter and the item-click lookup, so a row position indexes it
	 * directly.
	 */
	private List<KModelBase.KCollageInfo> members;

	public CollageMembersPage(Context context) {
		super(context, R.layout.layout_collage_members);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		return new TitleBar(context);
	}

	@Override
	public void init(Intent intent) {
		// Extras from the show-id intent win. If they carry no member list, all three values are
		// read again from the activity's own intent, which replaces action and topic as well.
		if (getBaseActivity().getShowIdItent() != null) {
			action = (KModelTopic.KAction) getBaseActivity().getShowIdItent().getExtras().get("KAction");
			topic = (KModelCell.KTopic) getBaseActivity().getShowIdItent().getExtras().get("KTopic");
			members = (ArrayList<KModelBase.KCollageInfo>) getBaseActivity().getShowIdItent().getExtras().get("v1");
		}
		if (members == null) {
			action = (KModelTopic.KAction) getBaseActivity().getIntent().getExtras().get("KAction");
			topic = (KModelCell.KTopic) getBaseActivity().getIntent().getExtras().get("KTopic");
			members = (ArrayList<KModelBase.KCollageInfo>) getBaseActivity().getIntent().getExtras().get("v1");
		}
		// The fields are filled before super.init, so the base class runs with action, topic and
		// members already set.
		super.init(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this, view);
		initList();
	}

	public void initList() {
		// A tap on the page's root view that no child handles closes the host activity.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBaseActivity().finish();
			}
		});
		// Relies on init having supplied a member list; an empty list shows the empty view
		// instead of the list.
		if (members.size() > 0) {
			mListView.setVisibility(View.VISIBLE);
			mLinearLayoutDefaultEmpty.setVisibility(View.GONE);
			final CollageAdapter adapter = new CollageAdapter(context, members, R.layout.list_item_collage_info);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					KModelBase.KCollageInfo collageInfo = members.get(position);
					Intent intent = new Intent(context, RegistrationActivity.class);
					intent.putExtra("show.id", RegistrationActivity.REGISTRATION_PAGE_6);
					intent.putExtra("KAction", action);
					intent.putExtra("KTopic", topic);
					intent.putExtra("v1", collageInfo);
					// Request code 132 is matched in onActivityResult, which decides whether this
					// page closes once the registration screen returns.
					ActivityUtil.startActivityResult((BaseActivity) context, intent, 132);
				}
			});
			mListView.setAdapter(adapter);
			// Up to four rows wrap their content, and five or more get a fixed 260dp height; for
			// example, 6 members show in a 260dp list that scrolls.
			if (members.size() > 4) {
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ImageUtils2.dpToPx(context, 260.0F));
				mListView.setLayoutParams(layoutParams);
			} else {
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				mListView.setLayoutParams(layoutParams);
			}
		} else {
			mListView.setVisibility(View.GONE);
			mLinearLayoutDefaultEmpty.setVisibility(View.VISIBLE);
		}
	}

	@OnClick({R.id.tv_start, R.id.tv_cancel})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_start:
				long nowDate = System.currentTimeMillis();
				long endDate = action.getCollageEndTime();
				// Five hours is 18,000,000 ms. With 4 hours left (14,400,000 ms) the warning
				// dialog appears, and a deadline already passed gives a negative gap, which shows
				// it too. Choosing cancel leaves the page as it is.
				if (endDate - nowDate < (5 * 60 * 60 * 1000)) {
					AlertDialogs.showGravityAlert(context, 0, "提醒", "距离拼团截止时间仅剩5小时，继续发起拼团吗？", 17, "取消",
							new String[]{"发起拼团"}, new AlertDialogs.ConfirmListener() {
								@Override
								public void confirm(String tag) {
									startRegistration();
								}

								@Override
								public void cancel() {
								}
							}, true, 0);
				} else {
					startRegistration();
				}
				break;
			case R.id.tv_cancel:
				getBaseActivity().finish();
				break;
		}
	}

	private void startRegistration() {
		Intent intent = new Intent(context, RegistrationInfoActivity.class);
		intent.putExtra("KAction", action);
		// The price passed on carries only the discount fee, set to the action's group-buy price.
		intent.putExtra("KPrice", KModelTopic.KPrice.newBuilder().setDiscountFee(action.getCollagePrice()).build());
		intent.putExtra("KTopic", topic);
		intent.putExtra("v2", new ArrayList<>());
		intent.putExtra("v0", true);
		intent.putExtra("v1", "");
		ActivityUtil.startActivity(context, intent);
		// This page closes right after launching, so going back from the registration screen skips
		// the member list.
		getBaseActivity().finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 132:
				// RESULT_OK is passed on to the caller before closing; RESULT_CANCELED only
				// closes. Any other code leaves the page open.
				if (Activity.RESULT_OK == resultCode) {
					getBaseActivity().setResult(Activity.RESULT_OK);
					getBaseActivity().finish();
				} else if (resultCode == Activity.RESULT_CANCELED) {
					getBaseActivity().finish();
				}
				break;
		}
	}
}
