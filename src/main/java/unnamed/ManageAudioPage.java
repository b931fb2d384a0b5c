/*
 * Shows a two-tab screen for downloaded audio and audio still downloading, with titles above a
 * ViewPager whose pages come from a list of TabModel entries built in initTabs. Tab switches,
 * whether by tapping a title or swiping, funnel through setCurrentViewItem, which tracks the
 * visible page in currentTabPage and runs each page's first-show setup once. Event-centre
 * notifications, a broadcast receiver for download progress and a bound AudioPlayService are set
 * up in onCreate and torn down in onDestroy, and they feed updates into the two tab pages. The tab
 * list must exist before setCurrentViewItem runs, because it reads tabModelList and the title
 * views.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.base.media.music.service.AudioPlayService;
import com.belnora.zyj.R;
import com.belnora.zyj.dao.DownloadedAudioDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理音频界面：已下载、下载中
 */
public class ManageAudioPage extends BasePage {
	public static final String TAG = "ManageAudioPage";

	/**
	 * Tab indices match the order initTabs adds pages to the list: 0 is the downloaded tab and 1
	 * is the downloading tab.
	 */
	public static final int TAB_DOWNLOADED = 0;
	public static final int TAB_DOWNLOADING = 1;

	// 当前Tab
	private int currentTabIndex;

	private LinearLayout tabTitleContainer;
	private RelativeLayout tabTitleLayout;
	private View tabCustomView;

	/**
	 * Created lazily in resetTabs and reused, so resetTabs must run before the pager is added to
	 * the layout.
	 */
	private ViewPager viewPager;

	private List<TabModel> tabModelList;

	// 默认选中的tab
	private int selectedTabIndex = 0;

	/**
	 * Null means no page has been shown yet, which sends setCurrentViewItem down its first-show
	 * branch.
	 */
	private ListKeyHandler currentTabPage;

	public ManageAudioPage(Context context) {
		super(context, R.layout.layout_manage_audio);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		TitleBar titleBar = new TitleBar(context, "管理音频", "", null, null, null, null, null, null, null);
		titleBar.init();

		return titleBar;
	}

	@Override
	protected void init(Intent saveIntent) {
		super.init(saveIntent);
		initTabs();
	}

	private boolean doOnPageFirstShow;
	private boolean onPageFirstShowOnce;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// All four event ids go to the same observer, and each one pauses the downloaded tab's
		// player.
		EventCenter.getInstance().addListener(10072, eventObserver);
		EventCenter.getInstance().addListener(10073, eventObserver);
		EventCenter.getInstance().addListener(10074, eventObserver);
		EventCenter.getInstance().addListener(10075, eventObserver);

		downloadActionReceiver = new DownloadActionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_UPDATE");
		filter.addAction("ACTION_FINISHED");
		filter.addAction("ACTION_START");
		filter.addAction("ACTION_STOP");
		filter.addAction("ACTION_CLEAR");
		// From API 33 a runtime receiver must state whether it is exported; older versions instead
		// require senders to hold the named permission.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(downloadActionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(downloadActionReceiver, filter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}

