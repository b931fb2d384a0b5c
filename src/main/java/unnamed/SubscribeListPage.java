/*
 * Shows a subscriptions list whose title-bar right icon reflects audio playback. onCreate
 * registers playerObserver for four event ids and binds AudioPlayService; onDestroy removes the
 * observer and unbinds the service. init builds the list and attaches refresh and load listeners
 * that call DataListLoader with queryParams, dataListener and itemClickListener. The loader
 * callbacks update the list on the UI thread and track currentPage. A click on a row opens that
 * subscription's detail by its id.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.LinearLayout;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.base.media.music.service.AudioPlayService;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelSubscribe;

import uilib.components.NTTextView;
import uilib.components.list.NTRefreshListView;

/**
 * 
 * 类说明：所有人的订阅列表接口
 * 
 */
public class SubscribeListPage extends BasePage {

	private NTRefreshListView listView;
	private ItemListAdapter listAdapter;
	private List<BaseItemModel>items=new ArrayList<BaseItemModel>();
	/**
	 * Zero after each refresh, then the pageIndex of the latest load. It is passed back to
	 * DataListLoader on the next load-more.
	 */
	private int currentPage=0;
    private LinearLayout emptyView;
    
    /**
     * Kept as a field because the service connection and the observer both reach its right icon
     * view; it is assigned in createTitleBar.
     */
    private TitleBar titleBar;
    
	/**
	 * 其人所有人的订阅列表构造方法
	 * @param context
	 */
	public SubscribeListPage(Context context) {
		super(context, R.layout.layout_case_list);
	}
	
	@Override
	public BaseTitleBar createTitleBar() {
		titleBar = new TitleBar(context, "", "", null,
				null, null, null, null, null, null);
		// This right icon is the view that PageUtil.bindPlayAnimation drives.
		titleBar.setRightIcon(R.drawable.playing_anim_b);
		titleBar.applyDefaultStyle();
		
		return titleBar; 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each of these four registrations is undone together in onDestroy by removing
		// playerObserver.
		EventCenter.getInstance().addListener(10072, playerObserver);
		EventCenter.getInstance().addListener(10073, playerObserver);
		EventCenter.getInstance().addListener(10074, playerObserver);
		EventCenter.getInstance().addListener(10075, playerObserver);
		
		Intent intent=new Intent(context, AudioPlayService.class);
		// BIND_AUTO_CREATE starts the service if it is not already running. The matching
		// unbindService call is in onDestroy.
		context.bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
	}
	
    @Override
    protected void init( Intent intent ) {
		super.init(intent);
		initViews();
		setupRefresh();
	}
    
