/*
 * Hosts a bottom tab bar with four selectable tabs and a centre add button, swapping tab fragments
 * inside fl_content and reshaping one shared search title bar for each tab. onCreate registers one
 * Observer for many EventCenter keys, binds the audio service and the views, builds the tabs, and
 * starts the data loads only if the user is logged in. Event handlers mostly post work to the UI
 * thread, fetch a tab's fragment from FragmentSwitcher by index and forward the call. currentTab,
 * the selected icon and title, unreadCount and headerBar are shared by the tab, badge and sign-in
 * code, and headerBar must exist before any of them runs.
 */
package com.belnora.zyj.ui.page;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.base.common.ThreadPool.TPRunnable;
import com.base.emchat.EMChatEngine;
import com.base.media.music.service.AudioPlayService;
import com.google.protobuf.GeneratedMessage;
import com.qrcode.QRCodeLoginWebActivity;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.NotificaionActivity;
import com.belnora.zyj.ui.activity.SearchActivity;
import com.belnora.zyj.ui.activity.SelectIdentityActivity;
import com.belnora.zyj.ui.activity.TakeTopicActivity;
import com.belnora.zyj.ui.activity.ZYJLoginActivity;
import com.belnora.zyj.ui.fragment.MeFragment;
import com.belnora.zyj.ui.main.MainActivity;
import com.belnora.zyj.ui.view.SegmentView;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelTeam;
import cyviro.model.KModelTopic;
import cyviro.model.KModelUpdate;

import unnamed.ActivityUtil;
import unnamed.ActivityUtil2;
import unnamed.AdvisoryConversationFragment;
import unnamed.Base64Codec;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.BitmapCacheManager;
import unnamed.CommonEngine;
import unnamed.CourseFragment;
import unnamed.DateUtil;
import unnamed.EventCenter;
import unnamed.AppUpdater;
import unnamed.FragmentSwitcher;
import unnamed.HomeFragment;
import unnamed.ImageUtils2;
import unnamed.IpPlot;
import unnamed.Logger;
import unnamed.MessageDispatcher;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.PageUtil;
import unnamed.PrefsManager;
import unnamed.SearchTitleBar;
import unnamed.SignInfoDao;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.TopicEngine;

public class MainPage3 extends BasePage {

	/**
	 * These indexes address both tabViews and the fragments in FragmentSwitcher. TAB_PUBLISH has
	 * no tab view of its own, and showTab maps it to TAB_HOME.
	 */
	public static final int TAB_HOME = 0;
	public static final int TAB_DYNAMIC = 1;
	public static final int TAB_WORK = 2;
	public static final int TAB_ME = 3;
	public static final int TAB_PUBLISH = 4;

	private static final String TAG = "MainPage3";

	@BindView(R.id.tab_home_icon)
	ImageView tabHomeIcon;
	@BindView(R.id.tab_home_title)
	TextView tabHomeTitle;
	@BindView(R.id.tab_community)
	RelativeLayout tabCommunity;
	@BindView(R.id.tab_dynamic_icon)
	ImageView tabDynamicIcon;
	@BindView(R.id.tab_dynamic_title)
	TextView tabDynamicTitle;
	@BindView(R.id.update_tip_dynamic)
	ImageView updateTipDynamic;
	@BindView(R.id.tab_dynamic)
	RelativeLayout tabDynamic;
	@BindView(R.id.tab_add_icon)
	ImageView tabAddIcon;
	@BindView(R.id.tab_add)
	RelativeLayout tabAdd;
	@BindView(R.id.tab_work_icon)
	ImageView tabWorkIcon;
	@BindView(R.id.tab_work_title)
	TextView tabWorkTitle;
	@BindView(R.id.update_tip_chat)
	ImageView updateTipChat;
	@BindView(R.id.update_tip_work)
	ImageView updateTipWork;
	@BindView(R.id.tab_work)
	RelativeLayout tabWork;
	@BindView(R.id.tab_me_icon)
	ImageView tabMeIcon;
	@BindView(R.id.tab_me_title)
	TextView tabMeTitle;
	@BindView(R.id.update_tip_me)
	ImageView updateTipMe;
	@BindView(R.id.tab_me)
	RelativeLayout tabMe;
	@BindView(R.id.main_tab)
	LinearLayout mainTab;
	@BindView(R.id.fl_content)
	FrameLayout flContent;

	/**
	 * The four tab roots in the order of the tab constants. showTab casts child 0 of each to
	 * ImageView and child 1 to TextView, so every tab layout must keep that order.
	 */
	private View[] tabViews;
	private FragmentSwitcher fragmentPager;
	/**
	 * init overwrites this from the launching intent, and showTab keeps it in step with the
	 * fragment on screen.
	 */
	private int currentTab = TAB_HOME;

	/**
	 * Remembered so that showTab can clear the old tab's selected state before it marks the new
	 * one.
	 */
	private View selectedIcon;
	private View selectedTitle;

	/**
	 * Counts back presses that have no key repeat since the last onResume, which resets it to 0.
	 */
	private int backPressCount = 0;

	/**
	 * Becomes true only when PageUtil.checkBindPhone returns false. After that, checkTabAccess
	 * skips the check for the work tab.
	 */
	boolean workTabChecked = false;

	private Toast toast;

	private AudioPlayService musicService;

