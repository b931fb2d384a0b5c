/*
 * Abstract base for search result tabs, showing a refreshable list and an empty view stacked in
 * one FrameLayout. search() hides the results, stores the keyword, resets the load state and binds
 * listeners, which call the subclass's refreshData and loadMore. DataListLoader replies come back
 * through weakly held callbacks into onRefreshDone and onLoadDone. These post showResults and the
 * footer state to the UI thread, and set pageOffset for the next loadMore.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.base.common.ThreadPool;
import com.belnora.zyj.Bean.BaseDataList;
import com.belnora.zyj.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import uilib.components.list.NTRefreshListView;

public abstract class SearchBaseTab implements ListKeyHandler {

	/**
	 * Field initializers run before this body, so items, data and both callbacks exist when
	 * initListView runs. fixedDivider keeps its default of true, giving an 8 dp divider.
	 */
	public SearchBaseTab(Context context, String keyWord, boolean lazyLoad) {
		this.context = context;
		this.keyword = keyWord;
		this.lazyLoad = lazyLoad;
		initListView();
	}
	
	public SearchBaseTab(Context context, String keyWord, boolean lazyLoad, boolean isFixedDivider) {
		this.context = context;
		this.keyword = keyWord;
		this.lazyLoad = lazyLoad;
		// Set before initListView, which reads it to choose between the 8 dp and the 1 px divider.
		this.fixedDivider = isFixedDivider;
		initListView();
	}

	protected static final String TAG = "SearchBaseTab";
	
	protected NTRefreshListView listView;

	protected ItemListAdapter adapter;
	
	protected List<BaseItemModel> items = new ArrayList<BaseItemModel>();
	
	private EmptyView emptyView;
	
	protected FrameLayout container;
	
	/**
	 * 0 after a refresh, and the loader's next offset after each load; subclasses pass it to
	 * loadMore requests.
	 */
	protected int pageOffset = 0;
	
	protected BaseDataList data = new BaseDataList();
	
	protected Context context;
	
	protected boolean lazyLoad;
	
	protected String keyword;
	
	protected boolean fixedDivider = true;
	
	private NTRefreshListView getListView() {
		return listView;
	}

	private int getItemCount() {
		return items.size();
	}
	
	protected abstract void onItemClick(final BaseItemModel item);
	
	/**
	 * The callback objects hold this tab only weakly, so a request still pending does not keep a
	 * discarded tab alive.
	 */
	protected WeakResultCallback refreshCallback = new WeakResultCallback(this);
	
	protected WeakItemClickListener clickCallback = new WeakItemClickListener(this);
	
	static class WeakItemClickListener implements ItemClickListener {
		
		private final WeakReference<SearchBaseTab> reference;
		
		private WeakItemClickListener(final SearchBaseTab searchBaseTab) {
			reference = new WeakReference<SearchBaseTab>(searchBaseTab);
		}

		@Override
		public void onClick(final BaseItemModel item, final int pos) {
			// If the tab has been collected the click is dropped.
			if (reference.get() == null) {
				return;
			}
			reference.get().onItemClick(item);
		}
	};
	
	/**
	 * Routes loader replies to this tab; once the tab is collected, replies are ignored.
	 */
	static class WeakResultCallback implements DataListLoader.BaseDataListCallback {
		
		private final WeakReference<SearchBaseTab> reference;
		
		private WeakResultCallback(final SearchBaseTab searchBaseTab) {
			reference = new WeakReference<SearchBaseTab>(searchBaseTab);
		}
		
		@Override
		public void onCompelteLoad(final int retCode, final BaseDataList data, final ArrayList<UniversalElementView> list, 
				final int nextOffset, final int listCount, final int pageSize) {
			if (reference.get() == null) {
				return;
			}
			reference.get().onLoadDone(list, nextOffset, listCount, pageSize);
		}
		
		@Override
		public void onCompelteRefresh(final int retCode, final BaseDataList data, final ArrayList<UniversalElementView> list, 
				final int nextOffset, final int listCount, final int pageSize) {
			if (reference.get() == null) {
				return;
			}
			// Only the list and counts are forwarded, because onRefreshDone sets pageOffset to 0
			// itself.
			reference.get().onRefreshDone(list, listCount, pageSize);
		}
	}
	
	public void showResults(final List<UniversalElementView> items2) {
		// search() hid the container, and any result, including an empty one, shows it again.
		container.setVisibility(View.VISIBLE);
		items.clear();
		// Null or empty input shows the empty view in place of the list, with both views kept in
		// the frame.
		if (items2 != null && items2.size() > 0) {
			items.addAll(items2);
			emptyView.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
		}
		adapter.notifyDataSetChanged();
	}
	
	public void clearResults() {
		data.clear();
		
		// Passing null makes showResults clear the items and show the empty view.
		showResults((List<UniversalElementView>) null);
	}
	
	private void setRefreshListener(final NTRefreshListView.OnRefreshListener refreshListener) {
		listView.setRefreshListener(refreshListener, true);
	}
	
	private void setLoadListener(final NTRefreshListView.OnLoadListener loadListener) {
		listView.setLoadListener(loadListener, false);
	}
	
	private void setTouchListener(final View.OnTouchListener touchListener) {
		listView.setOnTouchListener(touchListener);
	}
	
	private void finishRefresh() {
		listView.updateLastUpdateTime();
	}
	
	private void finishLoad() {
		listView.finishLoad();
	}
	
	private void setResultType(final int resultType) {
		listView.setResultType(resultType);
	}
	
	private void initListView() {
		Logger.debug(TAG, "initListView()");
		listView = new NTRefreshListView(context);
		listView.setDivider(SkinManager.getInstance().getDrawable(R.color.main_f8_color));
		if (fixedDivider) {
			listView.setDividerHeight(ImageUtils2.dpToPx(context, 8.0f));
		} else {
			listView.setDividerHeight(1);
		}
		listView.setVerticalScrollBarEnabled(false);
		listView.setIsEnablePerformanceModel(true);
		
		adapter = new ItemListAdapter(context, items, null);
		listView.setAdapter(adapter);
		
		// Added after the list in the same frame, so it is drawn over the list when visible.
		emptyView = new EmptyView(context, -1);
		emptyView.setVisibility(View.INVISIBLE);
		
		container = new FrameLayout(context);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		container.setBackgroundResource(R.color.main_f8_color);
		container.addView(listView, layoutParams);
		container.addView(emptyView, layoutParams);
	}
	
	public void search(final String keyword) {
		// Hidden until the first reply reaches showResults, so results from the old keyword are
		// not seen.
		container.setVisibility(View.INVISIBLE);

		this.keyword = keyword;
		// Resets the list's load state, so load-more works again for the new keyword.
		listView.resetLoadState();
		
		bindListeners();
	}
	
	/**
	 * The listeners read the keyword field when they fire, so a later search() changes what they
	 * request.
	 */
	private void bindListeners() {
		setRefreshListener(new NTRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData(keyword);
			}
		});
		setLoadListener(new NTRefreshListView.OnLoadListener() {
			@Override
			public void onLoad() {
				loadMore(keyword);
			}
		});
	}
	
	public abstract void refreshData(final String keyword);

	private void onRefreshDone(final ArrayList<UniversalElementView> items, final int listCount, final int pageSize) {
		ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
			@Override
			public void run() {
				showResults(items);
				finishRefresh();
				// A short page (listCount 5, pageSize 20) hides the footer; a full page sets
				// result type 1.
				if (listCount == 0 || listCount < pageSize) {
					getListView().setFooterVisibility(View.GONE);
				} else {
					setResultType(1);
				}
			}
		}));
		// Set on the reply thread right away, before the posted UI code runs.
		pageOffset = 0;
	}
	
	public abstract void loadMore(final String keyword);

	/**
	 * Like refresh, this replaces the shown items with the delivered list instead of appending.
	 */
	private void onLoadDone(final ArrayList<UniversalElementView> items, final int nextOffset, final int listCount, final int pageSize) {
		ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
			@Override
			public void run() {
				showResults(items);
				finishLoad();
				if (listCount == 0 || listCount < pageSize) {
					setResultType(2);
				} else {
					setResultType(1);
				}
			}
		}));
		// Stored for the next loadMore, which the subclass sends as the starting offset.
		pageOffset = nextOffset;
	}
	
	@Override
	public void onRefresh() { }

	@Override
	public void onShow() {
		// Tabs that are not lazy bind their listeners when shown; lazy tabs wait for search() to
		// bind them.
		if (lazyLoad == false) {
			bindListeners();
		}
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public View getContentView() {
		return container;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onPause() { }

	@Override
	public void onDestroy() {	}
	
	@Override
	public void onDetach() { }
}