    /**
	 * 刷新
	 */
	private void setupRefresh() {
		listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh passes no page index; the refresh callback then resets currentPage to
				// zero.
				DataListLoader.refreshMySubscribes(queryParams,dataListener, itemClickListener,NewTopicItemModel.MODE_DEFAULT);
			}
		});

		listView.setLoadListener(new NTRefreshListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// Load-more sends the page index from the previous callback, so after a refresh it
				// starts from zero.
				DataListLoader.loadMySubscribes(queryParams, currentPage,dataListener, itemClickListener,NewTopicItemModel.MODE_DEFAULT);
			}
		}, false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		emptyView = (LinearLayout) SkinManager.findView(view, R.id.consilialist_default_empty);
		 ((NTTextView)SkinManager.findView( view, R.id.hint_tv )).setText("");
		listView = (NTRefreshListView)SkinManager.findView(view, R.id.consilia_list_view);
		
		listAdapter = new ItemListAdapter(getBaseActivity(), items, null);
		listView.setFocusable(false);
		listView.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_line_color)));			
		listView.setDividerHeight(1);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setIsEnablePerformanceModel(true);
		listView.setAdapter(listAdapter);
	}
	
	/**
	 * Clearing first means the list shows only the latest batch and never appends to it. INVISIBLE
	 * keeps the hidden view's layout space, unlike GONE. The adapter is notified on both paths,
	 * including an empty result.
	 */
	private void showItems(List<NewTopicItemModel>itemList) {
		items.clear();
		if(itemList != null && itemList.size() > 0) {
			items.addAll(itemList);
			emptyView.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
		}else {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
		}
		listAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 数据请求
	 */
	private ZYJData.SubscribeList queryParams = new ZYJData.SubscribeList();
	private DataListLoader.DataListCallback dataListener = new DataListLoader.DataListCallback() {
		@Override
		public void onRefresh(int key, ZYJData.SubscribeList subscribeList,
				final ArrayList<NewTopicItemModel> freshDataList,
				final int pageIndex, final int recordTotal, final int pageSize) {
			
			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(
					new Runnable() {
						@Override
						public void run() {
							showItems(freshDataList);
							listView.updateLastUpdateTime();
							// After a refresh, a short result hides the footer; for example, total
							// 3 with pageSize 10 hides it, while total 30 sets result type 1.
							if (recordTotal == 0 || recordTotal < pageSize)
								listView.setFooterVisibility(View.GONE);
							else
								listView.setResultType(1);
						}
					}));
			// Written on the callback thread, outside the posted runnable, so the reset happens
			// before the UI update runs.
			currentPage=0;
		}

		@Override
		public void onLoad5(int key, ZYJData.SubscribeList subscribeList,
				final ArrayList<NewTopicItemModel> dataList,
				final int pageIndex, final int recordTotal, final int pageSize) {
			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(
					new Runnable() {
						@Override
						public void run() {
							showItems(dataList);
							listView.finishLoad();
							// For load-more, total 3 with pageSize 10 gives type 2 and total 30
							// gives type 1.
							if (recordTotal == 0 || recordTotal < pageSize)
								listView.setResultType(2);
							else
								listView.setResultType(1);
						}
					}));
			// Also written on the callback thread, before the posted UI update.
			currentPage= pageIndex;
		}
	};
	

	
	private ItemClickListener itemClickListener = new ItemClickListener() {
		
		@Override
		public void onClick(BaseItemModel itemModel, int index) {
			// The cast requires every row to be a NewTopicItemModel whose tag is a KSubscribe. A
			// row with a null tag is ignored.
			KModelSubscribe.KSubscribe p = (KModelSubscribe.KSubscribe)((NewTopicItemModel)itemModel).getTag();
			if (p == null) {
				return;
			}
			ActivityUtil.openSubscribeDetail( getBaseActivity() , p.getSubscribeId() );
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventCenter.getInstance().remove(playerObserver);
		context.unbindService(audioConnection);
	}
	
	private AudioPlayService audioService;
	/**
	 * On connect, the service is cached and the icon animation is rebound on the UI thread. On
	 * disconnect, the field is cleared and the animation is rebound with the null service.
	 */
	private ServiceConnection audioConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName cn, IBinder service) {
			audioService = ((AudioPlayService.LocalBinder)service).getService();
			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
				@Override
				public void run() {
					PageUtil.bindPlayAnimation(titleBar.getRightIconView(), audioService, false);
				}
			}));
		}
		
		@Override
		public void onServiceDisconnected(ComponentName cn) {
			audioService = null;
			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
				@Override
				public void run() {
					PageUtil.bindPlayAnimation(titleBar.getRightIconView(), audioService, false);
				}
			}));
		}
	};
	
	/**
	 * Each of the four registered ids triggers the same rebind of the title-bar animation against
	 * the current audioService; any other id is ignored.
	 */
	private Observer playerObserver = new Observer() {
		@Override
		public void onNotify(Object sender, int eid, Object... args) {
			switch(eid) {
			case 10072:
			case 10073:
			case 10074:
			case 10075:
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
					@Override
					public void run() {
						PageUtil.bindPlayAnimation(titleBar.getRightIconView(), audioService, false);
					}
				}));
				break;
			default:
				break;
		}
		}
	};
	
}
