/*
 * Builds the community tab: a vertical layout whose single tab page is a pull-to-refresh topic
 * list, with a top view that shows recommended topics, popular users and recipe books. On
 * creation, initUI4 shows whatever was saved locally: topics from TopicEngine, and the last
 * home-page response stored per user in HomePageTopicHeadInfoDao. It then wires refresh and
 * load-more handlers that run network fetches on ThreadPool workers. Results come back through
 * topicListListener, which posts list updates to the UI thread, reports how long the fetch took
 * and saves the fetched topics. The timing fields, loadOffset and topicQuery are shared between
 * those worker callbacks and the UI thread.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.UserInfoActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelTopic;

import uilib.components.list.NTRefreshListView;

import unnamed.ActivityUtil;
import unnamed.AppConfig;
import unnamed.Base64Codec;
import unnamed.CacheManager;
import com.belnora.zyj.model.ZYJData;
import unnamed.EventCenter;
import unnamed.HomePageTopicHeadInfoDao;
import unnamed.ItemClickListener;
import unnamed.ListItem;
import unnamed.DataListLoader;
import unnamed.Logger;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.StringUtils;
import unnamed.TabModel;
import unnamed.TopicItem;
import unnamed.TopicListAdapter;
import unnamed.TopicEngine;
import unnamed.ViewInflater;

public class NTTabCommunityView extends LinearLayout {
	private static final String TAG = "NTTabCommunityView";

	/**
	 * Tab models shown by the pager; initUI4 supplies one entry that wraps topicAdapter.
	 */
	private List<TabModel> tabModelList;
	private TopicListAdapter topicAdapter = new TopicListAdapter(AppConfig.APP_CONTEXT);
	private NTTopTabView topTabView;
	private int tabIndex = 0;

	/**
	 * Offset passed to the next load-more request: reset to 0 after a successful refresh and set
	 * to the server's nextOffset after a successful load.
	 */
	private int loadOffset = 0;
	/**
	 * Accumulated topic data that refresh and load fill, and that addTopic and onLike patch with
	 * replace before the list items are rebuilt.
	 */
	private ZYJData.TopicList topicQuery = new ZYJData.TopicList();
	private KModelCell.ETopicCategory category = KModelCell.ETopicCategory.ETC_All;
	private KModelCell.ETopicListType listType = KModelCell.ETopicListType.ETLT_Topic_Home_Great;
	/**
	 * Constant switch: when true, cached topics and the cached home-page header are read at
	 * startup, and fetched topics are saved after each successful refresh or load.
	 */
	private final boolean enableCache = true;
	/**
	 * Passed to setOnLoadListener to turn load-more on or off for the list.
	 */
	private final boolean enableLoadMore = false;

	/**
	 * Start and end times in milliseconds. The worker runnables set the start times, and
	 * topicListListener sets the end times and reports the difference.
	 */
	private long loadStartTime;
	private long loadEndTime;
	private long refreshStartTime;
	private long refreshEndTime;

	public NTTabCommunityView(Context context) {
		super(context);
		initUI4(context);
	}

	public NTTabCommunityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI4(context);
	}
	public void clearTopicList() {
		topicAdapter.clear();
	}

	public void setTopicSource(String source) {
		topicAdapter.setSource(source);
	}

	/**
	 * Runs the same topic refresh as pull-to-refresh, on the calling thread, without refetching
	 * the header info or touching CacheManager.
	 */
	public void doRefresh2() {
		Logger.debug(TAG, "doRefresh()");
		DataListLoader.refreshTopics(
				topicAdapter.getListView(),
				topicQuery,
				listType,
				category,
				topicListListener,
				topicViewListener,
				itemClickListener,
				true, false, 1);
	}

	// 设置头部的tab切换
	public void setTabModel(List<TabModel> tabModels) {
		// The list must be set before initTab runs, since initTab returns null when it is null or
		// empty.
		tabModelList = tabModels;
		addView(initTab());
	}

	/**********Tab Title View***********************/
	private View tabView;
	private ViewPager viewPager;
	private RelativeLayout tabLayout;

	/**
	 * Builds the tab layout lazily. Once tabLayout exists, later calls return it unchanged, so the
	 * pager is set up only once. Either a centred custom view from createTabView or the full-width
	 * pager is placed in the layout, never both.
	 */
	private RelativeLayout initTab() {
		Logger.debug(TAG, "initTab() start");

		if (tabLayout == null) {
			tabLayout = (RelativeLayout) ViewInflater.inflate(R.layout.layout_tab_view, null);

			if (tabModelList == null) {
				Logger.error(TAG, "mCTabModelList is null");
				return null;
			}

			if (tabModelList.size() <= 0) {
				Logger.error(TAG, "mCTabModelList is empty");
				return null;
			}

			resetPager();

			tabView = createTabView();
			if (tabView != null) { // 顶部有一个自定义View
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				tabLayout.addView(tabView, params); // 顶部有一个自定义View
			} else {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				tabLayout.addView(viewPager, params);
			}

		}

		Logger.debug(TAG, "initTab() end");
		return tabLayout;
	}

	/***************************************************************
	 *               子类可以重写这个函数的实现
	 ***************************************************************/
	public View createTabView() {
		return null;
	}

	/***************************************************************
	 *               ViewPager控件                                ***
	 ***************************************************************/
	protected void resetPager() {
		Logger.info(TAG, "resetTabModelData start");
		if (viewPager == null) {
			viewPager = new ViewPager(AppConfig.APP_CONTEXT);
		}
		viewPager.removeAllViews();
		// Each callback here only logs; page changes trigger no loading or state change.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			private int pageIndex;

			@Override
			public void onPageSelected(int position) {
				Logger.info(TAG, "ViewPager", "onPageSelected " + position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				Logger.info(TAG, "ViewPager", "onPageScrolled " + position + " " + positionOffset + " " + positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				Logger.info(TAG, "ViewPager", "onPageScrollStateChanged " + state);

			}
		});
		TabPagerAdapter tab = new TabPagerAdapter();
		viewPager.setAdapter(tab);

		Logger.info(TAG, "resetTabModelData end");
	}

	/****************************************************
	 *   Tab Page的ViewPager适配器
	 */
	class TabPagerAdapter extends PagerAdapter {
		@Override
		public void startUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			if (tabModelList == null) {
				return null;
			}
			// Assumes every TabModel page is a TopicListAdapter; any other page type fails the
			// cast.
			TabModel tabModel = tabModelList.get(position);
			TopicListAdapter tabPage = (TopicListAdapter) tabModel.getPage();
			// The initialized flag makes init run only the first time a tab's page is created,
			// even when the pager asks for the same position again.
			if (!tabModel.isInitialized()) {
				tabPage.init();
				tabModel.setInitialized(true);
			}
			View pageView = tabPage.getView();
			// Android throws when adding a view that already has a parent, so a page view that is
			// still attached is returned without being re-added.
			if (pageView.getParent() == null) {
				((ViewPager) container).addView(pageView, 0);
			}
			return pageView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			if (tabModelList == null) {
				return;
			}
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return (tabModelList == null) ? 0 : tabModelList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity check works because instantiateItem returns the page view itself as the
			// key.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	/***
	 *              界面UI初始化
	 */
	private void initUI4(Context context) {
		Logger.debug(TAG, "initUI()");

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		this.setLayoutParams(params);
		this.setOrientation (LinearLayout.VERTICAL);

		// This adapter, not the one from the field initializer, is the one wrapped in the tab and
		// wired to the listeners below.
		topicAdapter = new TopicListAdapter(AppConfig.APP_CONTEXT);
		topTabView = new NTTopTabView(this.getContext());
		topicAdapter.setHeaderView(topTabView);

		List<TabModel> tabList = new ArrayList<TabModel>();
		// TabModel参数：text;  adapter
		tabList.add(new TabModel("", topicAdapter));

		setTabModel(tabList);

		// 获取数据
		checkLocal2();
		if (enableCache) {
			loadCachedHomePage();
		}

		// Pull-to-refresh does the network work on a pool thread. It fetches the header info and
		// refreshes the topic list, whose result arrives in topicListListener.onCompelteRefresh.
		topicAdapter.getListView().setOnRefreshListener(new NTRefreshListView.RefreshListener() {
			@Override
			public void onRefresh() {
				ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
					@Override
					public void run() {
						refreshStartTime = System.currentTimeMillis();
						getHomePageTopicHeadInfo();
						DataListLoader.refreshTopics(
								topicAdapter.getListView(),
								topicQuery, listType, category,
								topicListListener,
								topicViewListener,
								itemClickListener,
								true, false, 1);
						CacheManager.getInstance().refresh();
					}
				}, "onRefresh topic"));
			}
		});

		// Load-more requests the page that starts at loadOffset. The result arrives in
		// onCompelteLoad, which advances the offset when the request succeeds.
		topicAdapter.getListView().setOnLoadListener(new NTRefreshListView.LoadListener() {
			@Override
			public void onLoad() {
				ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
					@Override
					public void run() {
						loadStartTime = System.currentTimeMillis();
						DataListLoader.loadTopics(
								topicAdapter.getListView(),
								topicQuery,
								listType, category,
								loadOffset,
								topicListListener,
								topicViewListener,
								itemClickListener,
								true, false, 1);
					}
				}, "onLoad topic"));
			}
		}, enableLoadMore);
		EventCenter.getInstance().handleRevivePoint2(2);
	}

	public void refresh() {
		loadCachedHomePage();
		getHomePageTopicHeadInfo();
	}

	/**
	 * Shows the saved home-page response for the current user without any network call. The cache
	 * key is the Base64 of the user id's bytes, the same key getHomePageTopicHeadInfo writes. An
	 * empty user id, a missing entry or data that fails to parse leaves the header unchanged.
	 */
	private void loadCachedHomePage() {
		HomePageTopicHeadInfoDao cache = new HomePageTopicHeadInfoDao(getContext());
		String userId = NetworkEngine.getInstance().getCurrentUser().getUserId();
		if (!StringUtils.isEmpty(userId)) {
			HomePageTopicHeadInfoDao.HomePageTopicHeadItem entry = cache.getItemByUdbs(Base64Codec.encode(userId.getBytes()));
			if (entry != null) {
				KModelTopic.SCGetHomePage rsp = null;
				try {
					rsp = KModelTopic.SCGetHomePage.parseFrom(entry.data);
				} catch (InvalidProtocolBufferException e) {
					Logger.error(TAG, "initUI()", e.toString());
					e.printStackTrace();
				}
				if (rsp != null) {
					refreshHomePageTopicHeadInfo(rsp.getRecommendTopics().getTopicsList(), rsp.getPopUsers().getPopUsersList(), rsp.getPopRecipels().getRecipelsList());
				}
			}
		}
	}

	/**
	 * Merges one topic into topicQuery, then rebuilds and resets the whole item list from it,
	 * using the current listType and category.
	 */
	public void addTopic(KModelCell.KTopic topic) {
		topicQuery.replace(topic);
		ArrayList<TopicItem> additionList = DataListLoader.buildTopicItems(topicQuery, topicViewListener, itemClickListener, true, false,
						listType, category, 1);
		topicAdapter.setItems(additionList);
	}

	private void refreshHomePageTopicHeadInfo(final List<KModelCell.KTopic> topics,
	                                          final List<KRegist.KUserId> users,
	                                          final List<KModelRecipel.KRecipelBook> recipels) {
		Logger.debug(TAG, "refreshHomePageTopicHeadInfo", topics.size(), users.size(), recipels.size());
		// Callers include network callbacks, so the header view is updated on the UI thread.
		ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
			@Override
			public void run() {
				topTabView.setTopicHead(topics, users, recipels);
			}
		}));
	}

	/**
	 * Static, so it is shared by every instance. This keeps the delete-then-add cache rewrites
	 * from different callbacks from interleaving.
	 */
	private static Object lock = new Object();

	public void getHomePageTopicHeadInfo() {
		KModelTopic.CSGetHomePage req = KModelTopic.CSGetHomePage.newBuilder().build();
		NetworkEngine.getInstance().send(KCore.ECmd.Cmd_CSGetHomePage, req, true, new NetworkCallback() {
			@Override
			public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage returnedMsg) {
				Logger.debug(TAG, "getHomePage()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
				// Any nonzero transport or business code, or a null message, ends here; the cached
				// entry and the header stay as they were.
				if ((retCode != 0) || (dataRetCode != 0) || (returnedMsg == null)) {
					Logger.error(TAG, "getHomePage() failed");
					return;
				}
				KModelTopic.SCGetHomePage rsp = (KModelTopic.SCGetHomePage) returnedMsg;

				String userId = NetworkEngine.getInstance().getCurrentUser().getUserId();
				String cacheKey = Base64Codec.encode(userId.getBytes());
				final List<KModelCell.KTopic> topics = rsp.getRecommendTopics().getTopicsList();
				final List<KRegist.KUserId> users = rsp.getPopUsers().getPopUsersList();
				final List<KModelRecipel.KRecipelBook> recipels = rsp.getPopRecipels().getRecipelsList();


				// Deleting first keeps one cached row per user key, so loadCachedHomePage finds
				// only the latest response.
				synchronized (lock) {
					HomePageTopicHeadInfoDao cache = new HomePageTopicHeadInfoDao(AppConfig.APP_CONTEXT);
					cache.deleteByUdbs(cacheKey);

					HomePageTopicHeadInfoDao.HomePageTopicHeadItem entry = new HomePageTopicHeadInfoDao.HomePageTopicHeadItem();
					entry.data = rsp.toByteArray();
					entry.udbs = cacheKey;
					cache.addItem(entry);
				}
				refreshHomePageTopicHeadInfo(topics, users, recipels);
			}
		});
	} // end of getHomePageTopicHeadInfo

	/**
	 * Reads topics saved for the current listType and category, and hands them to
	 * onCompelteLoadCached. That method shows them only when the list is still empty.
	 */
	private void checkLocal2() {
		Logger.debug(TAG, "checkLocal()", listType, category);
		TopicEngine.getInstance().loadTopics(listType, category, new TopicEngine.TopicListCallback() {
			@Override
			public void onLoaded(final ZYJData.TopicList query) {
				final ArrayList<TopicItem> list = DataListLoader.buildTopicItems(query, topicViewListener, itemClickListener, true, false,
								null, null, 1);
				topicListListener.onCompelteLoadCached(list);

			} // end of onTopicLoaded
		});

	}

	public void refreshTopTab() {
		topTabView.refresh();
	}

	private DataListLoader.TopicListListener topicListListener = new DataListLoader.TopicListListener() {
		@Override
		public void onCompelteLoadCached(final ArrayList<TopicItem> items) {
			// Cached items are only a placeholder: if the list already shows topics, for example
			// from a network refresh, the cached ones are dropped.
			int size = topicAdapter.getCount();
			if (size > 0) {
				Logger.debug(TAG, "onCompelteLoadCached()  size > 0");
				return; // 如果有话题展示
			}
			Logger.debug(TAG, "onCompelteLoadCached() loaded");

			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
				@Override
				public void run() {
					topicAdapter.setItems(items);
					topicAdapter.onRefreshComplete();
				}
			}));
		}

		@Override
		public void onCompelteRefresh(final int retCode, final ZYJData.TopicList query, final ArrayList<TopicItem> list, final int total, final int pageSize) {

			refreshEndTime = System.currentTimeMillis();
			JSONObject params = new JSONObject();
			try {
				params.put("refreshTopicListTime", refreshEndTime - refreshStartTime);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			reportTopicListCost2(params.toString());

			if (retCode != 0) { // 出错了
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
					@Override
					public void run() {
						Logger.debug(TAG, "onCompelteRefresh() ", retCode);
						topicAdapter.onRefreshComplete();
						// On a failed refresh the list keeps its items; only when the returned
						// list is null or empty does it fall back to the locally saved topics.
						if ((list == null) || ((list != null) && (list.size() <= 0))) {
							Logger.debug(TAG, "onCompelteRefresh()");
							checkLocal2();
						}
					}
				}));
				return;
			}

			loadOffset = 0;
			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
				@Override
				public void run() {
					Logger.debug(TAG, "onCompelteRefresh() ");
					topicAdapter.setItems(list);
					topicAdapter.onRefreshComplete();
					// Result type 2 is set when the server total is 0 or smaller than one page.
					// For example, total 8 with pageSize 20 gives 2, and total 40 gives 1.
					if (total == 0 || (total != 0 && total < pageSize)) {
						topicAdapter.getListView().setResultType(2);
					} else {
						topicAdapter.getListView().setResultType(1);
					}
					// A successful but empty result also falls back to locally saved topics.
					if ((list != null) && (list.size() <= 0)) {
						checkLocal2();
					}
				}
			}));
			if (enableCache) {
				TopicEngine.getInstance().saveTopics(listType, category, query, 50);
			}
		}

		@Override
		public void onCompelteLoad(final int retCode, final ZYJData.TopicList query, final ArrayList<TopicItem> list, final int total, final int nextOffset, final int pageSize) {
			loadEndTime = System.currentTimeMillis();
			JSONObject params = new JSONObject();
			try {
				params.put("loadTopicListTime", loadEndTime - loadStartTime);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			reportTopicListCost2(params.toString());

			// A failed load only ends the loading state; loadOffset and the shown items stay the
			// same, so the next load asks for the same offset again.
			if (retCode != 0) { // 只显示本地缓存的
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
					@Override
					public void run() {
						Logger.debug(TAG, "onCompelteLoad() 只有本地缓存");
						topicAdapter.onLoadComplete();
						if (total == 0 || (total != 0 && total < pageSize)) {
							topicAdapter.getListView().setResultType(2);
						} else {
							topicAdapter.getListView().setResultType(1);
						}
					}
				}));
			} else { // 正常加载新数据，如果enableCache为true,则需要更新缓存
				// Advancing the offset only on success means the next load continues after the
				// page that was just received.
				loadOffset = nextOffset;
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
					@Override
					public void run() {
						Logger.debug(TAG, "onCompelteLoad() 加载到更新数据");
						topicAdapter.setItems(list);
						topicAdapter.onLoadComplete();
						if (total == 0 || (total != 0 && total < pageSize)) {
							topicAdapter.getListView().setResultType(2);
						} else {
							topicAdapter.getListView().setResultType(1);
						}
					}
				}));
				if (enableCache) {
					TopicEngine.getInstance().saveTopics(listType, category, query, 50); // 异步去更新缓存数据
				}
			}
		}
	};

	/**
	 * Handles taps inside a topic cell: the body opens the topic, the avatar opens the publisher's
	 * profile, and a like patches the stored topic.
	 */
	private NTTopicView.TopicViewListener topicViewListener = new NTTopicView.TopicViewListener() {

		@Override
		public void onClick(ZYJData.CellItem msg, KModelCell.KResource resource) {
			Logger.debug(TAG, "onClick() ITopicViewOnClick");
			ActivityUtil.openTopic(getContext(), msg.topic);
		}

		@Override
		public void onAvatar(ZYJData.CellItem msg) {
			KRegist.KUserId userId = msg.topic.getPublisherId();
			Intent intent = new Intent(getContext(), UserInfoActivity.class);
			// These extras carry the publisher's nickname and user id taken from the topic, for
			// UserInfoActivity to read.
			intent.putExtra("show.id", 0);
			intent.putExtra("name", userId.getNickName());
			intent.putExtra("KUserId.id", userId.getUserId());
			ActivityUtil.startActivity2(getContext(), intent);

		}


		@Override
		public void onLike(ZYJData.CellItem msg) {
			// Like addTopic, a like replaces the stored topic and rebuilds the full list, so the
			// updated topic shows in place. Here the list type and category passed are null.
			topicQuery.replace(msg.topic);
			ArrayList<TopicItem> addtionList = DataListLoader.buildTopicItems(topicQuery, topicViewListener, itemClickListener, true, false,
					null, null, 1);
			topicAdapter.setItems(addtionList);
		}
	};

	private ItemClickListener itemClickListener = new ItemClickListener() {
		@Override
		public void onClick(ListItem item, int position) {
			// The list item's data must be a ZYJData.CellItem; if it is null, the tap is logged
			// and ignored.
			ZYJData.CellItem dlg = (ZYJData.CellItem) item.getData();
			if (dlg == null) {
				Logger.error(TAG, "onClick() IItemClickListener null");
				return;
			}
			ActivityUtil.openTopic(getContext(), dlg.topic);
		}
	};

	/**
	 * Sends one report with a single key/value pair whose key is "cost" and whose value is the
	 * JSON timing string. A failed report is only logged and never retried.
	 */
	private void reportTopicListCost2(String cost) {
		KModelBase.KPair pair = KModelBase.KPair.newBuilder().setKey("cost").setValue(cost).build();
		KModelBase.CSReport report = KModelBase.CSReport.newBuilder().setRt(KModelBase.EReport.ERPT_Topic_List_Cost).addParam(pair).build();
		NetworkEngine.getInstance().send(KCore.ECmd.Cmd_CSReport, report, false, new NetworkCallback() {
			@Override
			public void onFinish(int iSeqno, KCore.ECmd eCmd, int iNetRetCode, int iBizRetCode, String strRetMsg, GeneratedMessage rsp) {
				Logger.debug(TAG, "onFinish", "seqNo", iSeqno, "cmdId", eCmd, "retCode", iNetRetCode, "dataRetCode", iBizRetCode, "dataRetString", strRetMsg);
				if ((iNetRetCode != 0) || (iBizRetCode != 0)) {
					Logger.error(TAG, "上报获取帖子列表时间失败");
					return;
				}
				Logger.debug(TAG, "reportTopicListCost() onFinish() succeed");
			}
		});
		Logger.debug(TAG, "reportTopicListCost() done");
	}

}
