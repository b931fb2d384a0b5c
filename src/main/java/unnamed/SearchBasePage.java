/*
 * Base for search pages: a debounced search box, a result list, a loading dialog and keyboard
 * handling, with subclasses supplying the data calls. Typing non-empty text or pressing search
 * clears dataList, hides results, stores the keyword and reposts searchRunnable 500 ms later, so
 * only the last input in a burst binds the list's refresh and load listeners to that keyword.
 * Those listeners call the abstract onRefreshData and onLoadMore, and results reach showData on
 * the UI thread. Listeners that outlive the page hold it weakly and stop once it is collected, and
 * onDestroy cancels any pending search.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;

import com.base.common.ThreadPool;
import com.belnora.zyj.Bean.BaseDataList;
import com.belnora.zyj.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import uilib.components.NTTextView;
import uilib.components.list.NTRefreshListView;

public abstract class SearchBasePage extends BasePage implements View.OnLayoutChangeListener {
	protected static final String TAG = "SearchBasePage";

	public SearchBasePage(Context context) {
		super(context, R.layout.layout_search_page);
	}

	protected View rootView;
	protected List<BaseItemModel> items = new ArrayList<BaseItemModel>();
	protected NTRefreshListView resultListView;
	protected ItemListAdapter adapter;
	protected int totalCount = 0;
	protected int pageIndex = 0;
	protected BaseDataList dataList = new BaseDataList();
	protected NTTextView emptyHint;
	protected SearchTitleBar searchBar;
	protected int screenHeight = 0;// 屏幕高度
	protected int keyboardThreshold = 0;// 键盘高度门限
	/**
	 * Read by searchRunnable when it fires, so it must be set before the runnable is posted.
	 */
	protected String keyword;
	/**
	 * Weak callbacks created with the page so holders of them cannot keep it reachable.
	 */
	protected WeakSearchCallback searchCallback = new WeakSearchCallback(this);
	protected WeakDataCallback dataCallback = new WeakDataCallback(this);
	private LoadingDialog loadingDialog;
	
	/**
	 * Lets a subclass supply its own layout; the one-argument constructor uses layout_search_page.
	 */
	public SearchBasePage(Context context, int layoutResId){
		super(context, layoutResId);
	}
	
	@Override
	protected void init(Intent intent) {
		// Order: subclass reset first, then the base init, then view setup.
		resetState();
		super.init(intent);
		initViews();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData runs after the base onCreate, separately from the view setup done in init.
		initData();
	}

	protected abstract void resetState();
	
	protected abstract void initData();
	
	private void initViews(){
		// Example: a 1920-pixel display gives a threshold of 640, so only a layout shift larger
		// than a third of the screen counts as the keyboard opening or closing.
		screenHeight = getBaseActivity().getWindowManager().getDefaultDisplay().getHeight();
		keyboardThreshold = screenHeight / 3;
		// 设置监听器
		rootView = view.findViewById(R.id.root_layout);
		// The page listens to its own root layout, so the keyboard shows up as a change of bottom
		// in onLayoutChange.
		rootView.addOnLayoutChangeListener(this);
		emptyHint = (NTTextView) rootView.findViewById(R.id.tv_no_data);
		initListView();
		// Subclass dividers are applied after the defaults in initListView, so they take
		// precedence.
		initDividers();
		
	}
	
	/**
	 * 初始化分割线
	 */
	protected abstract void initDividers();
	
	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		Logger.info(TAG, "onLayoutChange()", oldBottom, bottom, keyboardThreshold);
		// Both bottoms must be nonzero; e.g. with threshold 640, a bottom going from 1800 to 1000
		// (a drop of 800) is read as the keyboard opening, and 1000 back to 1800 as closing.
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardThreshold)) {
			Logger.debug(TAG, "onLayoutChange()", "监听到软键盘弹起...");
			// 搜索框为空时隐藏结果
			if (StringUtils.isEmpty(searchBar.getSearchText())) {
				hideResults();
			}
		} else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardThreshold)) {
			Logger.debug(TAG, "onLayoutChange()", "监听到软件盘关闭...");
		}
	}
	
	/**
	 * 初始化结果列表
	 */
	private void initListView() {
		// The footer starts hidden, the adapter shares the items list that showData edits in
		// place, and touching the list hides the keyboard.
		Logger.debug(TAG, "initListView()");
		resultListView = (NTRefreshListView) view.findViewById(R.id.lv);
		adapter = new ItemListAdapter(context, items, null);
		resultListView.setFooterDividersEnabled(false);
		resultListView.setHeaderDividersEnabled(false);
		resultListView.setHeaderBackgoundResource(R.color.main_f8_color);
		resultListView.setFooterVisibility(View.GONE);
		resultListView.setDivider(SkinManager.getInstance().getDrawable(R.color.item_line_color));// 设置分割线
		resultListView.setDividerHeight(1);
		resultListView.setIsEnablePerformanceModel(true);
		resultListView.setAdapter(adapter);
		resultListView.setOnTouchListener(new KeyboardHideTouchListener());
	}

	/**
	 * Forwards row clicks to onItemClick only while the page is still reachable.
	 */
	public WeakItemClickListener itemClickListener = new WeakItemClickListener(this);

	static class WeakItemClickListener implements ItemClickListener {

		private final WeakReference<SearchBasePage> pageRef;

		private WeakItemClickListener(SearchBasePage page) {
			this.pageRef = new WeakReference(page);
		}

		@Override
		public void onClick(BaseItemModel model, int index) {
			if (pageRef.get() == null) {
				return;
			}
			pageRef.get().onItemClick(model);
		}
	}

	/**
	 * Each method checks the reference before posting and again inside the posted task, since the
	 * page may be collected in between.
	 */
	static class WeakDataCallback implements DataListLoader.BaseDataListCallback {

		private final WeakReference<SearchBasePage> pageRef;

		private WeakDataCallback(SearchBasePage page) {
			this.pageRef = new WeakReference(page);
		}

		@Override
		public void onCompelteRefresh(int type, BaseDataList baseDataList, final ArrayList<UniversalElementView> newItems, int pageIndex,
				final int caseSize, final int size) {
			if (pageRef.get() == null) {
				return;
			}
			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
				@Override
				public void run() {
					final SearchBasePage page = pageRef.get();
					if (page == null) {
						return;
					}
					page.hideLoading();
					page.showData(newItems);
					page.resultListView.updateLastUpdateTime();
					// caseSize 10 with size 10 sets result type 1; caseSize 3 with size 10, or
					// caseSize 0, hides the footer instead of setting a type.
					if (caseSize != 0 && caseSize >= size) {
						page.resultListView.setResultType(1);
					} else {
						page.resultListView.setFooterVisibility(View.GONE);
					}
					page.resultListView.resetLoadState();
				}
			}));
			// The page index is stored from the calling thread right after posting, ahead of the
			// UI update.
			pageRef.get().pageIndex = pageIndex;
		}

		@Override
		public void onCompelteLoad(int type, BaseDataList baseDataList, final ArrayList<UniversalElementView> newItems, int pageIndex,
				final int caseSize, final int size) {
			if (pageRef.get() == null) {
				return;
			}
			ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
				@Override
				public void run() {
					if (pageRef.get() == null) {
						return;
					}
					pageRef.get().showData(newItems);
					pageRef.get().resultListView.finishLoad();
					// Same test as refresh, but the other case sets result type 2 rather than
					// hiding the footer.
					if (caseSize != 0 && caseSize >= size) {
						pageRef.get().resultListView.setResultType(1);
					} else {
						pageRef.get().resultListView.setResultType(2);
					}
				}
			}));
			pageRef.get().pageIndex = pageIndex;
		}
	}

	/**
	 * item被点击
	 * 
	 * @param model
	 */
	public abstract void onItemClick(BaseItemModel model);

	@Override
	public BaseTitleBar createTitleBar() {
		searchBar = new SearchTitleBar(context, "搜索", "搜索");
		searchBar.setLeftTopBackground(R.drawable.icon_search_back);

		searchBar.getSearchEdit().addTextChangedListener(new SearchTextWatcher());

		searchBar.setSearchListener(new SearchTitleBar.SearchListener() {
			@Override
			public void onSearch(String key) {
				Logger.debug(TAG, "onSearchClick()", key);
				// Pressing search with an empty box does nothing; otherwise it takes the same
				// debounce path as typing.
				if (StringUtils.isEmpty(key)) {
					return;
				}
				dataList.clear();
				hideResults();
				keyword = key;
				// Removing first keeps at most one search pending: a press 200 ms after typing
				// cancels the typed search and restarts the 500 ms wait.
				handler.removeCallbacks(searchRunnable);
				handler.postDelayed(searchRunnable, 500);
			}
		});
		searchBar.getTitleBar().setBackgroundResource(R.drawable.et_search_edittext_bg);
		searchBar.setRightTextStyle(R.color.black, 16);
		searchBar.getTitleContainer().setBackgroundColor(context.getResources().getColor(R.color.white));
		searchBar.getRightListenIcon().setVisibility(View.VISIBLE);
		searchBar.getRightListenIcon().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchManager.getInstance().start(searchCallback, getBaseActivity());

			}
		});

		return searchBar;
	}

	/**
	 * Hides the list and the empty hint together, leaving neither visible until showData runs.
	 */
	protected void hideResults() {
		emptyHint.setVisibility(View.GONE);
		resultListView.setVisibility(View.GONE);
	}

	/**
	 * Private, so subclasses can only hide the dialog; it is opened from
	 * WeakSearchCallback.onPick.
	 */
	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context);
			loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
		}
		loadingDialog.show();
	}

	/**
	 * 隐藏加载对话框
	 */
	protected void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	protected void setSearchText(String text) {
		searchBar.getSearchEdit().setText(text);
		searchBar.getSearchEdit().setSelection(text.length());
	}

	/**
	 * 搜索
	 */
	protected Handler handler = new Handler();
	/**
	 * One reused instance, so removeCallbacks can cancel an earlier post of it.
	 */
	protected SearchRunnable searchRunnable = new SearchRunnable();

	class SearchRunnable implements Runnable {
		@Override
		public void run() {
			// Only binds listeners for the stored keyword; the data calls happen when the list
			// fires them.
			bindRefreshListeners(keyword);
		}
	}

	/**
	 * 绑定列表刷新事件
	 * 
	 * @param key
	 */
	private void bindRefreshListeners(final String key) {
		Logger.debug(TAG, "handleData()");

		// Each binding replaces the previous listeners, so a keyword captured earlier is no longer
		// used.
		resultListView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				onRefreshData(key);
			}
		});
		resultListView.setLoadListener(new NTRefreshListView.OnLoadListener() {
			@Override
			public void onLoad() {
				onLoadMore(key);
			}
		}, false);
	}

	protected abstract void onRefreshData(String key);

	protected abstract void onLoadMore(String key);

	class SearchTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String key = s.toString();
			Logger.debug(TAG, "key", key);
			// Clearing the box cancels a pending search, empties the adapter through
			// showData(null), then hides the empty hint that call turned on.
			if (StringUtils.isEmpty(key)) {
				handler.removeCallbacks(searchRunnable);
				searchBar.getRightListenIcon().setVisibility(View.VISIBLE);
				showData((List<UniversalElementView>) null);
				hideResults();
			} else {
				searchBar.getRightListenIcon().setVisibility(View.GONE);
				dataList.clear();
				hideResults();
				keyword = key;
				handler.removeCallbacks(searchRunnable);
				handler.postDelayed(searchRunnable, 500);
			}
		}

	}

	/**
	 * 显示数据
	 * 
	 * @param newItems
	 */
	protected void showData(List<UniversalElementView> newItems) {
		Logger.debug(TAG, "refreshDataMode()");
		// Unlike the list page, empty or null input also clears the items, so the adapter keeps no
		// stale rows.
		if (newItems != null && newItems.size() > 0) {
			items.clear();
			items.addAll(newItems);
			adapter.notifyDataSetChanged();
			emptyHint.setVisibility(View.GONE);
			resultListView.setVisibility(View.VISIBLE);
		} else {
			items.clear();
			adapter.notifyDataSetChanged();
			emptyHint.setVisibility(View.VISIBLE);
			resultListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Static with a weak reference so a SearchManager pick cannot keep the page reachable.
	 */
	static class WeakSearchCallback implements SearchManager.PickListener {

		private final WeakReference<SearchBasePage> pageRef;

		private WeakSearchCallback(SearchBasePage page) {
			this.pageRef = new WeakReference(page);
		}

		@Override
		public void onPick(String data) {
			if (pageRef.get() == null) {
				return;
			}
			// A non-empty pick fills the box, which starts the debounced search through
			// SearchTextWatcher, and opens the loading dialog.
			if (!StringUtils.isEmpty(data)) {
				pageRef.get().setSearchText(data);
				pageRef.get().showLoading();
			}
		}

		@Override
		public void onError(String text) {
			if (pageRef.get() == null) {
				return;
			}
			ToastUtil.show(pageRef.get().context, text);
		}
	}

	class KeyboardHideTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (searchBar != null) {
				// 隐藏软键盘
				ImageUtils2.hideSoftInput(context, searchBar.getSearchEdit());
			}
			// Returning false leaves the touch for the list to handle, so scrolling and row clicks
			// still work.
			return false;
		}

	}

	@Override
	public void onDestroy() {
		// Cancelling the pending search first keeps it from binding listeners on a destroyed page;
		// the dialog is dismissed before the base teardown.
		handler.removeCallbacks(searchRunnable);
		hideLoading();
		super.onDestroy();
	}

}
