/*
 * Shows a paged topic list for one tab type, first from the TopicEngine cache and then from
 * DataListLoader requests made on pull-to-refresh and load-more. Every reply comes through
 * loadCallback, which reports the request time and moves offset, then posts the list change to the
 * UI thread and saves the page back through TopicEngine. For tabType 20 a question header also
 * shows a doctor list, read from QaDoctorDao at start and refetched on each refresh. Topic changes
 * arrive from EventCenter event 10137 and from like clicks, and both rebuild the items from
 * pageData. tabType must be set before onCreateView, because the headers and cache keys depend on
 * it.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;

import uilib.components.NTTabQuestionHeadView;
import uilib.components.NTTabTeamHeadView;
import uilib.components.item.NTNewTopicView;
import uilib.components.list.NTRefreshListView;

public class HomeTabFragment extends BaseFeedFragment {

	private static final String TAG = "TabHomeFragment";
	
	// --- tab type ---
	private int tabType;
	public int getTabType() {	return tabType;	}
	/**
	 * Read in onCreateView, and by later requests and cache keys, so it must be set before the
	 * view is created.
	 */
	public void setTabType(int option) { tabType = option; }
	
	private NTRefreshListView listView;

	/**
	 * Paging position for loadTopicList. It becomes 1, the page after the refreshed one, after a
	 * successful refresh and takes lastOffset after a successful load-more.
	 */
	private int offset = 0;

	private List<BaseItemModel> items = new ArrayList<BaseItemModel>();
	
	private ItemListAdapter adapter;

	/**
	 * Passed to every refresh and load request, and the source from which updateTopic rebuilds the
	 * list.
	 */
	private ZYJData.TopicList pageData = new ZYJData.TopicList();
	
	private KModelCell.ETopicListType listType = KModelCell.ETopicListType.ETLT_Topic_Home_New;
	
	private final boolean cacheEnabled = true;
	
	private final boolean autoLoad = false;
	
	/**
	 * Set when a refresh or load is started, and subtracted from the reply time to report how long
	 * it took.
	 */
	private long refreshStartTime, loadStartTime;
	
	private DataListLoader.TopicLoadCallback loadCallback = new DataListLoader.TopicLoadCallback() {
		@Override
		public void onComplete(final ArrayList<BaseItemModel> list) {
			Logger.debug(TAG, "onCompelteLoadCached() loaded");
			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
				@Override
				public void run() {
					// A cached list is shown only while nothing is on screen, so a slow cache read
					// cannot overwrite a network refresh that arrived first.
					if (items.size() > 0) {
						Logger.debug(TAG, "onCompelteLoadCached()  size > 0");
						return;
					}
					refreshData(list);
					listView.updateLastUpdateTime();
				}
			}));
		}
		
		@Override
		public void onRefresh(int code, ZYJData.TopicList data, final ArrayList<BaseItemModel> list, final int listCount,
				final int pageSize) {
			// Worked example: start 1000 ms, reply 1350 ms, so the report sends
			// {"refreshTopicListTime":350}.
			long endTime = System.currentTimeMillis();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("refreshTopicListTime", (endTime - refreshStartTime));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			reportCost(jsonObject.toString());
			// On failure offset stays as it was. Only the refresh indicator is ended, and the
			// cache is used if the reply carried no items.
			if (code != 0) {
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
					@Override
					public void run() {
						listView.updateLastUpdateTime();
						/** 刷新失败时，进入该条件只是用本地网络请求缓存中的数据 */
						if (null == list || list.size() <= 0) {
							Logger.debug(TAG, "onCompelteRefresh()");
							loadLocalData();
						}
					}
				}));
				
				return;
			}
			// Set on the callback thread before the UI update runs. The refresh got page 0, so the
			// next load-more asks for page 1.
			offset = 1;
			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
				@Override
				public void run() {
					Logger.debug(TAG, "onCompelteRefresh() ");
					refreshData(list);
					
					listView.updateLastUpdateTime();
					// A short page means no more to fetch: listCount 7 with pageSize 20 gives
					// result type 2, and a full 20 of 20 gives 1.
					if (listCount == 0 || listCount < pageSize) {
						listView.setResultType(2);
					} else {
						listView.setResultType(1);
					}
					
					// A non-null but empty reply replaces the screen with nothing, and items is
					// then empty. The cache callback passes its size check and fills the list from
					// the cache.
					if (null != list && list.size() <= 0) {
						loadLocalData();
					}
				}
			}));
			// Stored under the same listType and tabType that loadLocalData passes to
			// loadTopicsByCode.
			TopicEngine.getInstance().saveTopicsByCode(listType, tabType, data, 50);
		}
		
		@Override
		public void onLoad(int code, ZYJData.TopicList data, final ArrayList<BaseItemModel> list, final int listCount,
				int lastOffset, final int pageSize) {
			long endTime = System.currentTimeMillis();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("loadTopicListTime", (endTime - loadStartTime));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			reportCost(jsonObject.toString());
			// offset is not moved on failure, so the next load-more asks for the same position
			// again.
			if (code != 0) {
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
					@Override
					public void run() {
						Logger.debug(TAG, "onCompelteLoad() 只有本地缓存");
						listView.finishLoad();
						if (listCount == 0 || listCount < pageSize) {
							listView.setResultType(2);
						} else {
							listView.setResultType(1);
						}
					}
				}));
				return;
			}
			// The loader reports where the next page starts, and the next onLoad passes it back to
			// loadTopicList.
			offset = lastOffset;
			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
				@Override
				public void run() {
					Logger.debug(TAG, "onCompelteLoad() 加载到更新数据");
					// Replaces the whole item list with the delivered list rather than appending
					// to it.
					refreshData(list);
					
					listView.finishLoad();
					if (listCount == 0 || listCount < pageSize) {
						listView.setResultType(2);
					} else {
						listView.setResultType(1);
					}
				}
			}));
			TopicEngine.getInstance().saveTopicsByCode(listType, tabType, data, 50);
		}
	};
	
	/**
	 * Callbacks from topic item views; each works on the CellItem bound to the clicked view.
	 */
	private NTNewTopicView.ITopicViewListener itemListener = new NTNewTopicView.ITopicViewListener() {
		@Override
		public void onClick(ZYJData.CellItem item) {
			Logger.debug(TAG, "onClick() ITopicViewOnClick");
			ActivityUtil.openTopic(getContext(), item.topic);
		}
		
		@Override
		public void onLike(ZYJData.CellItem item) {
			// A like replaces the topic in pageData with the changed copy and rebuilds the list.
			updateTopic(item.topic, false);
		}

		@Override
		public void onDelete(ZYJData.CellItem item) { }

		@Override
		public void onAvatar(ZYJData.CellItem item) {
			// Opens the profile of the user who published the topic.
			KRegist.KUserId kUserId = item.topic.getPublisherId();
			ActivityUtil.showUserInfo(getContext(), kUserId);
		}
	};
	
	private NTTabQuestionHeadView questionHeadView;
	
	private Observer observer = new Observer() {
		@Override
		public void onNotify(Object sender, int id, Object... param) {
			switch (id) {
			case 10137: {
				// This event carries the KTopic as its first parameter.
				final KModelCell.KTopic topic = (KModelCell.KTopic) param[0];
				// Posted to the UI thread because updateTopic changes the adapter's data.
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

					@Override
					public void run() {
						updateTopic(topic, true);
					}
				}));
			}
			}
		}
	};
	
	private ItemClickListener clickListener = new ItemClickListener() {

		@Override
		public void onClick(BaseItemModel item, int position) {
			// The item's tag holds its CellItem; without a tag there is no topic to open, so the
			// click is only logged.
			ZYJData.CellItem cellItem = (ZYJData.CellItem) item.getTag();
			if (cellItem == null) {
				Logger.error(TAG, "onClick() IItemClickListener null");
				return;
			}
			ActivityUtil.openTopic(getContext(), cellItem.topic);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the remove in onDestroy, so the fragment gets event 10137 for its whole
		// life.
		EventCenter.getInstance().addListener(10137, observer);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_base_list, container, false);
		listView = (NTRefreshListView) v.findViewById(R.id.listview);
		// Headers are added before setupListView sets the adapter, because older Android ListView
		// versions reject headers added after setAdapter.
		addHeaderViews();
		setupListView();
		return v;
	}

	/* 加载HeaderViews **/
	private void addHeaderViews() {
		if (17 == tabType) {
			NTTabTeamHeadView tabTeamHeadView = new NTTabTeamHeadView(getContext());
			listView.addHeaderView(tabTeamHeadView);
		}
		// Only this branch keeps its header in a field, because refreshQuestionHead later fills it
		// with doctors.
		if (20 == tabType) {
			questionHeadView = new NTTabQuestionHeadView(getContext());
			listView.addHeaderView(questionHeadView);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so listView already exists when the cache load and listener
		// binding use it.
		initData();
	}

	private void initData() {
		loadLocalData();
		bindRefreshListeners();
	}

	private void bindRefreshListeners() {
		listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshStartTime = System.currentTimeMillis();
				// On the question tab a refresh also refetches the doctor header, next to the
				// topic refresh.
				if (20 == tabType) {
					loadQaDoctorPage();
				}
				DataListLoader.refreshTopicList(pageData, listType, tabType, loadCallback, itemListener, clickListener, true, false, 257, "");
			}
		});
		listView.setLoadListener(new NTRefreshListView.OnLoadListener() {
			@Override
			public void onLoad() {
				loadStartTime = System.currentTimeMillis();
				// Passes the current offset, which is 0 until the first successful refresh or load
				// moves it.
				DataListLoader.loadTopicList(pageData, listType, tabType, offset, loadCallback, itemListener, clickListener, true, false, 257, "");
			}
		}, autoLoad);
	}

	public void loadQaDoctorPage() {
		KModelCell.CSGetQaDoctorPage msg = KModelCell.CSGetQaDoctorPage.newBuilder().setPop(true).build();
		NetworkEngine.getInstance().send(KCore.ECmd.Cmd_CSGetQaDoctorPage, msg, false, new NetworkCallback() {
			@Override
			public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetMsg, GeneratedMessage data) {
				Logger.debug(TAG, "getHomePage()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetMsg);
				// Any nonzero return code or a missing body stops here, leaving the header and
				// stored copy as they were.
				if (retCode != 0 || dataRetCode != 0 || data == null) {
					Logger.error(TAG, "getHomePage() failed");
					return;
				}
				KModelCell.SCGetQaDoctorPage rspPage = (KModelCell.SCGetQaDoctorPage) data;
				// The page holds the doctor list as serialized bytes, which are parsed into a
				// KListQaDoctor.
				ByteString byteString = rspPage.getPage().getList();
				KModelCell.KListQaDoctor retKListQaDoctor = null;
				try {
					retKListQaDoctor = KModelCell.KListQaDoctor.parseFrom(byteString);
				} catch (InvalidProtocolBufferException e) {
					Logger.error(TAG, "doRefreshTopic() refresh", e.toString());
					e.printStackTrace();
					return;
				}
				// The parsed list is written back as bytes, so loadLocalData can show it on the
				// next start before any request.
				QaDoctorDao dao = new QaDoctorDao(AppConfig.APP_CONTEXT);
				QaDoctorDao.QaDoctorItem item = new QaDoctorDao.QaDoctorItem();
				item.data = retKListQaDoctor.toByteArray();
				dao.addItem(item);
				
				refreshQuestionHead(retKListQaDoctor);
			}
		});
	}

	private void refreshQuestionHead(final KModelCell.KListQaDoctor doctor) {
		Logger.debug(TAG, "refreshQuestionHeadInfo", doctor.getListCount());
		ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
			@Override
			public void run() {
				// questionHeadView is null unless addHeaderViews ran with tabType 20.
				if (questionHeadView != null) {
					questionHeadView.setDoctors(doctor.getListList());
				}
			}
		}));
	}

	private void setupListView() {
		adapter = new ItemListAdapter(getActivity(), items, null);
		listView.setFocusable(false);
		listView.setVerticalScrollBarEnabled(false);
		listView.setFastScrollEnabled(false);
		listView.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_line_color_low)));
		// Items are separated by an 8 dp band in the item line color.
		listView.setDividerHeight(ImageUtils2.dpToPx(getActivity(), 8.0f));
		listView.setIsEnablePerformanceModel(true);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setAdapter(adapter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the observer added in onCreate, so events stop reaching a destroyed
		// fragment.
		EventCenter.getInstance().remove(observer);
	}

	public void refreshData(List<BaseItemModel> list) {
		Logger.debug(TAG, "refreshDataMode()");
		items.clear();
		if (null != list) {
			Logger.debug(TAG, "refreshDataMode()", list.size());
			items.addAll(list);
		}
		// Before setupListView there is no adapter; items is still filled, and the adapter built
		// later wraps this same list.
		if (adapter == null) {
			return;
		}
		adapter.notifyDataSetChanged();
	}

	private void loadLocalData() {
		Logger.debug(TAG, "checkLocal()", listType, tabType);
		// The cached TopicList is turned into items and sent through loadCallback.onComplete,
		// which shows them only if the list is still empty.
		TopicEngine.getInstance().loadTopicsByCode(listType, tabType, new TopicEngine.TopicListCallback() {
			@Override
			public void onLoaded(ZYJData.TopicList topicList) {
				ArrayList<BaseItemModel> list = DataListLoader.buildTopicItems(topicList, itemListener, clickListener, true, false, listType, tabType, 257);
				loadCallback.onComplete(list);
			}
		});
		// The saved doctor list is read and parsed on a pool thread, and refreshQuestionHead moves
		// the result to the UI thread.
		if (20 == tabType) {
			ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
				@Override
				public void run() {
					QaDoctorDao dao = new QaDoctorDao(AppConfig.APP_CONTEXT);
					QaDoctorDao.QaDoctorItem item = dao.getItem();
					if (item == null) {
						return;
					}
					KModelCell.KListQaDoctor retKListQaDoctor = null;
					try {
						retKListQaDoctor = KModelCell.KListQaDoctor.parseFrom(item.data);
					} catch (InvalidProtocolBufferException e) {
						e.printStackTrace();
						return;
					}
					refreshQuestionHead(retKListQaDoctor);
				}
			}));
		}
	}

	private void updateTopic(KModelCell.KTopic updateTopic, boolean reload) {
		if (updateTopic == null) {
			return;
		}
		// reload removes the topic from pageData (event 10137), otherwise the stored copy is
		// replaced (like).
		if (reload) {
			pageData.remove(updateTopic);
		} else {
			pageData.replace(updateTopic);
		}
		// Rebuilds every item from pageData, so the change shows without a new request.
		ArrayList<BaseItemModel> list = DataListLoader.buildTopicItems(pageData, itemListener, clickListener, true, false, listType, tabType, 257);
		refreshData(list);
	}
	
	private void reportCost(String costJson) {
		/* 上报流水 */
		KModelBase.KPair cost = KModelBase.KPair.newBuilder().setKey("cost").setValue(costJson).build();
		// The JSON text is sent as one pair with key "cost" under the topic-list cost report.
		List<KModelBase.KPair> pairList = new ArrayList<KModelBase.KPair>();
		pairList.add(cost);
		CommonEngine.reportEventWithParams(KModelBase.EReport.ERPT_Topic_List_Cost, pairList);
	}

	@Override
	public void updateTopic(KModelCell.KTopic topic) {
		// Outside callers always get the replace path, never the remove path.
		this.updateTopic(topic, false);
	}

	/* 刷新部分数据  */
	@Override
	public void refreshSomeData() {
		// Before the adapter exists there is nothing to redraw.
		if (adapter == null) {
			return;
		}
		Logger.debug(TAG, "refreshSomeData---------->");
		for (BaseItemModel item : items) {
			// Resets each item's own state while keeping the items.
			item.clearState();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void updateFollowState(Object keyword) { }

	@Override
	public void onPageShow() { }

	@Override
	public void onPageHide() { }

	@Override
	public void onTabPaused() { }

	@Override
	public void onTabResumed() { }
}
