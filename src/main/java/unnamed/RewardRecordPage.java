/*
 * Shows a paged list of the users who rewarded one topic, with pull-to-refresh and load-more. init
 * reads the topic id from the launching intent and wires the list view, whose refresh and load
 * listeners run loadFirstPage or loadNextPage on the thread pool. Each request sends a
 * CSGetRewardUsers page request, parses the reply's page bytes into rewarders, adds them to the
 * shared rewardData buffer and rebuilds the whole row list from it. The RewardCallback then posts
 * to the UI thread to replace the adapter's rows and set the list's result type. mTotalCount,
 * mPageIndex and rewardData are the state carried between these steps.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore.ECmd;
import cyviro.core.KRegist;
import cyviro.model.KModelBase.KPage;
import cyviro.model.KModelBase.KPageRequest;
import cyviro.model.KModelTopic.CSGetRewardUsers;
import cyviro.model.KModelTopic.KListRewarder;
import cyviro.model.KModelTopic.KRewarder;
import cyviro.model.KModelTopic.SCGetRewardUsers;

import uilib.components.NTTextView;
import uilib.components.item.NTRewardRecordItemView;
import uilib.components.item.NTRewardRecordItemView.RewardRecordListener;
import uilib.components.list.NTRefreshListView;

/**
 * 赞赏记录页
 */
public class RewardRecordPage extends BasePage
{

