/*
 * Hosts a consultation screen as a two-tab pager: tab 0 shows the patient's record, and tab 1
 * shows either the live chat fragment or, for a finished consultation, its detail page. onCreate
 * must run initTopView before initView, because initTopView reads the advisory from the intent
 * extras and initFragmentList uses it to choose the second page. Listeners in both directions keep
 * the tab bar and the pager in step. The public static activityInstance and hasSend fields are set
 * and reset here as the activity is created, paused and destroyed.
 */
package com.base.emchat.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.base.emchat.EMChatEngine;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.ChatHistoryActivity;
import com.belnora.zyj.ui.activity.PatientDetailActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KRegist;
import cyviro.model.KModelAdvisory;
import cyviro.model.KModelCell;

import uilib.components.NTTextView;
import uilib.frame.BaseActivity;
import uilib.pages.scrollablelayoutlib.RecipelTabViewGroup;
import uilib.pages.scrollablelayoutlib.TTHomeViewPager;

import unnamed.ActivityUtil;
import unnamed.AdvisoryDetailFragment;
import unnamed.NetworkEngine;
import unnamed.BasePage;
import unnamed.AlertDialogs;
import unnamed.PatientInfoFragment;

/**
 * 聊天主界面，在此界面加入档案和咨询切换功能
 */
public class ChatActivity extends BaseActivity {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this instance, so
	 * destroying an older instance after a newer one was created does not clear the newer
	 * reference.
	 */
	public static ChatActivity activityInstance;
	/**
	 * This class only resets it to false, on every pause and every destroy; nothing here sets it
	 * to true.
	 */
	public static boolean hasSend=false;
	KModelAdvisory.KAdvisory advisory;
	private EaseChatFragment chatFragment;
	/**
	 * Group id of the advisory. It stays null when the intent has no advisory, so onNewIntent then
	 * always restarts the screen.
	 */
	String toChatUsername;
	private ImageView topIv;
	private NTTextView title_name;
	private TTHomeViewPager mViewPager;
	private List<Fragment> mSweepListViews;
	private RecipelTabViewGroup mTabView;
	private CommonViewPagerAdapter viewPagerAdapter;
	/**
	 * Tab titles in page order: patient record first, then consultation.
	 */
	private String NAMESTRING[] = { "档案", "咨询" };