	/**
	 * One listener handles every key registered in onCreate and switches on the key. Fragment and
	 * view work is posted to the UI thread through runInUiThread rather than done inline.
	 */
	private Observer observer = new Observer() {
		@Override
		public void onNotify(Object sender, int key, Object... args) {
			switch (key) {
			case 10001:
				Logger.d(TAG, "MODE_REGIST_SUCCEED");

				// On the key logged as registration success, this repeats the startup loads that
				// onCreate runs only for a user who is already logged in. It then re-shows the
				// current tab and resets the home, course and advisory fragments on the UI thread.
				MessageDispatcher.getInstance().init();
				CommonEngine.getInstance().fetchClassroomPage();
				checkSignIn();
				CommonEngine.getInstance().fetchBeforeRecipelRecord();
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {

					@Override
					public void run() {
						ActivityUtil.openMainPage();
						// selectTab rather than showTab, so the login gate and the tab access
						// check run again.
						selectTab(currentTab);
						HomeFragment homeFragment = (HomeFragment) fragmentPager.getFragment(TAB_HOME);
						if (homeFragment != null) {
							homeFragment.showFirstPage();
							homeFragment.hideSecondPage();
						}
						// Fragment indexes 1 and 2 are TAB_DYNAMIC and TAB_WORK.
						CourseFragment courseFragment = (CourseFragment) fragmentPager.getFragment(1);
						if (courseFragment != null) {
							courseFragment.pauseCourseList();
						}
						AdvisoryConversationFragment advisoryFragment = (AdvisoryConversationFragment) fragmentPager.getFragment(2);
						if (advisoryFragment != null) {
							advisoryFragment.refreshAdInfo();
						}
					}
				}));

				break;

			case 10015:
				Logger.d(TAG, "MODE_TOPIC_DELETE_SUCCEED");
				final KModelCell.KTopic topic = (KModelCell.KTopic) args[0];
				if (topic == null) {
					return;
				}
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {

					@Override
					public void run() {
					}
				}));

				break;

			case 10005:
				Logger.d(TAG, "MODE_UNREGIST_SUCCEED");
				// Mirrors the registration case in reverse: it returns to the home tab, hides the
				// home fragment's first page, resumes the course list and clears the advisory
				// data.
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {

					@Override
					public void run() {
						ActivityUtil.openMainPage();
						selectTab(TAB_HOME);
						HomeFragment homeFragment = (HomeFragment) (fragmentPager.getFragment(TAB_HOME));
						if (homeFragment != null) {
							homeFragment.hideFirstPage();
						}
						CourseFragment courseFragment = (CourseFragment) fragmentPager.getFragment(1);
						if (courseFragment != null) {
							courseFragment.resumeCourseList();
						}
						AdvisoryConversationFragment advisoryFragment = (AdvisoryConversationFragment) fragmentPager.getFragment(2);
						if (advisoryFragment != null) {
							advisoryFragment.clearAssistantData();
						}
					}
				}, "退出登录刷新手记页面"));
				break;
			case 10010:
				Logger.d(TAG, "MODE_NOTE_PUBLIC_TOPIC_SUCCEED");
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {

					@Override
					public void run() {
						ActivityUtil.openMainPage();
						// showTab displays TAB_PUBLISH as the home tab, and the home fragment is
						// then switched to category 21.
						selectTab(MainPage3.TAB_PUBLISH);
						HomeFragment homeFragment = (HomeFragment) (fragmentPager.getFragment(TAB_HOME));
						if (homeFragment != null) {
							homeFragment.selectCategory(21);
						}
					}
				}));
				break;

			case 10003:
				// args[1] is unboxed from Boolean, so a null there throws. openIdentitySelect runs
				// on the notifying thread; it is not posted.
				final KModelBase.KUserInfo info = (KModelBase.KUserInfo) args[0];
				final boolean first = (Boolean) args[1];
				Logger.d(TAG, "MODE_GETUSERINFO_SUCCEED", info, first);
				if (first) {
					openIdentitySelect(info);
				}
				break;
			case 10030:
				Logger.d(TAG, "MODE_BAR_ITEMS");
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {

					@Override
					public void run() {
						HomeFragment homeFragment = (HomeFragment) fragmentPager.getFragment(TAB_HOME);
						if (homeFragment == null) {
							return;
						}

						homeFragment.showSecondPage();
					}
				}));

				break;
			case 10034:
				// The count is kept in a field, because setupHeaderForTab and refreshChatBadge add
				// it to the chat count. For example, 4 stored here plus a chat count of 6 shows a
				// badge of 10. The sum is taken before posting, so the runnable uses the value
				// from this moment.
				unreadCount = (Integer) args[0];

				Logger.d(TAG, "MODE_NOTIFICATION_UNSHOWED_ALL", unreadCount);
				final int count = unreadCount + getUnreadCount();
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {

					@Override
					public void run() {
						headerBar.setUpdateTipCount(count);
						AdvisoryConversationFragment advisoryFragment = (AdvisoryConversationFragment) fragmentPager.getFragment(2);
						if (advisoryFragment != null) {
							advisoryFragment.refreshAssistant();
						}
					}
				}));
				break;
			case 10037:
				Logger.d(TAG, "MODE_APP_CHECK_UPDATE");
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {

					@Override
					public void run() {
						// args is read inside the runnable, which uses the varargs array it
						// captured. Only URL types 0 and 1 reach AppUpdater, and any other type is
						// ignored.
						KModelUpdate.SCCheckUpdateApp data = (KModelUpdate.SCCheckUpdateApp) args[0];
						if ((data.getUrlType() != 0)
								&& (data.getUrlType() != 1)) {
							return;
						}
						AppUpdater.handleUpdate(data, context);
					}
				}));
				break;
			case 10050:
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {

					@Override
					public void run() {
						refreshChatBadge();
					}
				}));
				break;
			case 10063:
				Logger.d(TAG, "MODE_MIAN_TAB");
				String sid = (String) args[0];
				// args[0] arrives as a string. parseInt throws NumberFormatException for a
				// non-numeric value, and nothing is posted in that case.
				final int tabIndex = Integer.parseInt(sid);
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {

					@Override
					public void run() {
						ActivityUtil.openMainPage();
						selectTab(tabIndex);
					}
				}));

				break;
			case 10053:
				final KModelCell.KTopic topic2 = (KModelCell.KTopic) args[0];
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {

					@Override
					public void run() {
						HomeFragment homeFragment3 = (HomeFragment) fragmentPager.getFragment(TAB_HOME);
						if (homeFragment3 == null) {
							return;
						}
						homeFragment3.dispatchTopic(topic2);
					}
				}));
				break;
			case 10054:
				final KRegist.KUserId event = (KRegist.KUserId) args[0];
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {

					@Override
					public void run() {
						HomeFragment homeFragment4 = (HomeFragment) fragmentPager.getFragment(TAB_HOME);
						if (homeFragment4 == null) {
							return;
						}
						homeFragment4.dispatchEvent(event);
					}
				}));
				break;
			case 10062:
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {

					@Override
					public void run() {
						checkSignIn();
					}
				}));
				break;
			case 10067:
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {

					@Override
					public void run() {
						loadSearchHint();
					}
				}));
				break;
			case 10070:
				final KModelTeam.KTeam team = (KModelTeam.KTeam) args[0];
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {

					@Override
					public void run() {
						HomeFragment homeFragment4 = (HomeFragment) fragmentPager.getFragment(TAB_HOME);
						if (homeFragment4 == null) {
							return;
						}
						homeFragment4.dispatchEvent(team);
					}
				}));
				break;
			case 10103:
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {

					@Override
					public void run() {
						refreshChatBadge();
					}
				}));
				break;
			case 10129:
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
					@Override
					public void run() {
						// Hides the work tab's dot and the advisory fragment's tip together, so
						// the two stay in step.
						updateTipWork.setVisibility(View.GONE);
						AdvisoryConversationFragment advisoryFragment = (AdvisoryConversationFragment) fragmentPager.getFragment(TAB_WORK);
						if (advisoryFragment != null) {
							advisoryFragment.setUpdateTip(View.GONE);
						}
					}
				}));
				break;
			case 10130:
				// Expects two Booleans and an int. The "me" dot is hidden only when both flags are
				// false, while the fragment's tip is hidden every time, with tipCount passed
				// along.
				final boolean firstWelfareCenter = (Boolean) args[0];
				final boolean firstMyResume = (Boolean) args[1];
				final int tipCount = (int) args[2];
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
					@Override
					public void run() {
						if (!firstMyResume && !firstWelfareCenter) {
							updateTipMe.setVisibility(View.GONE);
						}
						MeFragment fragment = (MeFragment) fragmentPager.getFragment(TAB_ME);
						if (fragment != null) {
							fragment.setTipVisibility(View.GONE, tipCount);
						}
					}
				}));
				break;
			case 10096:

				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
					@Override
					public void run() {
						MeFragment fragment = (MeFragment) fragmentPager.getFragment(TAB_ME);
						if (fragment != null) {
							fragment.reloadAvatar();
						}
					}
				}));
				break;
			default:
				break;
			}
		}
	};

	private SearchTitleBar headerBar;

	public MainPage3(Context context) {
		super(context, R.layout.layout_main_page);
	}

	/**
	 * Only TAB_WORK has a check. While checkBindPhone keeps returning true, it is called on every
	 * selection of that tab. Once it returns false, workTabChecked becomes true and later
	 * selections skip it.
	 */
	private void checkTabAccess(int tabIndex) {
		switch (tabIndex) {
		case TAB_WORK:
			if (!workTabChecked) {
				workTabChecked = !PageUtil.checkBindPhone(context);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the cached hint right away and asks CommonEngine for fresh hot words.
	 */
	public void refresh() {
		loadSearchHint();
		CommonEngine.getInstance().fetchHotWords();
	}

	private void loadSearchHint() {
		// If the stored value is empty, the hint set in createTitleBar stays.
		String hotWord = PrefsManager.getInstance().getPrefs("settings").getString("search_hot_word");
		if (!StringUtils.isEmpty(hotWord)) {
			headerBar.setSearchHint(hotWord);
		}
	}

	/**
	 * Returns the registration state. When logged in, it logs into the chat engine with the user
	 * name on every call. When not, it opens the login activity unless MainActivity reports one of
	 * its dialogs showing. The cast requires the base activity to be a MainActivity.
	 */
	private boolean ensureLoggedIn() {
		boolean login = NetworkEngine.getInstance().isRegistered();
		if (login) {
			KRegist.KUserId user = NetworkEngine.getInstance().getUserId();
			EMChatEngine.getInstance().loginEmchat(user.getUserName());

		} else {
			MainActivity activity = (MainActivity) getBaseActivity();
			if (!activity.dialogShowing && !activity.removedDialogShowing) {
				Intent intent = new Intent(context, ZYJLoginActivity.class);
				ActivityUtil.openIntent(getBaseActivity(), intent);
			}

		}

		return login;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held key counts, because a repeat count above 0 skips this
		// branch.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			Logger.d(TAG, "onKeyDown()");

			backPressCount++;

			// With the count at 1 after the first press, a toast is shown and the press is
			// consumed. The second press brings it to 2 and goes to super. The toast is cancelled
			// so that it does not outlive the page.
			if (backPressCount >= 2) {
				if (toast != null) {
					toast.cancel();
				}
				return super.onKeyDown(keyCode, event);
			}

			toast = Toast.makeText(context, "再按一次退出中医家", Toast.LENGTH_SHORT);
			ToastUtil.applyStyle(context, toast);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void init(Intent intent) {
		super.init(intent);
		// Prefers the intent from getShowIdItent over the activity's own intent. The chosen intent
		// must carry extras, or getExtras() returns null before getInt can apply its TAB_HOME
		// default.
		if (getBaseActivity().getShowIdItent() != null) {
			Logger.d(TAG, "内部activity页面跳转");
			currentTab = getBaseActivity().getShowIdItent().getExtras().getInt("v1", MainPage3.TAB_HOME);
		} else {
			Logger.d(TAG, "外部activity页面跳转");
			currentTab = getBaseActivity().getIntent().getExtras().getInt("v1", MainPage3.TAB_HOME);
		}
	}

	@Override
	public void onCreate(Bundle extra) {
		super.onCreate(extra);

		long time0 = System.currentTimeMillis();

		PageUtil.setFullScreen(getBaseActivity(), false);

		// Each key here maps to a case in observer. onDestroy removes all of them at once with
		// remove(observer).
		EventCenter.getInstance().addListener(10001, observer);
		EventCenter.getInstance().addListener(10003, observer);
		EventCenter.getInstance().addListener(10005, observer);
		EventCenter.getInstance().addListener(10010, observer);
		EventCenter.getInstance().addListener(10015, observer);
		EventCenter.getInstance().addListener(10050, observer);
		EventCenter.getInstance().addListener(10034, observer);
		EventCenter.getInstance().addListener(10030, observer);
		EventCenter.getInstance().addListener(10036, observer);
		EventCenter.getInstance().addListener(10037, observer);
		EventCenter.getInstance().addListener(10053, observer);
		EventCenter.getInstance().addListener(10062, observer);
		EventCenter.getInstance().addListener(10063, observer);
		EventCenter.getInstance().addListener(10067, observer);
		EventCenter.getInstance().addListener(10054, observer);
		EventCenter.getInstance().addListener(10070, observer);
		EventCenter.getInstance().addListener(10096, observer);
		EventCenter.getInstance().addListener(10103, observer);
		EventCenter.getInstance().addListener(10129, observer);
		EventCenter.getInstance().addListener(10130, observer);

		EventCenter.getInstance().handleRevivePoint2(2);

		Intent serviceIntent = new Intent(context, AudioPlayService.class);
		// BIND_AUTO_CREATE creates the service if needed. musicService stays null until
		// onServiceConnected runs.
		context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

		// Must come before tabViews is built, since the bound fields are null until this call.
		ButterKnife.bind(this, view);

		tabViews = new View[] { tabCommunity, tabDynamic, tabWork, tabMe };
		// Must exist before showTab, which calls showFragment on it.
		fragmentPager = new FragmentSwitcher(getBaseActivity(), R.id.fl_content);

		bindTabClicks();
		showTab(currentTab);
		applyTabbarSettings();

		ActivityUtil.handleJumpCommand(getBaseActivity().getIntent());

		// The flags default to true, so both dots show until these "shade" keys are stored as
		// false.
		boolean firstPatentMedicine = PrefsManager.getInstance().getPrefs("shade").getBoolean("first_patent_medicine", true);
		if (firstPatentMedicine) {
			updateTipWork.setVisibility(View.VISIBLE);
		}
		boolean firstWelfareCenter = PrefsManager.getInstance().getPrefs("shade").getBoolean("first_welfare_center", true);
		boolean firstMyResume = PrefsManager.getInstance().getPrefs("shade").getBoolean("first_my_resume", true);
		if (firstWelfareCenter || firstMyResume) {
			updateTipMe.setVisibility(View.VISIBLE);
		}
		refresh();
		placeholder();
		long time1 = System.currentTimeMillis();
		Logger.d(TAG, "onCreate()", (time1 - time0));
		// When not logged in, ensureLoggedIn has already opened the login screen. The registration
		// event later runs the same loads found below.
		if (!ensureLoggedIn()) {
			return;
		}
		MessageDispatcher.getInstance().init();
		CommonEngine.getInstance().fetchClassroomPage();
		checkSignIn();
		CommonEngine.getInstance().fetchBeforeRecipelRecord();
		showNicknameModifyIfNeeded();

		TopicEngine.getInstance().loadEnterApp();
		long time3 = System.currentTimeMillis();
		Logger.d(TAG, "onCreate()", (time3 - time1));
	}

	@Override
	public void onSaveInstanceState(Bundle extra) {
		super.onSaveInstanceState(extra);
	}

	protected void bindTabClicks() {
		for (int i = 0; i < tabViews.length; i++) {

			final int tabIndex = i;
			// Tapping the tab already shown does not re-select it. Only on the "me" tab does this
			// call into the fragment, to re-register its listener. Any other tab goes through
			// selectTab.
			tabViews[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (tabIndex == currentTab) {
						if (currentTab == TAB_HOME) {
							HomeFragment homeFragment = (HomeFragment) fragmentPager.getFragment(TAB_HOME);
							if (homeFragment == null) {
								return;
							}
						} else if (TAB_DYNAMIC == currentTab) {
							CourseFragment courseFragment = (CourseFragment) fragmentPager.getFragment(TAB_DYNAMIC);
							if (courseFragment == null) {
								return;
							}
						} else if (TAB_WORK == currentTab) {
							AdvisoryConversationFragment advisoryFragment = (AdvisoryConversationFragment) fragmentPager.getFragment(TAB_WORK);
							if (advisoryFragment == null) {
								return;
							}
						} else if (TAB_ME == currentTab) {
							MeFragment fragment = (MeFragment) fragmentPager.getFragment(currentTab);
							if (fragment != null) {
								fragment.reregisterUserSumListener();
							}
						}
						return;
					}
					selectTab(tabIndex);
				}
			});
		}
	}

	public void selectTab(int tabIndex) {
		if (!ensureLoggedIn()) {
			return;
		}

		showTab(tabIndex);
		checkTabAccess(tabIndex);
	}

	public void showTab(int tabIndex) {
		// tabViews has only four entries, so index 4 would be out of range without this mapping.
		if (tabIndex == TAB_PUBLISH) {
			tabIndex = TAB_HOME;
		}
		if (selectedIcon != null) {
			selectedIcon.setSelected(false);
		}

		if (selectedTitle != null) {
			selectedTitle.setSelected(false);
		}

		RelativeLayout tabView = (RelativeLayout) tabViews[tabIndex];
		setTabSelected((ImageView) tabView.getChildAt(0), (TextView) tabView.getChildAt(1));
		// currentTab is updated after the fragment is shown, and setupHeaderForTab then reads the
		// new value.
		fragmentPager.showFragment(tabIndex);
		currentTab = tabIndex;
		setupHeaderForTab(currentTab);
	}

	private void setTabSelected(ImageView icon, TextView title) {
		icon.setSelected(true);
		title.setSelected(true);
		selectedIcon = icon;
		selectedTitle = title;
	}

	private int unreadCount = 0;

	/**
	 * Returns when the user name is blank. Otherwise openIdentitySelect decides through
	 * PageUtil.hasIncompleteProfile. info must be non-null.
	 */
	private void showNicknameModifyIfNeeded() {
		KModelBase.KUserInfo info = NetworkEngine.getInstance().getUserInfo();
		Logger.d(TAG, "showNickNameModifyPage()", info);
		if (StringUtils.isBlank(info.getUserName())) {
			return;
		}
		openIdentitySelect(info);
	}

	private void openIdentitySelect(KModelBase.KUserInfo info) {
		if (PageUtil.hasIncompleteProfile()) {
			Intent intent = new Intent(context, SelectIdentityActivity.class);
			intent.putExtra("KUserInfo", info);
			ActivityUtil.openIntent(getBaseActivity(), intent);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.d(TAG, "onStart()");
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.d(TAG, "onPause()");
		TopicEngine.getInstance().saveTopicCounts();
		TopicEngine.getInstance().saveNtCounts();
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.d(TAG, "onStop()");
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.d(TAG, "onResume()");

		// Resetting here means the press-twice count starts fresh every time the page comes back.
		backPressCount = 0;
		playAnimIfHomeTab();
		refreshChatBadge();
	}

	/**
	 * 刷新消息角标
	 */
	private void refreshChatBadge() {
		if (!EMChatEngine.getInstance().getInited()) {
			return;
		}

		// Expects a list of three counts. Index 1 drives the chat dot, and index 2 is added to
		// unreadCount for the header badge. A list of any other size changes nothing, and a zero
		// at index 2 leaves the header as it was.
		final List<Integer> unreadCounts = EMChatEngine.getInstance().getUnreadMsgTotalNum();
		if (unreadCounts.size() == 3) {
			if (unreadCounts.get(1) > 0) {
				updateTipChat.setVisibility(View.VISIBLE);
			} else {
				updateTipChat.setVisibility(View.GONE);
			}
			if (unreadCounts.get(2) > 0) {
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
					@Override
					public void run() {
						// For example, unreadCount 2 plus index 2 holding 3 sets the badge to 5.
						headerBar.setUpdateTipCount(unreadCount + unreadCounts.get(2));
					}
				}));
			}
		}
	}

	/**
	 * 获取未读总数
	 */
	private int getUnreadCount() {
		// Returns the index 2 count only when it is positive and 0 otherwise, so callers can add
		// it without checks.
		if (!EMChatEngine.getInstance().getInited()) {
			return 0;
		}

		final List<Integer> unreadCounts = EMChatEngine.getInstance().getUnreadMsgTotalNum();
		if (unreadCounts.size() == 3) {
			if (unreadCounts.get(2) > 0) {
				return unreadCounts.get(2);
			}
		}
		return 0;
	}

	private void applyTabbarSettings() {
		// Applies tab bar settings from TopicEngine. Positions 0 to 4 go to home, dynamic, the add
		// button (icon only), and the titles named tabWorkTitle and tabMeTitle. selectedIconList
		// is read at the same index, so it must be at least as long as iconList.
		KModelTopic.SCGetFestSetting setting = TopicEngine.getInstance().getFestSetting();
		if (setting == null) {
			return;
		}
		KModelTopic.KTabbar tabbar = setting.getTabbar();
		if (tabbar == null) {
			return;
		}
		if (tabbar.getIconList().size() <= 0) {
			return;
		}

		for (int i = 0; i < tabbar.getIconList().size(); i++) {
			KModelTopic.KIcon normalIconBean = tabbar.getIconList().get(i);
			KModelTopic.KIcon pressedIconBean = tabbar.getSelectedIconList().get(i);

			if (i == 0) {
				if (!StringUtils.isBlank(normalIconBean.getTextColor()) && !StringUtils.isBlank(pressedIconBean.getTextColor())) {
					// The selected and pressed states both take the pressed entry's colour, and
					// the normal state takes the normal entry's colour.
					ColorStateList colorStateList = buildTabColorList(pressedIconBean.getTextColor(), pressedIconBean.getTextColor(), normalIconBean.getTextColor());
					tabHomeTitle.setTextColor(colorStateList);
				}

				setTabIcons(pressedIconBean.getSrc(), normalIconBean.getSrc(), i);
				String text = normalIconBean.getText();
				if (!StringUtils.isBlank(text)) {
					tabHomeTitle.setText(text);
				}
			} else if (i == 1) {
				if (!StringUtils.isBlank(normalIconBean.getTextColor()) && !StringUtils.isBlank(pressedIconBean.getTextColor())) {
					ColorStateList colorStateList = buildTabColorList(pressedIconBean.getTextColor(), pressedIconBean.getTextColor(), normalIconBean.getTextColor());
					tabDynamicTitle.setTextColor(colorStateList);
				}

				setTabIcons(pressedIconBean.getSrc(), normalIconBean.getSrc(), i);
				String text = normalIconBean.getText();
				if (!StringUtils.isBlank(text)) {
					tabDynamicTitle.setText(text);
				}
			} else if (i == 2) {
				// The centre add button has no title, so only its icon is set.
				setTabIcons(pressedIconBean.getSrc(), normalIconBean.getSrc(), i);
			} else if (i == 3) {
				if (!StringUtils.isBlank(normalIconBean.getTextColor()) && !StringUtils.isBlank(pressedIconBean.getTextColor())) {
					ColorStateList colorStateList = buildTabColorList(pressedIconBean.getTextColor(), pressedIconBean.getTextColor(), normalIconBean.getTextColor());
					tabWorkTitle.setTextColor(colorStateList);
				}

				setTabIcons(pressedIconBean.getSrc(), normalIconBean.getSrc(), i);
				String text = normalIconBean.getText();
				if (!StringUtils.isBlank(text)) {
					tabWorkTitle.setText(text);
				}
			} else if (i == 4) {
				if (!StringUtils.isBlank(normalIconBean.getTextColor()) && !StringUtils.isBlank(pressedIconBean.getTextColor())) {
					ColorStateList colorStateList = buildTabColorList(pressedIconBean.getTextColor(), pressedIconBean.getTextColor(), normalIconBean.getTextColor());
					tabMeTitle.setTextColor(colorStateList);
				}

				setTabIcons(pressedIconBean.getSrc(), normalIconBean.getSrc(), i);
				String text = normalIconBean.getText();
				if (!StringUtils.isBlank(text)) {
					tabMeTitle.setText(text);
				}
			}
		}
	}

	private void setTabIcons(String pressedIcon, String normalIcon, int index) {
		// Both images are needed, and if either path is blank the tab keeps its current icon.
		if (StringUtils.isBlank(pressedIcon) || StringUtils.isBlank(normalIcon)) {
			return;
		}

		Bitmap selectedBitmap = BitmapCacheManager.getInstance().getBitmapInLocal(BitmapCacheManager.toAbsolutePath(pressedIcon), true, pressedIcon, 4);
		Bitmap normalBitmap = BitmapCacheManager.getInstance().getBitmapInLocal(BitmapCacheManager.toAbsolutePath(normalIcon), true, normalIcon, 4);
		// StateListDrawable uses the first state set that matches, so the selected and pressed
		// entries must come before the empty fallback set. In the reverse order, the empty set
		// would always win.
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_selected }, ImageUtils2.bitmapToDrawable(selectedBitmap));
		drawable.addState(new int[] { android.R.attr.state_pressed }, ImageUtils2.bitmapToDrawable(selectedBitmap));
		drawable.addState(new int[] {}, ImageUtils2.bitmapToDrawable(normalBitmap));
		if (index == 0) {
			tabHomeIcon.setBackground(drawable);
		} else if (index == 1) {
			tabDynamicIcon.setBackground(drawable);
		} else if (index == 2) {
			tabAddIcon.setBackground(drawable);
		} else if (index == 3) {
			tabWorkIcon.setBackground(drawable);
		} else if (index == 4) {
			tabMeIcon.setBackground(drawable);
		}
	}

	private ColorStateList buildTabColorList(String selected, String pressed, String normal) {
		// Each string goes through Color.parseColor, for example "#FF8800", which throws
		// IllegalArgumentException for an unknown format. The order of states matches the order of
		// colors, and the empty set comes last as the fallback.
		int[] colors = new int[] { Color.parseColor(selected), Color.parseColor(pressed), Color.parseColor(normal) };
		int[][] states = new int[3][];
		states[0] = new int[] { android.R.attr.state_selected };
		states[1] = new int[] { android.R.attr.state_pressed };
		states[2] = new int[] {};
		return new ColorStateList(states, colors);
	}

	private void playPlayingAnim() {
		// musicService may still be null if the service has not connected yet, and it is passed on
		// as it is.
		headerBar.setRightIconBackground(R.drawable.playing_anim_w);
		PageUtil.bindPlayAnimation(headerBar.getRightIcon(), musicService, true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.d(TAG, "onDestroy()");
		// Removes the observer from every key registered in onCreate.
		EventCenter.getInstance().remove(observer);

		// Pairs with the bindService call in onCreate.
		context.unbindService(serviceConnection);
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName component) {
			musicService = null;
		}

		@Override
		public void onServiceConnected(ComponentName component, IBinder binder) {
			musicService = ((AudioPlayService.LocalBinder) binder).getService();
		}
	};

	@Override
	public BaseTitleBar createTitleBar() {

		// The search edit is made non-focusable, so a tap reaches searchClickListener and opens
		// SearchActivity instead of starting typing in place.
		headerBar = new SearchTitleBar(context, "搜你想搜的", "签到");
		headerBar.getSearchEdit().setFocusable(false);
		headerBar.getSearchEdit().setOnClickListener(searchClickListener);
		headerBar.getSearchEdit().setHintTextColor(SkinManager.getInstance().getColor(R.color.white_text_half));
		headerBar.setSearchIcon(context, R.drawable.icon_sq_search);
		headerBar.getTitleBar().setOnClickListener(searchClickListener);
		headerBar.setRightListenIcon(R.drawable.icon_sq_voice, 16);
		headerBar.getRightListenIcon().setVisibility(View.VISIBLE);
		headerBar.setLeftTopIconWithClick(R.drawable.icon_sq_message, notificationClickListener);
		headerBar.setLeftTopClickListener(notificationClickListener);
		headerBar.getTitleBar().setBackgroundResource(R.drawable.et_search_edittext_main_bg);

		// The interceptor returns true for every back press.
		headerBar.setListener(new SearchTitleBar.BackInterceptor() {
			@Override
			public boolean onBackPressed() {
				return true;
			}
		});

		applyTopbarSettings();

		return headerBar;
	}

	private void applyTopbarSettings() {
		KModelTopic.SCGetFestSetting setting = TopicEngine.getInstance().getFestSetting();
		if (setting == null) {
			return;
		}
		KModelTopic.KTopbar topbar = setting.getTopbar();
		if (topbar == null) {
			return;
		}
		if (!StringUtils.isBlank(topbar.getBgcolor())) {
			// 设置背景色
			try {
				// A colour string that Color.parseColor rejects is caught, and the title container
				// keeps its default background.
				headerBar.getTitleContainer().setBackgroundColor(Color.parseColor(topbar.getBgcolor()));
			} catch (IllegalArgumentException e) {
				// Keep the title bar's default background.
			}
		}
	}

	/**
	 * 首页和动态页播放动画
	 */
	private void playAnimIfHomeTab() {
		// The animation runs only on the home and dynamic tabs, which are the two with the playing
		// icon.
		if (currentTab == TAB_HOME || TAB_DYNAMIC == currentTab) {
			playPlayingAnim();
		}
	}

	private SegmentView.OnSegmentCheckedListener segmentListener = new SegmentView.OnSegmentCheckedListener() {
		@Override
		public void onChecked(RadioButton rb, int checkedId, String model) {
			// Checks in the segment control are passed to the course fragment's own selectTab, if
			// that fragment exists.
			CourseFragment courseFragment = (CourseFragment) fragmentPager.getFragment(TAB_DYNAMIC);
			if (courseFragment != null) {
				courseFragment.selectTab(checkedId);
			}
		}
	};

	private View.OnClickListener addClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ActivityUtil.openActivity(context, TakeTopicActivity.class);
		}
	};

	private View.OnClickListener searchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, SearchActivity.class);
			intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1004);
			ActivityUtil.openIntent(context, intent);
		}
	};

	private View.OnClickListener notificationClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ActivityUtil.openActivity(context, NotificaionActivity.class);
		}
	};

	private View.OnClickListener signInClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Passes true while the button still shows the not-yet-signed label that setSignInText
			// sets.
			ActivityUtil2.openPersonScores(context, headerBar.getRightTextButton().getText().equals("签到"));
		}
	};

	private View.OnClickListener studioClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ActivityUtil2.openWebView(context, false, "常见问题", IpPlot.getUrl("studio"));
		}
	};

	private void setupHeaderForTab(int tabIndex) {
		// Clearing first removes the previous tab's header setup, so each case only adds what its
		// tab needs. The badge is recomputed on every switch.
		headerBar.hideAllViews();
		int notificationCount = getUnreadCount();
		headerBar.setUpdateTipCount(unreadCount + notificationCount);

		switch (tabIndex) {
		case TAB_HOME:
			headerBar.showTitleBar();
			loadSearchHint();
			headerBar.setLeftTopVisible(true);
			playAnimIfHomeTab();
			break;
		case TAB_DYNAMIC:
			headerBar.showSegmentView();
			headerBar.setSegmentListener(segmentListener);
			headerBar.setLeftTopVisible(true);
			playAnimIfHomeTab();
			break;
		case TAB_WORK:
			headerBar.showTitleText("工作室");
			headerBar.setLeftTopVisible(true);
			headerBar.setRightIconWithClick(R.drawable.icon_work_about, studioClickListener);
			break;
		case TAB_ME:
			headerBar.showTitleText("个人中心");
			headerBar.setLeftTopVisible(true);
			headerBar.setSignUpButton(signInClickListener);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d(TAG, "onActivityResult()");
		// Any result other than RESULT_OK with data is ignored.
		if (Activity.RESULT_OK != resultCode || null == data) {
			return;
		}
		if (126 == requestCode) {
			// For request 126, a missing or empty "obj0" list changes nothing, and a true "obj1"
			// flag also refreshes the home fragment's tip.
			List list = (ArrayList) data.getExtras().getSerializable("obj0");
			if (list == null || list.size() <= 0) {
				return;
			}
			HomeFragment homeFragment = (HomeFragment) fragmentPager.getFragment(TAB_HOME);
			if (homeFragment == null) {
				return;
			}

			homeFragment.saveChannels(list);
			if (data.getExtras().getBoolean("obj1", false)) {
				homeFragment.updateTipVisibility();
			}
		} else if (116 == requestCode) {
			// For request 116, the "result" string is toasted and then passed as "v1" to
			// QRCodeLoginWebActivity.
			Bundle bundle = data.getExtras();
			ToastUtil.show(getBaseActivity(), "" + bundle.getString("result"));
			Intent intent = new Intent(context, QRCodeLoginWebActivity.class);
			intent.putExtra("v1", bundle.getString("result"));
			ActivityUtil.openIntent(context, intent);
		}
	}

	private void placeholder() {
	}

	@OnClick(R.id.tab_add)
	public void onClick() {
		// Reached through the ViewBinder's debouncing listener, and delegates to addClickListener,
		// which opens TakeTopicActivity.
		addClickListener.onClick(tabAdd);
	}

	public void checkSignIn() {
		// The lookup runs on the thread pool, not the UI thread, and each label update is posted
		// back with runInUiThread.
		ThreadPool.getInstance().run(new TPRunnable(new Runnable() {

			@Override
			public void run() {

				final SignInfoDao dao = new SignInfoDao(context);
				// The cache key is the Base64 form of the user id bytes, and the entry is looked
				// up by today's date in yyyy-MM-dd form.
				final String udbs = Base64Codec.encode(NetworkEngine.getInstance().getUserId().getUserId().getBytes());
				final SignInfoDao.SignInfo signInfo = dao.getItem(udbs, DateUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd"));

				// A cached entry for today sets the label and skips the network request.
				if (signInfo != null) {
					ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
						@Override
						public void run() {
							setSignInText(signInfo.signed);
						}
					}));
					return;
				}
				KModelBase.CSGetSignInfo message = KModelBase.CSGetSignInfo.newBuilder().build();
				NetworkEngine.getInstance().send(KCore.ECmd.Cmd_CSGetSignInfo, message, true, new NetworkCallback() {

					@Override
					public void onFinish(int seq, KCore.ECmd cmd, int err, int desc, String msg, GeneratedMessage item) {
						// A non-zero err or desc, or a null item, leaves both the cache and the
						// label unchanged.
						if (err != 0 || desc != 0 || item == null) {
							return;
						}
						final KModelBase.SCGetSignInfo signInfo = (KModelBase.SCGetSignInfo) item;
						// Clears the stored entries for this key and then stores today's reply, so
						// the next call on the same day finds it in the cache.
						dao.delByUdbs(udbs);
						SignInfoDao.SignInfo newInfo = new SignInfoDao.SignInfo();
						newInfo.udbs = udbs;
						newInfo.signed = signInfo.getSigned();
						newInfo.timeStamp = signInfo.getTimeStamp();
						newInfo.time = DateUtil.formatTime(signInfo.getTimeStamp(), "yyyy-MM-dd");
						newInfo.dayNum = signInfo.getDayNum();
						newInfo.pointInc = signInfo.getPointInc();
						dao.addItem(newInfo);
						ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
							@Override
							public void run() {
								setSignInText(signInfo.getSigned());
							}
						}));
					}
				});
			}
		}));
	}

	/**
	 * Shows one of two labels. signInClickListener compares the text with the not-yet-signed label
	 * to tell which state the button is in.
	 */
	private void setSignInText(boolean success) {
		if (success) {
			headerBar.getRightTextButton().setText("已签到");
		} else {
			headerBar.getRightTextButton().setText("签到");
		}
	}
}
