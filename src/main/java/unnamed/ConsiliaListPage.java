/*
 * Shows a pull-to-refresh list that swaps to an empty placeholder when a result has no items. init
 * builds the list views through setupList, then attaches refresh and load-more listeners in
 * setupRefresh. Results arrive through dataListener, whose callbacks post to the UI thread. There
 * showItems replaces the contents of the shared items list, and currentPage takes the page index
 * from the callback.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;

import java.util.ArrayList;
import java.util.List;

import uilib.components.NTTextView;
import uilib.components.list.NTRefreshListView;

/**
 * 
 * 类说明：会诊列表
 * 
 */
public class ConsiliaListPage extends BasePage {

	private LinearLayout emptyView;
	private NTRefreshListView listView;
	private ItemListAdapter listAdapter;
	private SearchTitleBar itemHolder;
	/**
	 * Handed to ItemListAdapter in setupList. showItems clears and refills this same instance
	 * rather than reassigning it, then calls notifyDataSetChanged.
	 */
	private List<BaseItemModel> items = new ArrayList<BaseItemModel>();
	private ZYJData.UserIdList queryParams = new ZYJData.UserIdList();
	/**
	 * Zero until the first callback, then the pageIndex from the most recent refresh or load
	 * result.
	 */
	private int currentPage = 0;
	private DataListLoader.NListCallback dataListener = new DataListLoader.NListCallback() {
		@Override
		public void onRefresh(int key, ZYJData.PointTimestampList pointTimestamps, final ArrayList<BaseItemModel> dataList, final int pageIndex, final int recordTotal, final int pageSize) {
			// Both callbacks post their work through runInUiThread, so the field write and the
			// view calls run on the UI thread whichever thread delivers the result.
			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(
					new Runnable() {
						@Override
						public void run() {
							currentPage = pageIndex;
							showItems( dataList, recordTotal, pageSize );
							// The refresh path stamps the last-update time; the load path below
							// calls finishLoad instead to end the load-more state.
							listView.updateLastUpdateTime();
						}
					}));
		}

		@Override
		public void onLoad7(int key, ZYJData.PointTimestampList pointTimestamps, final ArrayList<BaseItemModel> dataList, final int pageIndex, final int recordTotal, final int pageSize) {
			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(
					new Runnable() {
						@Override
						public void run() {
							currentPage = pageIndex;
							showItems( dataList, recordTotal, pageSize );
							listView.finishLoad();
						}
					}));
		}
	};

	/**
	 * 其它人的人会诊列表
	 * @param context
	 */
	public ConsiliaListPage(Context context) {
		super(context, R.layout.layout_case_list);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		TitleBar titleBar = new TitleBar(context, "", null, null,
				null, null, null, null, null, null);
		titleBar.applyDefaultStyle();
		return titleBar;
	}

	@Override
	protected void init(Intent intent) {
		getBaseActivity().getShowIdItent();
		super.init(intent);

		// initViews must run before setupRefresh, because setupRefresh calls methods on listView,
		// which is only assigned inside setupList.
		initViews();
		setupRefresh();
	}

	private void initViews() {
		setupList();
	}

	/**
	 * 初始化列表
	 */
	private void setupList() {
		emptyView = (LinearLayout) view.findViewById(R.id.consilialist_default_empty);
		listView = (NTRefreshListView) SkinManager.findView(view, R.id.consilia_list_view);
		
		listAdapter = new ItemListAdapter(context, items, null);
		view.findViewById(R.id.head_line).setVisibility(View.VISIBLE);
		
		listView.setVerticalScrollBarEnabled(false);
		listView.setEnableElasticityScroll(false);
		listView.setFocusable(false);
		Drawable drawable = SkinManager.getInstance().getResources().getDrawable(R.drawable.list_divider_padding); 
		listView.setDivider(drawable);
		
		listView.setDividerHeight( 1 );

		listView.setIsEnablePerformanceModel(true);
		listView.setAdapter(listAdapter);
		listView.setHeaderDividersEnabled(false);
		
		listView.setFooterAndHeaderBackgoundColor(SkinManager.getInstance().getResources().getColor(R.color.main_f8_color));
		
		( (NTTextView) SkinManager.findView( view, R.id.hint_tv ) ).setText( "" );
	}

	/**
	 * A non-empty list replaces the current items and picks the list's result type. For example,
	 * total 8 with pageSize 10 gives type 2, total 25 with pageSize 10 gives type 1, and total 0
	 * also gives type 2. A null or empty list leaves items and the adapter untouched and only
	 * swaps visibility to the placeholder.
	 */
	private void showItems(List<BaseItemModel> itemList, int total, int pageSize) {
		if(itemList != null && itemList.size() > 0) {
			items.clear();
			items.addAll(itemList);
			listAdapter.notifyDataSetChanged();
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			if (total == 0 || total < pageSize)
				listView.setResultType(2);
			else
				listView.setResultType(1);
		}else {
			// The earlier contents of items stay in the adapter, hidden behind the empty view.
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	private void setupRefresh() {
		listView.setRefreshListener(new NTRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
					@Override
					public void run() {
					}
				}, "onRefresh RecipelFollowers"));
			}
		}, true);
		listView.setLoadListener(new NTRefreshListView.OnLoadListener() {
			@Override
			public void onLoad() {
				ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
					@Override
					public void run() {
					}
				}, "onLoad RecipelFollowers"));
			}
		}, false);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