	/**
	 * Built on the first click of the top-right icon and reused on later clicks.
	 */
	private Dialog mDialogTools;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_patient_consult);
		activityInstance = this;
		chatFragment = new ChatFragment();
		// Created before initView because initFragmentList may add this fragment as the second
		// page; it receives all of the intent's extras.
		chatFragment.setArguments(getIntent().getExtras());
		// connect to chat server
		if (NetworkEngine.getInstance().isLoggedIn()) {
			EMChatEngine.getInstance().loginEmchat(NetworkEngine.getInstance().getCurrentUser().getUserName());
		}
		initTopView();
		initView();
	}

	/**
	 * 初始化标题栏
	 */
	private void initTopView() {
		// getExtras() must not be null here, since get is called on it directly. Without a
		// "KAdvisory" extra the method returns before the back button or the title are bound.
		advisory = (KModelAdvisory.KAdvisory) getIntent().getExtras().get("KAdvisory");
		if (advisory == null) {
			return;
		}
		toChatUsername = advisory.getGroupid();
		ImageView back = (ImageView) findViewById(R.id.left_top_return);
		title_name = (NTTextView) findViewById(R.id.title_name);
		topIv = (ImageView) findViewById(R.id.right_top_iv);
		// The menu icon is hidden, so the listener below runs only if the icon is made visible
		// again.
		topIv.setVisibility(View.GONE);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String[] name = {"查看患者", "查看本次咨询记录"};
				if (mDialogTools == null) {
					mDialogTools = AlertDialogs.showListDialog(ChatActivity.this, "", name, new AlertDialogs.SelectionListener() {
						@Override
						public void confirm(String msg) {
							// The chosen item is matched by its label text, so these strings must
							// stay equal to the entries in name.
							if ("查看本次咨询记录".equals(msg)) {
								Intent intent = new Intent(ChatActivity.this, ChatHistoryActivity.class);
								intent.putExtra("show.id", 1);
								// The whole extras Bundle is passed under "KAdvisory", not the
								// advisory object itself.
								intent.putExtra("KAdvisory", getIntent().getExtras());
								ActivityUtil.startActivity2(ChatActivity.this, intent);
							} else if ("查看患者".equals(msg)) {
								gotoPatientDetailPage();
							}
						}
					}, null);
				}
				mDialogTools.show();
			}
		});
		// getPatient() is assumed to be non-null. The title stays unchanged when the patient has
		// no user id.
		KRegist.KUserId patientUserId = advisory.getPatient().getUserId();
		if (patientUserId != null) {
			title_name.setText(patientUserId.getNickName());
		}


	}

	/**
	 * 跳转到患者详情界面
	 */
	private void gotoPatientDetailPage(){
		Intent intent = new Intent(ChatActivity.this, PatientDetailActivity.class);
		intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
		// Reached only from the menu, and the menu is set up only when advisory was non-null.
		intent.putExtra("KPatient.id", advisory.getPatient().getId());
		ActivityUtil.startActivity2(ChatActivity.this, intent);

	}

	/**
	 * 初始化标题栏底部的布局
	 */
	protected void initView() {
		mTabView=(RecipelTabViewGroup)findViewById(R.id.top_tab_view);
		mTabView.setChoosePageListener(new RecipelTabViewGroup.PageChooseListener() {
			@Override
			public void onPageChoose(int position) {
				mViewPager.setCurrentItem(position,true);
			}
		});

		mViewPager=(TTHomeViewPager)findViewById(R.id.sweep_view_pager);
		// A limit of 2 keeps both pages in memory, so the chat is not torn down while the record
		// tab is shown.
		mViewPager.setOffscreenPageLimit(2);
		initFragmentList();
		// Titles are set before the adapter so that tab indexes match page indexes 0 and 1.
		mTabView.setTabTitles(NAMESTRING);
		viewPagerAdapter = new CommonViewPagerAdapter(getSupportFragmentManager(), mSweepListViews);
		mViewPager.setAdapter(viewPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Mirrors the tab listener above: a swipe updates the tab bar, and a tab tap moves
				// the pager.
				mTabView.selectTab(position);
			}
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * 在此处设置添加fragment
	 */
	private void initFragmentList() {
		mSweepListViews = new ArrayList<Fragment>();
		// Without a consultation the patient comes from the "KPatient" extra, if any.
		mSweepListViews.add(PatientInfoFragment.newInstance(advisory != null ? advisory.getPatient()
				: (KModelCell.KPatient) getIntent().getSerializableExtra("KPatient")));

		// A finished consultation gets its detail page instead of the chat, so in that case
		// chatFragment is never added to the pager.
		if (advisory != null && advisory.getStatus() == KModelAdvisory.EAdvisoryStatus.EAS_Finish) {
			mSweepListViews.add(AdvisoryDetailFragment.newInstance(advisory, true));
		} else {
			mSweepListViews.add(chatFragment);
		}
	}

	/**
	 * What the chat started from this activity (the health report, the patient's page) answers
	 * here; the chat fragment was added to the pager by hand, so it is handed on to it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The support FragmentActivity stores a fragment's request index in the upper 16 bits of
		// requestCode. Only codes whose upper bits are zero, which the activity itself started,
		// are forwarded. For example, 5 >> 16 is 0, so that result is passed on, while 0x10005 >>
		// 16 is 1, so that result is left to the fragment manager.
		if (requestCode >> 16 == 0 && chatFragment != null) {
			chatFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		hasSend=false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (activityInstance == this) {
			activityInstance = null;
		}
		hasSend=false;
	}

	@Override
	public void onNewIntent(Intent intent) {
		// make sure only one chat activity is opened
        String username = intent.getStringExtra("userId");
        // A null "userId" extra or a different user finishes this screen and starts a new one with
        // the intent. Only the same chat partner reuses this instance.
        if (username != null && username.equals(toChatUsername))
        	super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }

	}

	/**
	 * fragment适配器
	 */
	public class CommonViewPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Holds the caller's list reference, so getItem and getCount see any pages added to that
		 * list.
		 */
		private List<Fragment> mFragments = null;

		public CommonViewPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments){
			super(fragmentManager);
			this.mFragments = fragments;
		}

		@Override
		public Fragment getItem(int i) {
			return mFragments.get(i);
		}

		@Override
		public int getCount() {
			return mFragments != null ? mFragments.size() : 0;
		}
	}

	@Override
	public BasePage createView() {
		// The layout is set with setContentView in onCreate, so no page is built through this
		// hook.
		return null;
	}
}