	@Override
	protected void init(Intent intent)
	{
		// The topic id must be stored before any load starts, because both page requests send
		// this.topicId as their topic.
		Bundle bundle = intent.getExtras();
		topicId = (String) bundle.get("KTopic.id");

		Logger.d(TAG, "init()", topicId);
		
		super.init(intent);
		
		// Runs last, so the refresh and load listeners are bound only after the topic id has been
		// read.
		setupViews();
	}
	
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
	}

	private static final String TAG = "RewardRecordPage";
	
	private String topicId;

	private LinearLayout mDaseEmpty;
	private NTTextView mEmptyText;
	private NTRefreshListView listView;
	private ItemListAdapter adapter;
	/**
	 * Backing list shared with the adapter; refreshItems replaces its contents in place so the
	 * adapter keeps rendering the same list instance.
	 */
	private List<BaseItemModel> items = new ArrayList<BaseItemModel>();
	
	/**
	 * Total count from the latest successfully parsed reply; when it is zero, both completion
	 * handlers pick result type 0 whatever hasMore says.
	 */
	private int mTotalCount = 0;
	/**
	 * Index of the last page loaded successfully. loadNextPage requests mPageIndex + 1 and stores
	 * it only after the reply parses, so a failed load asks for the same page again next time.
	 */
	private int mPageIndex = 0;
	
	public RewardRecordPage(Context context)
	{
		super(context, R.layout.layout_case_list);
	}

	/**
	 * 配置标题栏
	 */
	@Override
	public BaseTitleBar createTitleBar()
	{
		// Builds the title bar with the page title and no other options, and calls init on it
		// before handing it back.
		TitleBar baseTitleBar = new TitleBar(context,"赞赏记录",null,null,null,null,null,null,null,null);
		baseTitleBar.init();
        return baseTitleBar;
	}
	
	private void setupViews() {
        initListView16();
        bindRefreshListeners();
    }

    private void initListView16() {
    	Logger.d(TAG, "initListView()");
    	
		LinearLayout emptyLayout = (LinearLayout) view.findViewById(R.id.consilialist_default_empty);

		listView = (NTRefreshListView) SkinManager.findView(view, R.id.consilia_list_view);
		// The adapter is given the items list itself, so later changes to items appear after
		// notifyDataSetChanged.
		adapter = new ItemListAdapter(context, items, null);

		listView.setVerticalScrollBarEnabled(false);
		listView.setEnableElasticityScroll(false);
		listView.setFocusable(false);
		listView.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_gray_color)));
		listView.setDividerHeight(ImageUtils2.dpToPx(context, 1.0F));
		
		listView.setIsEnablePerformanceModel(true);

		listView.setAdapter(adapter);
    }

    /**
     * Accumulates rewarders across pages: the first page clears it, each next page appends to it,
     * and buildItems always converts the whole buffer into rows.
     */
    private ZYJData.RewarderList rewardData = new ZYJData.RewarderList();

	private void refreshItems(List<RewardItem> listData16)
	{
		Logger.d(TAG, "refreshDataMode()");
		// A null or empty list is ignored, so the rows already shown stay, including when a
		// refresh fails or returns no rewarders.
		if (null != listData16 && listData16.size() > 0) {
			items.clear();
			items.addAll(listData16);
			adapter.notifyDataSetChanged();
		}
	}

	public static interface RewardCallback {
		/**
		 * Both callbacks carry the same data, but hasMore comes second in onRefreshComplete and
		 * last in onLoadComplete, so callers must match each order.
		 */
		void onRefreshComplete(int retCode, boolean hasMore, ZYJData.RewarderList rewardList, ArrayList<RewardItem> listData20);
		void onLoadComplete(int retCode, ZYJData.RewarderList rewardList, ArrayList<RewardItem> listData20, boolean hasMore);
	}

	private void bindRefreshListeners() {
		bindListView(listView, callback, itemClickListener, rewarderClickListener);
    }
	
	private void bindListView(final NTRefreshListView listView, final RewardCallback callback, final ItemClickListener clickListener,
			final NTRewardRecordItemView.RewardRecordListener rewarderListener) {
    	//Pull to Refresh
    	listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The request is started from a thread-pool task rather than from the refresh
                // listener itself; results come back through callback, which posts to the UI
                // thread.
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        loadFirstPage(listView, callback, clickListener, rewarderListener);
                    }
                }, "onRefresh rewarder"));
            }
        });
        
        //Scroller to End of List View
        listView.setLoadListener(new NTRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPage(listView, callback, clickListener, rewarderListener);
                    }
                }, "onLoad rewarder"));
            }
        }, false);
    }

	/*
	 * 请求第一页赞赏用户列表
	 * @param clickListener item点击响应
	 * 
	 */
	public void loadFirstPage(final NTRefreshListView listView, final RewardCallback callback, final ItemClickListener clickListener,
			final NTRewardRecordItemView.RewardRecordListener rewarderListener) {
		
		Logger.d(TAG, "doRefreshAdvisoryList()");
		
		int PAGE_SIZE = 15;
		// The first page is always index 0 with 15 rows, which matches PROGRESS_SIZE used for the
		// last-page test below.
		KPageRequest page = KPageRequest.newBuilder().setPageIndex(0).setPageSize(PAGE_SIZE).build();
		CSGetRewardUsers request = CSGetRewardUsers.newBuilder().
			setTopicId(this.topicId).
			setPageRequest(page).
			build();
		
		NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSGetRewardUsers, request, false, new NetworkCallback() {
			@Override
			public void onFinish(int seqNo, ECmd cmdId, int retCode, 
					int dataRetCode, String dataRetString, GeneratedMessage dataItem) {
				Logger.d(TAG, "doRefreshRewarderList()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
				// Data is used only when the transport code, the data code and the payload all
				// indicate success; every other outcome reports a refresh with no data and no more
				// pages.
				if ((retCode == 0) && (dataRetCode == 0) && (null != dataItem)) {
					SCGetRewardUsers response = (SCGetRewardUsers) dataItem;
					KPage fpage = response.getPage();
					
					if (null == fpage) {
						Logger.e(TAG, "doRefreshRewarderList() null == fpage");
						callback.onRefreshComplete(retCode, false, null, null);
						return;
					}
					
					ByteString fpageList = fpage.getList();
					KListRewarder rewader0 = null;
					try {
						// The rewarders arrive as serialized bytes inside the page, so a parse
						// failure is reported as a failed refresh and leaves the stored page state
						// unchanged.
						rewader0 = KListRewarder.parseFrom(fpageList);
					} catch (InvalidProtocolBufferException e) {
						Logger.e(TAG, "doRefreshRewarderList()", e.toString());
						e.printStackTrace();
						callback.onRefreshComplete(retCode, false, null, null);
						return;
					}
						
					// Paging state is reset only here, after parsing succeeded, so an earlier
					// failure cannot reset the page index.
					mTotalCount = fpage.getTotalCount();
					mPageIndex  = 0;
					
					List<KRewarder> list = rewader0.getRewardersList();
					if (null == list) {
						Logger.e(TAG, "doRefreshRewarderList() list null");
						callback.onRefreshComplete(retCode, false, null, null);
						return;
					}
					
					// 不足一页即为最后一页
					boolean lastPage = false;
					int ssize = list.size();
					// A short page marks the end: 15 rows gives hasMore true, 7 or 0 rows gives
					// false. A full final page still reports more, and only the following empty
					// page ends paging.
					if ((ssize == 0) || ((ssize > 0) && (ssize < PROGRESS_SIZE))) {
						lastPage = true;
					}
					
					int total = fpage.getTotalCount();
			
					// Clearing drops all earlier pages so that a refresh restarts accumulation
					// from page 0.
					rewardData.clear();
					rewardData.addAllToTail(rewader0.getRewardersList());
					Logger.i(TAG, "doRefreshRewarderList()", mTotalCount, list.size(), lastPage, total, rewader0.getRewardersList().size());
					
					// Rows are rebuilt from the whole buffer, not only from this reply.
					ArrayList<RewardItem> listData16 = buildItems(
							rewardData,
						clickListener, rewarderListener);
					
					Logger.d(TAG, "doRefreshRewarderList() done", listData16.size());
					callback.onRefreshComplete(retCode, !lastPage, rewardData, listData16);
				}
				else {
					Logger.e(TAG, "doRefreshRewarderList() failed");
					callback.onRefreshComplete(retCode, false, null, null);
				}
			}
		});
	}

	private static final int PROGRESS_SIZE = 15;

	/**
	 * 请求下一页赞赏用户列表
	 * @param clickListener item点击响应
	 */
	public void loadNextPage(final NTRefreshListView listView, final RewardCallback callback, final ItemClickListener clickListener,
			final NTRewardRecordItemView.RewardRecordListener rewarderListener) {
		Logger.d(TAG, "doLoadRewarderList()");
		
		// After a first page (mPageIndex 0) this requests index 1 with 15 rows, and so on for each
		// later page.
		final int pageIndex = mPageIndex + 1;
		KPageRequest page = KPageRequest.newBuilder().setPageIndex(pageIndex).setPageSize(PROGRESS_SIZE).build();
		CSGetRewardUsers request = CSGetRewardUsers.newBuilder().
			setTopicId(this.topicId).
			setPageRequest(page).
			build();
		
		NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSGetRewardUsers, request, false, new NetworkCallback() {
			@Override
			public void onFinish(int seqNo, ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage dataItem) {
				Logger.d(TAG, "doLoadRewarderList()", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
				if ((retCode == 0) && (dataRetCode == 0) && (null != dataItem)) {
					SCGetRewardUsers response = (SCGetRewardUsers) dataItem;
					KPage fpage = response.getPage();
					
					if (null == fpage) {
						Logger.e(TAG, "doLoadRewarderList() null == fpage");
						callback.onLoadComplete(retCode, null, null, false);
						return;
					}
					
					ByteString fpageList = fpage.getList();
					KListRewarder rewader0 = null;
					try {
						rewader0 = KListRewarder.parseFrom(fpageList);
					} catch (InvalidProtocolBufferException e) {
						Logger.e(TAG, "doLoadRewarderList()", e.toString());
						e.printStackTrace();
						callback.onLoadComplete(retCode, null, null, false);
						return;
					}
					
					mTotalCount = fpage.getTotalCount();
					mPageIndex  = pageIndex;
					
					List<KRewarder> rewarderList = rewader0.getRewardersList();
					if (null == rewarderList) {
						Logger.e(TAG, "doLoadRewarderList() list null");
						callback.onLoadComplete(retCode, null, null, false);
						return;
					}
					
					boolean lastPage = false;
					int ssize = rewarderList.size();
					if ((ssize == 0) || ((ssize > 0) && (ssize < PROGRESS_SIZE))) {
						lastPage = true;
					}
					
					int total = fpage.getTotalCount();

					// New rewarders are appended after those already loaded; with two full pages
					// the buffer holds 15 + 15 = 30 and buildItems returns up to 30 rows.
					rewardData.addAllToTail(rewarderList);
					Logger.i(TAG, "doLoadRewarderList()", lastPage, total, rewarderList.size());
					
					ArrayList<RewardItem> listData16 = buildItems(
						rewardData,
						clickListener, rewarderListener);
					
					Logger.d(TAG, "doLoadRewarderList() done", listData16.size());
					callback.onLoadComplete(retCode, rewardData, listData16, !lastPage);
				}
				else {
					Logger.e(TAG, "doLoadRewarderList() failed");
					callback.onLoadComplete(retCode, null, null, false);
				}
			}
		});
	}
	
	/**
	 * Converts every rewarder in the buffer into a RewardItem row carrying the per-row listener
	 * and the shared click handler, in buffer order.
	 */
	public ArrayList<RewardItem> buildItems(
			final ZYJData.RewarderList listData0,
			final ItemClickListener clickListener,
			final RewardRecordListener listener) {

		ArrayList<RewardItem> listData16 = new ArrayList<RewardItem>();

		ArrayList<KRewarder> listData20 = listData0.getList20();

		int size = listData20.size();
		Logger.d(TAG, "changeToModeRewardRecordList()", size);
		for (int i = 0; i < size; ++i) {
			KRewarder rd = listData20.get(i);
			
			// Null entries are skipped, so the returned row count can be smaller than the buffer
			// size.
			if (null == rd) {
				Logger.d(TAG, "changeToModeRewardRecordList() null");
				continue;
			}

			RewardItem brrv = new RewardItem(rd, false, listener);
			// The same click listener is attached to every row, so a row tap is handled by
			// itemClickListener.
			brrv.setRenderer(clickListener);
			listData16.add(brrv);
		}
		Logger.d(TAG, "changeToModeRewardRecordList() end", listData16.size());
		
		return listData16;
	}
	
	/**
	 * Both handlers may be invoked off the UI thread, so each posts its work to the UI thread
	 * before touching the adapter or list view.
	 */
	private RewardCallback callback = new RewardCallback() {
		@Override
		public void onRefreshComplete(int retCode, final boolean hasMore, ZYJData.RewarderList rewardList, final ArrayList<RewardItem> listData16) {
			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
				@Override
				public void run() {
					Logger.d(TAG, "onCompelteRefresh()");
					refreshItems(listData16);
					listView.updateLastUpdateTime();
					// Selects the list's result type: 0 when the reported total is zero, otherwise
					// 1 while more pages exist and 2 when none remain.
					if(mTotalCount == 0){
						listView.setResultType(0);
					}else if (hasMore) {
						listView.setResultType(1);
					} else {
						listView.setResultType(2);
					}
				}
			}));
		}

		@Override
		public void onLoadComplete(int retCode, ZYJData.RewarderList rewardList, final ArrayList<RewardItem> listData16, final boolean hasMore) {
			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
				@Override
				public void run() {
					Logger.d(TAG, "onCompelteLoad() ");
					// Rows are replaced only when the rebuilt list is longer than what is shown;
					// for example 15 shown and 30 built replaces them, while a failed load (null)
					// keeps them.
					if (null != listData16 && listData16.size() > items.size()) {
						refreshItems(listData16);
					}
					// finishLoad runs on every outcome, including failures that bring no rows.
					listView.finishLoad();
					if(mTotalCount == 0){
						listView.setResultType(0);
					}else if (hasMore) {
						listView.setResultType(1);
					} else {
						listView.setResultType(2);
					}
				}
			}));
		}
	};
	
	private ItemClickListener itemClickListener = new ItemClickListener() {
		@Override
		public void onClick(BaseItemModel item, int i) {
			RewardItem rrrv = (RewardItem) item;
			// Each row's tag holds its KRewarder; a row without one logs and ignores the tap.
			KRewarder cs = (KRewarder) rrrv.getTag();
			if (null == cs) {
				Logger.e(TAG, "onClick() mIItemClickListener");
				return;
			}

			KRegist.KUserId id = cs.getRewarder();
			
			ActivityUtil.openUserPage(getBaseActivity(), id);
		}
	};
	
	private RewardRecordListener rewarderClickListener = new RewardRecordListener() {
	
		@Override
		public void onAvatarClick(KRewarder rewarder) {
			// A tap on the avatar opens the same user page as a tap on the row.
			KRegist.KUserId id = rewarder.getRewarder();
			
			ActivityUtil.openUserPage(getBaseActivity(), id);
		}

		@Override
		public void onRewarderSelected(KRewarder rewarder) {
		}

	};
}
