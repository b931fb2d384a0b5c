/*
 * Lets the user search drugs, recipel books or recipels, chosen by an integer type in the
 * launching intent, and returns the tapped result to the calling activity. init copies four extras
 * from the intent: the type, a first list of results, a page size and a key. loadData shows that
 * first list, and search installs pull-to-refresh and load-more listeners bound to one keyword.
 * Each listener sends a paged CSSearchRecipelAndDrugs request. On reply it parses the page bytes,
 * then a refresh replaces the holder for the current type and a load appends to it. It rebuilds
 * dataList from the whole holder and posts the list update to the UI thread; typing a new key in
 * the title bar changes searchKey, so replies for older keys are ignored.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;

import com.base.common.ThreadPool;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelRecipel;

import uilib.components.NTTextView;
import uilib.components.list.NTRefreshListView;

public class SearchDrugAndRecipelPage extends BasePage
{
	
	private static final String TAG = "SearchDrugAndRecipelPage";

	/**
	 * Rows built from the whole holder of the current type; each reply replaces this reference,
	 * and the UI runnables read it when they run.
	 */
	private java.util.ArrayList<RecipelListItem> dataList;
	// 列表上面是title
	private SearchTitleBar searchTitleBar;
	// 搜索结果列表
	private NTRefreshListView listView;
	// 列表适配器，主作用是绑定自定义数据和item之间的关系
	private ItemListAdapter listAdapter;
	// 列表项
	private List<BaseItemModel> listItems = new ArrayList<BaseItemModel>();
	// 请求页号
	private int pageIndex = 0;

	// 查询关键字
	private String searchKey;
	// 查询类型.
	private int searchType;
	// 列表页的数据量
	private int pageSize;
	// 总数据量
	private int totalCount = 0;
	// 网络加载框
	private LoadingView loadingView;
	// 没有数据显示文字
	private NTTextView noDataView;
	
	/**
	 * Holders that accumulate server pages, one per search type; only the one matching searchType
	 * is read or changed, a refresh clears it and a load appends to it.
	 */
	private ZYJData.DrugItemList drugData = new ZYJData.DrugItemList();
	private ZYJData.RecipelBookList bookData = new ZYJData.RecipelBookList();
	private ZYJData.RecipelList recipelData = new ZYJData.RecipelList();

	/**
	 * Initial results from the intent extra v2; only the list matching searchType is replaced, and
	 * the other two stay empty.
	 */
	private ArrayList<KModelRecipel.KDrugItem> drugItems = new ArrayList<KModelRecipel.KDrugItem>();
	private ArrayList<KModelRecipel.KRecipelBook> recipelBooks = new ArrayList<KModelRecipel.KRecipelBook>();
	private ArrayList<KModelRecipel.KRecipel> recipels = new ArrayList<KModelRecipel.KRecipel>();

	public SearchDrugAndRecipelPage(Context context)
	{
		super(context, R.layout.layout_search_drug_and_recipel);
	}

	/**
	 * Extras are v1 search type, v2 first result list, v3 page size and v4 search key. The Integer
	 * casts unbox, so v1 and v3 must be present. createTitleBar calls searchKey.length(), so v4
	 * must hold a non-null String by the time the title bar is built.
	 */
	@Override
	protected void init(Intent arg0)
	{
		Logger.debug(TAG, "外部activity页面跳转");
		// 赋值处理
		searchType = (Integer) getBaseActivity().getIntent().getExtras().get("v1");
		// Only 205, 206 and 207 are handled; the value picks the holder, the converter, the
		// request's ESearchType and the click result for the page's whole life.
		if (searchType == 205)
		{
			drugItems = (ArrayList<KModelRecipel.KDrugItem>) getBaseActivity().getIntent().getExtras().get("v2");
		}
		else if (searchType == 206)
		{
			recipelBooks = (ArrayList<KModelRecipel.KRecipelBook>) getBaseActivity().getIntent().getExtras().get("v2");
		}
		else if (searchType == 207)
		{
			recipels = (ArrayList<KModelRecipel.KRecipel>) getBaseActivity().getIntent().getExtras().get("v2");
		}
		// pageSize is compared only with the initial item count in loadData; the network requests
		// use 15.
		pageSize = (Integer) getBaseActivity().getIntent().getExtras().get("v3");
		searchKey = (String) getBaseActivity().getIntent().getExtras().get("v4");
		
		super.init(arg0);
		initViews();
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
	}

	/**
	 * The list view and its listeners are set up before loadData, because loadData calls
	 * refreshList, which needs listAdapter, and then sets the result type on listView.
	 */
	private void initViews()
	{
		loadingView = (LoadingView) view.findViewById(R.id.layout_loading_page_loading_view);
		noDataView = (NTTextView) view.findViewById(R.id.tv_no_data);

		initListView17();// 搜索信息列表

		loadData();// 加载页面传入的数据
	}
	
	/** 加载页面传入的数据 */
	private void loadData()
	{
		// The intent's list is appended to the empty holder and read back through the holder's
		// getter, so later loads append after it.
		if (searchType == 205)
		{
			drugData.addAllToTail(drugItems);
			dataList = toDrugModels(drugData.getList9());
		}
		else if (searchType == 206)
		{
			bookData.addAllToTail(recipelBooks);
			dataList = toBookModels((List) bookData.getList16());
		}
		else if (searchType == 207)
		{
			recipelData.addAllToTail(recipels);
			dataList = toRecipelModels(recipelData.getList10());
		}
		
		refreshList(dataList, false);

		// Example: with pageSize 15, 10 passed-in items give result type 1, while 15 or more give
		// 2.
		if (dataList.size() < pageSize)
		{
			listView.setResultType(1);
		}
		else
		{
			listView.setResultType(2);
		}
	}

	/** 更新列表数据 */
	private void refreshList(List<RecipelListItem> list, boolean isResetList)
	{
		Logger.debug(TAG, "refreshDataMode()");
		if (isResetList)
		{
			// Resetting builds a new adapter and calls search(searchKey, false), which rebinds the
			// listeners to the key last typed.
			initListView17();
		}

		// listItems is the list handed to the adapter, so it is refilled in place rather than
		// replaced; a null list leaves it empty.
		listItems.clear();
		if (list != null)
		{
			Logger.debug(TAG, "refreshDataMode()", list.size());
			listItems.addAll(list);
		}
		listAdapter.notifyDataSetChanged();

	}

	/** 搜索信息列表 */
	private void initListView17()
	{
		Logger.debug(TAG, "initListView()", "搜索信息列表");
		// Each call builds a fresh adapter over the same listItems and rebinds the refresh and
		// load listeners to searchKey.
		listView = (NTRefreshListView) view.findViewById(R.id.lv_search_info);
		listAdapter = new ItemListAdapter(context, listItems, null);// listView adapter
		listView.setVerticalScrollBarEnabled(false); // 决定滚动条是否显示
		listView.setEnableElasticityScroll(false); // 关闭回弹效果
		listView.setFocusable(false);

		// 设置分割线，更多属性可以在layout资源文件中查看
		Drawable divider = SkinManager.getInstance().getResources().getDrawable(R.drawable.line_heng_sx_down);
		listView.setDivider(divider);
		listView.setDividerHeight(1);
		listView.setIsEnablePerformanceModel(true);
		listView.setAdapter(listAdapter);// 绑定主listview适配器
		// 触摸 隐藏键盘的事件
		listView.setOnTouchListener(new KeyboardHideTouchListener());
		// 加载数据
		search(searchKey, false);
	}

	@Override
	public BaseTitleBar createTitleBar()
	{
		// Kept in searchTitleBar so the keyboard listener can reach its edit box.
		searchTitleBar = new SearchTitleBar(context, "", "");
		// 显示上一页传来的数据
		searchTitleBar.getSearchEdit().setText(searchKey);
		// The cursor goes to the end of the prefilled key. The watcher is attached only after
		// setText, so prefilling does not trigger afterTextChanged and start a new search.
		searchTitleBar.getSearchEdit().setSelection(searchKey.length());
		// 搜索事件
		searchTitleBar.getSearchEdit().addTextChangedListener(new SearchTextWatcher());
		return searchTitleBar;
	}

	/** 更新没有数据显示 */
	private void updateEmptyState()
	{
		// Called after a refresh reply and after the key is cleared; the list and the no-data text
		// are never both shown.
		if (listItems.size() == 0)
		{
			noDataView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		else
		{
			noDataView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	/** 请求网络数据--搜索网络请求,可能有断网情况,请注意. */
	private void search(final String keyword, boolean isCancel)
	{
		// Both listeners capture keyword. isCancel is passed through to setRefreshListener
		// unchanged, while the load listener always gets false.
		listView.setRefreshListener(new NTRefreshListView.OnRefreshListener()
		{
			public void onRefresh()
			{
				// A refresh always asks for page 0 with 15 rows, whatever pageSize the intent
				// gave; only the ESearchType differs between the three branches.
				KModelBase.KPageRequest kpage = KModelBase.KPageRequest.newBuilder().setPageIndex(0).setPageSize(15).build();
				KModelRecipel.CSSearchRecipelAndDrugs request = null;
				if (searchType == 205)
				{
					request = KModelRecipel.CSSearchRecipelAndDrugs.newBuilder().setSearchType(KModelRecipel.ESearchType.ESRT_DRUG)
					.setPageRequest(kpage).setSearchKey(keyword).build();
				}
				else if (searchType == 206)
				{
					request = KModelRecipel.CSSearchRecipelAndDrugs.newBuilder().setSearchType(KModelRecipel.ESearchType.ESRT_RECIPELBOOK)
					.setPageRequest(kpage).setSearchKey(keyword).build();
				}
				else if (searchType == 207)
				{
					request = KModelRecipel.CSSearchRecipelAndDrugs.newBuilder().setSearchType(KModelRecipel.ESearchType.ESRT_RECIPEL)
					.setPageRequest(kpage).setSearchKey(keyword).build();
				}
				NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSSearchRecipelAndDrugs, request, true, new NetworkCallback()
				{	@Override
					public void onFinish(int sequence, KCore.ECmd requestCode, int taskCode, int retCode, String errMsg, GeneratedMessage resp)
					{
						// searchKey may have changed while the request was out; a reply for an
						// older keyword is dropped without touching the list.
						if (!keyword.equals(searchKey))
						{
							return;
						}
						// Success needs taskCode and retCode both 0 and a non-null response;
						// anything else takes the error branch.
						if (taskCode == 0 && retCode == 0 && resp != null)
						{
							// The response carries a page per type, and only the one matching
							// searchType is read.
							KModelRecipel.SCSearchRecipelAndDrugs response = (KModelRecipel.SCSearchRecipelAndDrugs) resp;
							if (searchType == 205)
							{
								// totalCount is the server's count for the whole search, and
								// pageIndex goes back to 0, so the next load asks for page 1.
								KModelBase.KPage page = response.getDrugPage();
								totalCount = page.getTotalCount();
								pageIndex = 0;
								// The page's list arrives as serialized bytes, which are parsed
								// into a type-specific list message.
								ByteString drugAll = page.getList();
								KModelRecipel.KListDrug list2 = null;
								try
								{ // 解析数据
									list2 = KModelRecipel.KListDrug.parseFrom(drugAll);
								}
								catch (InvalidProtocolBufferException e)
								{
									e.printStackTrace();
								}
								// 最终数据
								List<KModelRecipel.KDrug> list = list2.getDrugsList();
								java.util.ArrayList<KModelRecipel.KDrugItem> drugItem = new java.util.ArrayList<KModelRecipel.KDrugItem>();
								// Each KDrug is wrapped in a KDrugItem because drugData holds
								// KDrugItem, the same type as the intent's initial list and the
								// click result.
								for (KModelRecipel.KDrug recipelDrug : list)
								{
									Logger.info(TAG, "handleSearchLisData() refresh", recipelDrug.getName());
									KModelRecipel.KDrugItem dr = KModelRecipel.KDrugItem.newBuilder().setDrug(recipelDrug).build();
									// 添加数据
									drugItem.add(dr);
								}

								// A refresh replaces the holder with page 0.
								drugData.clear();
								drugData.addAllToTail(drugItem);
								dataList = toDrugModels(drugData.getList9());
							}
							else if (searchType == 206)
							{
								KModelBase.KPage page = response.getRecipelBookPage();
								totalCount = page.getTotalCount();
								pageIndex = 0;
								ByteString recipelBookAll = page.getList();
								KModelRecipel.KListRecipelBook list2 = null;
								try
								{ // 解析数据
									list2 = KModelRecipel.KListRecipelBook.parseFrom(recipelBookAll);
								}
								catch (InvalidProtocolBufferException e)
								{
									e.printStackTrace();
								}
								// 列表数据
								List<KModelRecipel.KRecipelBook> list = list2.getListList();
								// Unlike drugs, books are stored as they arrive, without wrapping.
								bookData.clear();
								bookData.addAllToTail(list);
								dataList = toBookModels((List) bookData.getList16());
							}
							else if (searchType == 207)
							{
								KModelBase.KPage page = response.getRecipelPage();
								totalCount = page.getTotalCount();
								pageIndex = 0;
								ByteString recipel = page.getList();
								KModelRecipel.KListRecipel list2 = null;
								try
								{ // 解析数据
									list2 = KModelRecipel.KListRecipel.parseFrom(recipel);
								}
								catch (InvalidProtocolBufferException e)
								{
								e.printStackTrace();
								}
								List<KModelRecipel.KRecipel> list = list2.getListList();
								recipelData.clear();
								recipelData.addAllToTail(list);
								dataList = toRecipelModels(recipelData.getList10());
							}
							Logger.info(TAG, "handleSearchLisData() refresh", dataList.size(), totalCount);
							// View changes are posted to the UI thread; the runnable reads the
							// dataList field when it runs, not the list built just above.
							ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
							{	@Override
								public void run()
								{
									// 根据数据列表刷新
									refreshList(dataList, false);
									updateEmptyState();
									listView.updateLastUpdateTime();
									listView.finishLoad();
									// Example: 15 rows held of a totalCount of 40 set result type
									// 1; once all 40 are held it sets 2.
									if (dataList.size() < totalCount)
									{
										listView.setResultType(1);
									}
									else
									{
										listView.setResultType(2);
									}
									listView.resetLoadState();// 加载重置.
								}
							}));
						}
						else
						{
							// 加载失败
							Logger.error(TAG, "onFinish() failed", taskCode, retCode, errMsg);
							// Ends the refresh and shows the error on the UI thread.
							ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
							{	@Override
								public void run()
								{
									// finishLoad ends the refresh before the error is shown on
									// loadingView; the list keeps its old rows.
									listView.finishLoad();
									// 操作失败
									LoadingDialogHelper.showError(loadingView, taskCode, retCode, errMsg,
											new LoadingDialogHelper.RetryCallback()
									{
										@Override
										public void onRetry()
										{
										}
									});
								}
							}));
						}
					}
				});
			}
		}, isCancel);

		listView.setLoadListener(new NTRefreshListView.OnLoadListener()
		{
			public void onLoad()
			{
				// The next page is counted from the last page that succeeded, and pageIndex itself
				// changes only on a good reply. Example: after a refresh pageIndex is 0, so this
				// asks for page 1, and success sets pageIndex to 1.
				final int pageIndex2 = pageIndex + 1;

				KModelBase.KPageRequest kpage = KModelBase.KPageRequest.newBuilder().setPageIndex(pageIndex2)
						.setPageSize(15).build();// 添加参数
				KModelRecipel.CSSearchRecipelAndDrugs request = null;
				if (searchType == 205)
				{
					request = KModelRecipel.CSSearchRecipelAndDrugs.newBuilder().setSearchType(KModelRecipel.ESearchType.ESRT_DRUG)
							.setPageRequest(kpage).setSearchKey(keyword).build();
				}
				else if (searchType == 206)
				{
					request = KModelRecipel.CSSearchRecipelAndDrugs.newBuilder().setSearchType(KModelRecipel.ESearchType.ESRT_RECIPELBOOK)
							.setPageRequest(kpage).setSearchKey(keyword).build();
				}
				else if (searchType == 207)
				{
					request = KModelRecipel.CSSearchRecipelAndDrugs.newBuilder().setSearchType(KModelRecipel.ESearchType.ESRT_RECIPEL)
							.setPageRequest(kpage).setSearchKey(keyword).build();
				}
				NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSSearchRecipelAndDrugs, request, true, new NetworkCallback()
				{
					@Override
					public void onFinish(int sequence, KCore.ECmd requestCode, int taskCode, int retCode, String errMsg, GeneratedMessage resp)
					{
						// Same stale-key check as the refresh reply.
						if (!keyword.equals(searchKey))
						{
							return;
						}
						if (taskCode == 0 && retCode == 0 && resp != null)
						{
							KModelRecipel.SCSearchRecipelAndDrugs response = (KModelRecipel.SCSearchRecipelAndDrugs) resp;
							if (searchType == 205)
							{
								KModelBase.KPage page = response.getDrugPage();
								// 获取数量 给上面数量
								totalCount = page.getTotalCount();
								pageIndex = pageIndex2;
								ByteString drugAll = page.getList();
								KModelRecipel.KListDrug list2 = null;
								try
								{ // 解析数据
									list2 = KModelRecipel.KListDrug.parseFrom(drugAll);
								}
								catch (InvalidProtocolBufferException e)
								{

									e.printStackTrace();
								}
								// 最终数据
								List<KModelRecipel.KDrug> list = list2.getDrugsList();
								java.util.ArrayList<KModelRecipel.KDrugItem> drugItem = new java.util.ArrayList<KModelRecipel.KDrugItem>();
								for (KModelRecipel.KDrug recipelDrug : list)
								{
									Logger.info(TAG, "handleSearchLisData() load", recipelDrug.getId(), recipelDrug.getName(),
											recipelDrug.getInitials(), recipelDrug.getUnitType(), recipelDrug.getDiscript());
									KModelRecipel.KDrugItem dr = KModelRecipel.KDrugItem.newBuilder().setDrug(recipelDrug).build();
									// 添加数据
									drugItem.add(dr);
								}
								// A load appends to the holder, and dataList is rebuilt from the
								// whole holder, so after two pages of 15 it has 30 rows.
								drugData.addAllToTail(drugItem);
								dataList = toDrugModels(drugData.getList9());
							}
							else if (searchType == 206)
							{
								KModelBase.KPage page = response.getRecipelBookPage();
								totalCount = page.getTotalCount();
								pageIndex = pageIndex2;
								ByteString recipelBookAll = page.getList();
								KModelRecipel.KListRecipelBook list2 = null;
								try
								{ // 解析数据
									list2 = KModelRecipel.KListRecipelBook.parseFrom(recipelBookAll);
								}
								catch (InvalidProtocolBufferException e)
								{

									e.printStackTrace();
								}
								List<KModelRecipel.KRecipelBook> list = list2.getListList();
								bookData.addAllToTail(list);
								dataList = toBookModels((List) bookData.getList16());
							}
							else if (searchType == 207)
							{
								KModelBase.KPage page = response.getRecipelPage();
								totalCount = page.getTotalCount();
								pageIndex = pageIndex2;
								ByteString recipel = page.getList();
								KModelRecipel.KListRecipel list2 = null;
								try
								{ // 解析数据
									list2 = KModelRecipel.KListRecipel.parseFrom(recipel);
								}
								catch (InvalidProtocolBufferException e)
								{
									e.printStackTrace();
								}
								List<KModelRecipel.KRecipel> list = list2.getListList();
								recipelData.addAllToTail(list);
								dataList = toRecipelModels(recipelData.getList10());
							}
							Logger.info(TAG, "handleSearchLisData() load", dataList.size(), totalCount, pageIndex);
							ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
							{
								@Override
								public void run()
								{
									// Unlike a refresh, a load reply does not update the empty
									// view or the last-update time.
									refreshList(dataList, false);
									listView.finishLoad();

									if (dataList.size() < totalCount)
									{
										listView.setResultType(1);
									}
									else
									{
										listView.setResultType(2);
									}
								}
							}));
						}
						else
						{
							// 加载失败
							Logger.error(TAG, "onFinish() failed", taskCode, retCode, errMsg);
							// On failure, pageIndex is left unchanged and the list keeps result
							// type 1, so the same page can be asked for again.
							ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
							{
								@Override
								public void run()
								{
									listView.updateLastUpdateTime();// 时间刷新.
									listView.setResultType(1);
								}
							}));
						}
					}
				});
			}
		}, false);
	}
	
	/**
	 * 搜索事件，实时搜索
	 */
	public class SearchTextWatcher implements TextWatcher
	{
		public void afterTextChanged(Editable arg0)
		{
			// The key is trimmed, so a key of spaces alone counts as empty.
			String key = arg0.toString().trim();
			Logger.debug(TAG, "key", key);
			// A reply still out for an earlier key is dropped, and its refresh or load is ended, so
			// this key's search is sent.
			searchKey = key;
			listView.reset();
			// 如果为空刷新数据
			if (StringUtils.isEmpty(key))
			{
				// An empty key sends no request; it just clears the rows and shows the no-data
				// text.
				refreshList(null, false);
				updateEmptyState();
			}
			else
			{

				// The holder for the type is emptied, but the visible rows stay until a reply for
				// the new key calls refreshList.
				if (searchType == 205)
				{
					drugData.clear();// 清空数据
				}
				else if (searchType == 206)
				{
					bookData.clear();
				}
				else if (searchType == 207)
				{
					recipelData.clear();
				}
				// Rebinds both listeners to the new key, passing true as isCancel.
				search(key, true);
			}

		}

		/**
		 * Required by TextWatcher; the search runs only once the edit has been applied, in
		 * afterTextChanged.
		 */
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
		{

		}

		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
		{

		}
	}

	/** 点击外部关闭键盘事件 */
	class KeyboardHideTouchListener implements View.OnTouchListener
	{
		private KeyboardHideTouchListener()
		{
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Any touch on the list hides the keyboard of the search box.
			ImageUtils2.hideSoftInput(context, searchTitleBar.getSearchEdit());
			// Returning false leaves the touch unconsumed, so the list still scrolls and its rows
			// still get clicks.
			return false;
		}

	}
	
	/**
	 * Builds one row per non-null item, labelled with the drug name, with the item as its tag and
	 * drugClickListener as its renderer. Null or empty input gives an empty list, never null.
	 */
	private ArrayList<RecipelListItem> toDrugModels(ArrayList<KModelRecipel.KDrugItem> drugItems)
	{
		ArrayList<RecipelListItem> models = new ArrayList<RecipelListItem>();
		if (drugItems != null && drugItems.size() > 0)
		{
			for (KModelRecipel.KDrugItem recipelDrug : drugItems)
			{
				if (recipelDrug == null)
				{
					continue;
				}
				Logger.info(TAG, "changeRecipelToModels()", recipelDrug.getDrug().getName(), recipelDrug.getNum());
				// 封装对象和item关系
				RecipelListItem item = new RecipelListItem((Bitmap) null, recipelDrug.getDrug().getName());
				item.setTag(recipelDrug);
				item.setRenderer(drugClickListener);// 设置item对应点击事件
				models.add(item);
			}

		}

		return models;
	}
	
	/** Item监听 */
	private ItemClickListener drugClickListener = new ItemClickListener()
	{
		// Sends the tapped row's KDrugItem back as extra v1 with RESULT_OK and closes the
		// activity. A row without a tag is logged, and the page stays open.
		public void onClick(BaseItemModel model, int position)
		{
			// 返回药方上一页
			RecipelListItem mode2 = (RecipelListItem) model;
			KModelRecipel.KDrugItem item = (KModelRecipel.KDrugItem) model.getTag();
			if (item == null)
			{
				Logger.error(TAG, "onClick() mIDrugItemClickListener null");
				return;
			}
			// 页面跳转.
			Intent intent = new Intent();
			intent.putExtra("v1", item);
			getBaseActivity().setResult(Activity.RESULT_OK, intent);
			getBaseActivity().finish();
		}
	};

	/**
	 * Works like toDrugModels, but the label joins name and book name: for name X and book Y it
	 * reads "X (Y )".
	 */
	private ArrayList<RecipelListItem> toBookModels(List<KModelRecipel.KRecipelBook> kRecipelBooks)
	{
		ArrayList<RecipelListItem> models = new ArrayList<RecipelListItem>();
		if (kRecipelBooks != null && kRecipelBooks.size() > 0)
		{
			for (KModelRecipel.KRecipelBook recipelBook : kRecipelBooks)
			{
				if (recipelBook == null)
				{
					continue;
				}
				Logger.info(TAG, "changeRecipelToModels()", recipelBook.getName(), recipelBook.getBookName(), recipelBook.getDrugItemsCount(),
						recipelBook.getDrugItemsList());
				// 封装对象和item关系
				RecipelListItem item = new RecipelListItem((Bitmap) null, recipelBook.getName() + " (" + recipelBook.getBookName() + " )");
				item.setTag(recipelBook);
				item.setRenderer(bookClickListener);// 设置item对应点击事件
				models.add(item);
			}
		}
		return models;
	}
	
	/** bookItem监听.返回额处方本 */
	private ItemClickListener bookClickListener = new ItemClickListener()
	{
		// Returns the tapped KRecipelBook as extra v1, in the same way as the drug listener.
		@Override
		public void onClick(BaseItemModel model, int position)
		{
			RecipelListItem mode2 = (RecipelListItem) model;
			KModelRecipel.KRecipelBook kRecipelBook = (KModelRecipel.KRecipelBook) model.getTag();
			if (kRecipelBook == null)
			{
				Logger.error(TAG, "onClick() mIDrugItemClickListener null");
				return;
			}
			// 页面跳转.
			Intent intent = new Intent();
			intent.putExtra("v1", kRecipelBook);
			getBaseActivity().setResult(Activity.RESULT_OK, intent);
			getBaseActivity().finish();
		}
	};
	
	/**
	 * Rows are labelled with the recipel name and tagged with the KRecipel; null entries are
	 * skipped.
	 */
	private ArrayList<RecipelListItem> toRecipelModels(List<KModelRecipel.KRecipel> recipels)
	{
		ArrayList<RecipelListItem> models = new ArrayList<RecipelListItem>();
		if (recipels != null && recipels.size() > 0)
		{
			for (KModelRecipel.KRecipel recipel : recipels)
			{
				if (recipel == null)
				{
					continue;
				}
				Logger.info(TAG, "changeGoodRecipelToModels()", recipel.getName(), recipel.getDrugItemsCount(), recipel.getDrugItemsList());
				// 封装对象和item关系
				RecipelListItem item = new RecipelListItem((Bitmap) null, recipel.getName());
				item.setTag(recipel);
				item.setRenderer(recipelClickListener);// 设置item对应点击事件
				models.add(item);
			}
		}
		return models;
	}
	
	/** recipelItem监听.返回处方 */
	private ItemClickListener recipelClickListener = new ItemClickListener()
	{
		// Returns the tapped KRecipel as extra v1 with RESULT_OK and closes the activity.
		@Override
		public void onClick(BaseItemModel model, int position)
		{
			RecipelListItem mode2 = (RecipelListItem) model;
			KModelRecipel.KRecipel recipel = (KModelRecipel.KRecipel) model.getTag();
			if (recipel == null)
			{
				Logger.error(TAG, "onClick() mIDrugItemClickListener null");
				return;
			}
			// 页面跳转.
			Intent intent = new Intent();
			intent.putExtra("v1", recipel);
			getBaseActivity().setResult(Activity.RESULT_OK, intent);
			getBaseActivity().finish();
		}
	};
}