		Intent playServiceIntent = new Intent(context, AudioPlayService.class);
		// BIND_AUTO_CREATE starts the service if needed, and the tab receives it later in
		// onServiceConnected, not here.
		context.bindService(playServiceIntent, playServiceConnection, Context.BIND_AUTO_CREATE);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes each registration from onCreate; unregisterReceiver throws
		// IllegalArgumentException if onCreate never registered the receiver.
		EventCenter.getInstance().remove(eventObserver);
		context.unregisterReceiver(downloadActionReceiver);
		context.unbindService(playServiceConnection);
	}

	/**
	 * 初始化tab
	 */
	private void initTabs() {
		// The user id's bytes are Base64-encoded with the platform default charset, and both tabs
		// get the same encoded string.
		String userId = Base64Codec
				.encode(NetworkEngine.getInstance().getUserId2().getUserId().getBytes());
		downloadedPage = new AudioTab(context, userId);
		downloadingPage = new RangeTab(context, userId);

		List<TabModel> tabModelList = new ArrayList<TabModel>();
		tabModelList.add(new TabModel("已下载", downloadedPage));
		tabModelList.add(new TabModel("下载中", downloadingPage));
		setTabModelList(tabModelList);
	}

	/**
	 * set tab模型
	 */
	public void setTabModelList(List<TabModel> tabModels) {
		this.tabModelList = tabModels;
		// Order matters: initTabView builds the title views and the pager, which
		// setCurrentViewItem then reads.
		initTabView();
		setCurrentViewItem(selectedTabIndex);
	}

	/**
	 * 根据tab名称 构建tab显示
	 */
	private RelativeLayout initTabView() {
		Logger.debug(TAG, "initTab() start");
		// Builds the views only once; later calls skip straight to returning the existing layout.
		if (tabTitleLayout == null) {
			tabTitleLayout = (RelativeLayout) view.findViewById(R.id.tab_title_main);
			tabTitleContainer = (LinearLayout) tabTitleLayout.findViewById(R.id.tab_title);
			if (tabModelList == null) {
				Logger.error(TAG, "mCTabModelList is null");
				return null;
			} else if (tabModelList.size() <= 0) {
				Logger.error(TAG, "mCTabModelList is empty");
				return null;
			}
			resetTabs();

			tabCustomView = this.getCustomTabView();
			if (tabCustomView != null) {
				// 移除旧title
				tabTitleLayout.removeView(tabTitleContainer);
				// 添加新title
				RelativeLayout.LayoutParams customViewparms = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				customViewparms.addRule(RelativeLayout.CENTER_IN_PARENT);
				tabTitleLayout.addView(tabCustomView, customViewparms);
			} else {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.BELOW, tabTitleContainer.getId());
				tabTitleLayout.addView(viewPager, layoutParams);
			}
		}

		Logger.debug(TAG, "initTab() end");
		return tabTitleLayout;
	}

	/**
	 * 重置tabTitle
	 */
	protected void resetTabs() {
		Logger.info(TAG, "resetTabModelData start");
		tabTitleContainer.removeAllViews();
		int tCount = tabModelList.size();
		for (int i = 0; i < tCount; i++) {
			// Tab title 视图
			FrameLayout fLayout = (FrameLayout) ViewInflater.inflate(
					R.layout.layout_tab_title_recipel, null);
			fLayout.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
			TextView title = (TextView) fLayout.findViewById(R.id.tab_title_text);
			title.setText(tabModelList.get(i).getTitle());
			// Each title's view id is its list index, so the click handler can pass v.getId()
			// straight to the pager as the page number.
			fLayout.setId(i);
			
			fLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(v.getId());

				}
			});

			// 添加tab标题
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
			// These params with weight 1 replace the ones set on fLayout, so the titles split the
			// row width equally.
			tabTitleContainer.addView(fLayout, i, layoutParams);
		}

		
		if (viewPager == null) {
			viewPager = new ViewPager(context);
		}
		viewPager.removeAllViews();
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Starts at 0 to match the default selected tab, so the first swipe restyles the right
			// title.
			private int lastPosition;

			@Override
			public void onPageSelected(int position) {
				Logger.info(TAG, "ViewPager", "onPageSelected " + position);
				
				// Swiping from 0 to 1, for example, greys title 0 and makes it clickable, then
				// highlights title 1 and disables its click.
				updateTabStyle(lastPosition, position);
				lastPosition = position;
				currentTabIndex = lastPosition;
				// Sends swipes through the same path as programmatic switches, so page lifecycle
				// calls happen on swipes too.
				setCurrentViewItem(lastPosition);
				onTabSelected(lastPosition);
			}

			// 滚动中时被调用
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				Logger.info(TAG, "ViewPager", "onPageScrolled " + arg0 + " " + arg1 + " "
						+ arg2);
			}

			// 滚动状态改变时调用
			@Override
			public void onPageScrollStateChanged(int state) {
				Logger.info(TAG, "ViewPager", "onPageScrollStateChanged " + state);
			}
		});
		viewPager.setAdapter(new TabPagerAdapter());
		Logger.info(TAG, "resetTabModelData end");

	}

	protected void onTabSelected(int index) {
		Logger.debug(TAG, "onTabSelected()", index);
	}

	private class TabPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			List<TabModel> tabsList = tabModelList;
		}

		@Override
		public int getCount() {
			if (tabModelList == null) {
				return 0;
			} else {
				return tabModelList.size();
			}
		}

		@Override
		public Object instantiateItem(View container, int position) {
			if (tabModelList == null) {
				return null;
			}

			TabModel tabModel = tabModelList.get(position);
			ListKeyHandler page = tabModel.getPage();

			Logger.debug(TAG, "instantiateItem()", !tabModel.isInitialized());

			View contentView = page.getContentView();
			// A view that already has a parent is not added again; ViewGroup.addView throws if a
			// child already has a parent.
			if (contentView.getParent() == null) {
				((ViewPager) container).addView(contentView, 0);
			}
			// The content view itself is the page key, so isViewFromObject only needs an identity
			// comparison.
			return contentView;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so the restored page comes from setCurrentViewItem, not
			// from saved state.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View arg0) {

		}

	}

	/**
	 * 重置为tabTitle视图
	 */
	public void resetToTabView() {
		Logger.info(TAG, "resetToTabView");
		// Only acts when a custom view replaced the titles; otherwise the tab views are already in
		// place.
		if (tabCustomView != null) {
			tabTitleLayout.removeView(tabCustomView);
			tabCustomView = null;
			resetTabs();
			tabTitleLayout.addView(tabTitleContainer);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.BELOW, tabTitleContainer.getId());
			tabTitleLayout.addView(viewPager, layoutParams);

			if (currentTabPage != null) {
				// Clearing the current page makes the next setCurrentViewItem take its first-show
				// branch and highlight the default tab again.
				currentTabPage = null;
			}
			setCurrentViewItem(selectedTabIndex);
		}
	}

	/**
	 * 根据当前tab加载数据
	 */
	private void initDataByCurrentView() {
		// Reads currentTabIndex, which setCurrentViewItem sets before calling here, so data loads
		// for the tab being switched to.
		Logger.debug(TAG, "initDataByCurrentView()", currentTabIndex);
		if (currentTabIndex == TAB_DOWNLOADED) {
			downloadedPage.startPlayer();
		} else if (TAB_DOWNLOADING == currentTabIndex) {
			downloadingPage.clear();
		}
	}

	public void setCurrentViewItem(int index) {
		Logger.debug(TAG, "setCurrentViewItem()", index);
		currentTabIndex = index;

		// First show: highlight the default title, then set up the requested page; later calls
		// take the else branch and switch pages.
		if (currentTabPage == null) {
			if (selectedTabIndex > -1 && selectedTabIndex < tabTitleContainer.getChildCount()) {
				Logger.debug(TAG, "setCurrentViewItem()", 1);
				// 修改默认tab的选中状态
				FrameLayout tabTitleItem = (FrameLayout) tabTitleContainer
						.getChildAt(selectedTabIndex);
				TextView textView;
				textView = (TextView) tabTitleItem.findViewById(R.id.tab_title_text);
				textView.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
				tabTitleItem.findViewById(R.id.tab_title_bar).setVisibility(View.VISIBLE);
				tabTitleItem.setClickable(false);
			}

			TabModel indexTabModel = tabModelList.get(index);
			currentTabPage = indexTabModel.getPage();
			// The initialized flag on the model makes onShow and the data load run once per tab
			// for the page's lifetime.
			if (!indexTabModel.isInitialized()) {
				Logger.debug(TAG, "setCurrentViewItem()", 2);
				currentTabPage.onShow();
				// 初始化tab页中的数据
				initDataByCurrentView();
				indexTabModel.setInitialized(true);
			}
			currentTabPage.onPause();
			// This may fire onPageSelected, which calls back in here; currentTabPage is already
			// set, so that call takes the else branch.
			viewPager.setCurrentItem(index);
		} else {
			Logger.debug(TAG, "setCurrentViewItem()", 3);
			TabModel indexTabModel = tabModelList.get(index);
			ListKeyHandler indexTabPage = indexTabModel.getPage();
			// Selecting the tab that is already shown does nothing, so a repeated callback causes
			// no extra lifecycle calls.
			if (currentTabPage == indexTabPage) {
				Logger.debug(TAG, "setCurrentViewItem()", 4);
				// 不需要动作
			} else {
				if (indexTabPage != null) {
					Logger.debug(TAG, "setCurrentViewItem()", 5);
					// The outgoing page gets onDestroy before the incoming page is set up, and
					// then currentTabPage moves to the new page.
					currentTabPage.onDestroy();
					if (!indexTabModel.isInitialized()) {
						Logger.debug(TAG, "setCurrentViewItem()", 6);
						indexTabPage.onShow();
						// 初始化tab页中的数据
						initDataByCurrentView();
						indexTabModel.setInitialized(true);
					}
					indexTabPage.onPause();

					currentTabPage = indexTabPage;
					
					Logger.info(TAG, "QBaseTabPage onPageFirstShow setCurrentViewItem current "
							+ index + " mIsDoOnPageFirstShow " + doOnPageFirstShow
							+ " mIsOnPageFirstShowOnce " + onPageFirstShowOnce);
					// Setting doOnPageFirstShow first means onDetach runs at most once for this
					// page instance.
					if (!doOnPageFirstShow && index == 0 && onPageFirstShowOnce) {
						doOnPageFirstShow = true;
						currentTabPage.onDetach();
					}
				}
			}

		}
	}

	/**
	 * 选中的tab 样式修改
	 * 
	 * @param fromIndex
	 *            原选中的tab
	 * @param toIndex
	 *            新选中的tab
	 */
	private void updateTabStyle(int fromIndex, int toIndex) {
		// Both indices must be valid children of the title row; getChildAt returns null for an
		// index out of range.
		FrameLayout lastTitleItem = (FrameLayout) tabTitleContainer.getChildAt(fromIndex);
		TextView lastTextView = (TextView) lastTitleItem.findViewById(R.id.tab_title_text);

		FrameLayout nowTitleItem = (FrameLayout) tabTitleContainer.getChildAt(toIndex);
		TextView nowTextView = (TextView) nowTitleItem.findViewById(R.id.tab_title_text);

		lastTextView.setTextColor(SkinManager.getInstance().getColor(R.color.tab_common_color));
		nowTextView.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
		lastTitleItem.findViewById(R.id.tab_title_bar).setVisibility(View.INVISIBLE);
		nowTitleItem.findViewById(R.id.tab_title_bar).setVisibility(View.VISIBLE);

		lastTitleItem.setClickable(true);
		nowTitleItem.setClickable(false);
	}

	public View getCustomTabView() {
		return null;
	}

	
	
	private Observer eventObserver = new Observer() {
		@Override
		public void onNotify(Object observable, int eventId, Object... data) {
			switch (eventId) {

			case 10072:
			case 10073:
			case 10074:
			case 10075:
				// Notifications may arrive off the main thread, so pausing is posted to the UI
				// thread.
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
					@Override
					public void run() {
						downloadedPage.pausePlayer();
					}
				}));
				break;
			default:
				break;
			}
		}
	};

	private ServiceConnection playServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Casting to LocalBinder works only for a binder from a service in the same process;
			// the unwrapped service then goes to the downloaded tab.
			playService = ((AudioPlayService.LocalBinder) service).getService();
			downloadedPage.bindService(playService);
		}
	
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only this page's reference is cleared; the tab keeps whatever it was handed in
			// onServiceConnected.
			playService = null;
		}
	};

	private AudioTab downloadedPage;
	private RangeTab downloadingPage;
	
	private AudioPlayService playService;

	private DownloadActionReceiver downloadActionReceiver;


	class DownloadActionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.debug(TAG, "onReceive()");
			if ("ACTION_UPDATE".equals(intent.getAction())) {
				// Progress arrives as a long and is narrowed to int, and a missing extra gives 0
				// for both progress and id.
				int finished = (int) intent.getLongExtra("finished", 0);
				int id = intent.getIntExtra("id", 0);
				downloadingPage.setRange(id, finished);
			} else if ("ACTION_FINISHED".equals(intent.getAction())) {
				DownloadedAudioDao.DownloadedAudioItem fileInfo = (DownloadedAudioDao.DownloadedAudioItem) intent
						.getSerializableExtra("fileInfo");
				// A finished download refreshes the downloaded tab and clears the downloading tab,
				// then shows a toast with the item title.
				downloadedPage.startPlayer();
				downloadingPage.clear();
				ToastUtil.show(ManageAudioPage.this.context, fileInfo.title + "下载完毕");
			} else if ("ACTION_START".equals(intent.getAction())) {
				DownloadedAudioDao.DownloadedAudioItem fileInfo = (DownloadedAudioDao.DownloadedAudioItem) intent
						.getSerializableExtra("fileInfo");
				// Start and stop both pass the item's id and status to the downloading tab in the
				// same way.
				downloadingPage.setOffset(fileInfo.id, fileInfo.status);
			} else if ("ACTION_STOP".equals(intent.getAction())) {
				DownloadedAudioDao.DownloadedAudioItem fileInfo = (DownloadedAudioDao.DownloadedAudioItem) intent
						.getSerializableExtra("fileInfo");
				downloadingPage.setOffset(fileInfo.id, fileInfo.status);
			} else if ("ACTION_CLEAR".equals(intent.getAction())) {
				// Clearing refreshes both tabs the way a finished download does, but shows no
				// toast.
				downloadedPage.startPlayer();
				downloadingPage.clear();
			}
		}
	}

}
