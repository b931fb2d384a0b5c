/*
 * Shows a pull-to-refresh, load-more list of popular recipel books, fetched in pages of 15 with
 * Cmd_CSGetPopRecipels. refreshRecipels and loadMore both parse the page's byte list into
 * KListPopRecipel and update the shared recipelBooks. They then rebuild every RecipeItem from it
 * with buildItems and post showItems, along with the list's end state, to the UI thread. Refresh
 * clears recipelBooks and sets pageIndex to 0, while loadMore appends and moves to the next page.
 * An observer for event 10054, added in onCreate and removed in onDestroy, swaps a changed book
 * into recipelBooks and redraws the list.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelTopic;

import uilib.components.item.NTRecipeContentItemView;
import uilib.components.list.NTRefreshListView;

public class HotRecipelListPage extends BasePage {

	public HotRecipelListPage(Context context) {
		super(context, R.layout.layout_all_attention);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		TitleBar titleBar = new TitleBar(context, "大家都在讨论", null, null,null, null,null,null,null,null);
		titleBar.init();
		return titleBar;
	}
	@Override
	protected void init(Intent intent) {
		super.init(intent);
		initViews();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the removal in onDestroy, so the observer is registered only while the page
		// exists.
		EventCenter.getInstance().addListener(10054, bookObserver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventCenter.getInstance().remove(bookObserver);
	}
	
	private NTRefreshListView listView;
	private ItemListAdapter adapter;
	/**
	 * The same list object the adapter was given; showItems changes it in place so the adapter
	 * sees new rows.
	 */
	private List<BaseItemModel> items = new ArrayList<>();
	/**
	 * Holds every book loaded across pages; the shown rows are rebuilt from it on each refresh,
	 * load or book change.
	 */
	private ZYJData.RecipelBookList recipelBooks = new ZYJData.RecipelBookList();
	private int totalCount = 0;
	/**
	 * Last page index stored: refresh sets 0, so the next loadMore asks for page 1.
	 */
	private int pageIndex = 0;
	
	private void initViews(){
		setupListView();
		setupListeners();
	}
	
	private void setupListView() {
		listView = (NTRefreshListView) SkinManager.findView(view, R.id.lv);
		listView.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_gray_color)));
		listView.setDividerHeight(1);
		view.findViewById(R.id.head_line).setVisibility(View.VISIBLE);
		listView.setHeaderDividersEnabled(false);
		adapter = new ItemListAdapter(context, items, null);
		listView.setVerticalScrollBarEnabled(false);	
		listView.setEnableElasticityScroll(false);
		listView.setFocusable(false);	
	    listView.setIsEnablePerformanceModel(true);
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	private void setupListeners() {
		listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshRecipels();
			}
		});
		listView.setLoadListener(new NTRefreshListView.OnLoadListener() {

			@Override
			public void onLoad() {
				loadMore();
			}
		}, false);
	}
	
	private void refreshRecipels() {
		// Refresh always asks for the first page, with 15 per page.
		KModelBase.KPageRequest page = KModelBase.KPageRequest.newBuilder()
			.setPageIndex(0)
			.setPageSize(15)
			.build();
		KModelTopic.CSGetPopRecipels req = KModelTopic.CSGetPopRecipels.newBuilder()
			.setPageRequest(page)
			.build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetPopRecipels, req, true, new NetworkCallback() {

			@Override
			public void onFinish(int reqCode, KCore.ECmd reqCmd, int errorType, int errorCode, String errorMsg,
					GeneratedMessage resData) {
				// Any error or missing data ends the refresh spinner with result type 0, the same
				// type used for an empty list.
				if (errorType != 0
						||  errorCode != 0
						|| resData == null) {
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
						
						@Override
						public void run() {
							listView.onRefreshComplete();
							listView.setResultType(0);
						}
					}));
					return;
				}
				KModelTopic.SCGetPopRecipels res = (KModelTopic.SCGetPopRecipels)resData;
				KModelBase.KPage kPage = res.getPage();
				totalCount = kPage.getTotalCount();
				pageIndex = 0;
				ByteString bytes = kPage.getList();
				KModelTopic.KListPopRecipel recipels = null;
				try {
					recipels = KModelTopic.KListPopRecipel.parseFrom(bytes);
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
					// a page that fails to parse ends as a request with no answer does
					onFinish(reqCode, reqCmd, errorType, errorCode, errorMsg, null);
					return;
				}
				// Clearing first makes a refresh replace the loaded books instead of adding to
				// them.
				recipelBooks.clear();
				recipelBooks.addAllToTail(recipels.getRecipelsList());
				final int count = recipels.getRecipelsList().size();
				// Rows are built here in the callback and only the finished list is handed to the
				// UI thread.
				final ArrayList<RecipeItem> newItems =buildItems(recipelBooks, new EmptyContentItemListener(), itemClickListener, 2);
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
					
					@Override
					public void run() {
						showItems(newItems);
						listView.onRefreshComplete();
						
						// Type 0 for nothing shown, 2 when the page came back short (for example 9
						// rows, so there is no further page), and 1 for a full page of 15, which
						// suggests more.
						if (items.size() == 0) {
							listView.setResultType(0);
						} else if (count == 0 || count < 15) {
							listView.setResultType(2);
						} else {
							listView.setResultType(1);
						}
					}
				}));
				
			}
		});
	}

	private void showItems(ArrayList<RecipeItem> newItems){
		// A null argument leaves the list empty, and the adapter is notified either way.
		items.clear();
		if (newItems != null){
			items.addAll(newItems);
		}
		adapter.notifyDataSetChanged();
	}
	
	private Observer bookObserver = new Observer() {
		
		@Override
		public void onNotify(Object sender, int eventTag, Object... args) {
			if (eventTag == 10054){
				// args[0] must be a KRecipelBook; after replace, the whole list is rebuilt, not
				// just the changed row.
				KModelRecipel.KRecipelBook book = (KModelRecipel.KRecipelBook)args[0];
				recipelBooks.replace(book);
				ArrayList<RecipeItem> items =buildItems(recipelBooks, new EmptyContentItemListener(), itemClickListener, 2);
				showItems(items);
			}
		}
	};
	
	private ArrayList<RecipeItem> buildItems(ZYJData.RecipelBookList recipelBooks, NTRecipeContentItemView.RecipelClickListener itemListener, ItemClickListener listener, int contentType){
		ArrayList<RecipeItem> items = new ArrayList<RecipeItem>();
		// Null books are skipped, so a row's position can differ from its book's index in
		// recipelBooks.
		ArrayList<KModelRecipel.KRecipelBook> kItems =  recipelBooks.getList16();
		int size = kItems.size();
		for (int i = 0; i < size; ++i){
			KModelRecipel.KRecipelBook book = kItems.get(i);
			if (book == null){
				continue;
			}
			RecipeItem recipeItem = new RecipeItem(book, itemListener, contentType, false);
			// This is how itemClickListener gets attached to each row.
			recipeItem.setRenderer(listener);
			items.add(recipeItem);
		}
		return items;
	}
	
	private ItemClickListener itemClickListener = new ItemClickListener() {
		@Override
		public void onClick(BaseItemModel item, int position) {
			// The row's tag is read back as its book; a null tag makes the tap do nothing.
			KModelRecipel.KRecipelBook book = (KModelRecipel.KRecipelBook) item.getTag();
			if (book == null) {
				return;
			}
			ActivityUtil2.openRecipeContent(context, book, 0);
		}
	};
	/**
	 * Passed to every RecipeItem as its recipel click listener; its handler is empty, so clicks
	 * sent to it have no effect.
	 */
	class EmptyContentItemListener implements NTRecipeContentItemView.RecipelClickListener{

		private EmptyContentItemListener() {
		}

		@Override
		public void onRecipelClick(KModelRecipel.KRecipelBook book) {
		}
		
	}
	
	private void loadMore(){
		// nextPage is kept apart so an error response leaves pageIndex unchanged. For example,
		// with pageIndex 2 a failed load leaves it at 2, and the next load asks for page 3 again.
		final int nextPage = this.pageIndex + 1;
		KModelBase.KPageRequest page = KModelBase.KPageRequest.newBuilder()
			.setPageIndex(nextPage)
			.setPageSize(15)
			.build();
		KModelTopic.CSGetPopRecipels req = KModelTopic.CSGetPopRecipels.newBuilder()
			.setPageRequest(page)
			.build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetPopRecipels, req, true, new NetworkCallback() {

			@Override
			public void onFinish(int reqCode, KCore.ECmd reqCmd, int errorType, int errorCode, String errorMsg,
					GeneratedMessage resData) {
				// The error path ends the load-more footer instead of the refresh spinner, again
				// with result type 0.
				if (errorType != 0
						||  errorCode != 0
						|| resData == null) {
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
						
						@Override
						public void run() {
							listView.onLoadComplete();
							listView.setResultType(0);
						}
					}));
					return;
				}
				KModelTopic.SCGetPopRecipels res = (KModelTopic.SCGetPopRecipels)resData;
				KModelBase.KPage kPage = res.getPage();
				totalCount = kPage.getTotalCount();
				pageIndex = nextPage;
				ByteString bytes = kPage.getList();
				KModelTopic.KListPopRecipel recipels = null;
				try {
					recipels = KModelTopic.KListPopRecipel.parseFrom(bytes);
				} catch (InvalidProtocolBufferException e) {
					e.printStackTrace();
					// a page that fails to parse ends as a request with no answer does
					onFinish(reqCode, reqCmd, errorType, errorCode, errorMsg, null);
					return;
				}
				// New books go after those already loaded, and the rebuild below redraws every
				// book, not only the new page.
				recipelBooks.addAllToTail(recipels.getRecipelsList());
				final int count = recipels.getRecipelsList().size();
				final ArrayList<RecipeItem> newItems =buildItems(recipelBooks, new EmptyContentItemListener(), itemClickListener, 2);
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
					
					@Override
					public void run() {
						showItems(newItems);
						listView.onLoadComplete();
						// The end state depends on this page's count alone. For example, with 30
						// rows shown, a new page of 4 gives type 2 and a full 15 gives type 1.
						if (items.size() == 0) {
							listView.setResultType(0);
						} else if (count == 0 || count < 15) {
							listView.setResultType(2);
						} else {
							listView.setResultType(1);
						}
					}
				}));
			}
		});
	}
}
