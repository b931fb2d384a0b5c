/*
 * Shows a three-tab picker: recipel records, the user's own recipels and popular recipel books. It
 * returns the item the user taps to the calling activity as a RESULT_OK intent, then finishes.
 * init builds the tabs. Each tab's refresh and load-more listeners are bound the first time
 * setCurrentTab shows that tab. Those listeners page through the server with protobuf requests, or
 * through DataListLoader for records. Callbacks parse each page, update that tab's accumulated
 * list and page index, and post every view change to the UI thread through ThreadPool. mTabModels
 * is shared by the titles, the ViewPager and the adapter, and its order must match TAB_RECENT,
 * TAB_GOOD_RECIPEL and TAB_LIBRARY.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import uilib.components.item.NTGoodRecipelItemView;
import uilib.components.item.NTRecipeContentItemView;
import uilib.components.list.NTRefreshListView;

/**
 * A BasePage using layout_recipel_main. The tab views, title views and pager are created during
 * init through setupTabs, so those fields are null before init has run.
 */
public class RecipelMainPage extends BasePage
{
    // For setting 'select.recipel.type' key in intent
    public static final int TAB_TYPE_BOOK = 1;
    /**
     * Each TAB_TYPE value is both the 'select.recipel.type' extra sent back to the caller and a
     * request code that onActivityResult switches on when a started activity returns an item.
     */
    public static final int TAB_TYPE_GOOD_RECIPEL = 2;
    public static final int TAB_TYPE_RECORD = 3;

    // Tab order
    public static final int TAB_RECENT = 0;
    /**
     * These are positions in mTabModels, the title bar and the ViewPager. setupTabs adds the tabs
     * in this same order, and loadCurrentTabData relies on it to pick which listeners to bind.
     */
    public static final int TAB_GOOD_RECIPEL = 1;
    public static final int TAB_LIBRARY = 2;

    private static final String LOG_TAG =  "RecipelMainPage";

	/**
	 * Tab shown first; 0 selects the recent-records tab. setCurrentTab only highlights it when it
	 * lies between 0 and the number of titles minus one.
	 */
	private int mInitialTab = 0;

    private RecipelDaquanTab mLibraryListView;     // 处方大全
    private RecipelSelfTab mGoodRecipelListView;   // 自备良方
    private RecipelOpenTab mRecentListView;        // 最近开方
    private RelativeLayout mTabTitleLayout;
    private LinearLayout mTabTitleBar;
    /**
     * Read by the title bar, the pager adapter and setCurrentTab. Each TabModel also carries an
     * initialized flag so a tab's first-show work runs once.
     */
    private List<TabModel> mTabModels;
    private ViewPager mViewPager;

    // 拉取的数据量和增量的数据offset
    private int mPopPageIndex = 0;
    /**
     * The pop and good indices are reset to 0 by a successful refresh and take the requested page
     * only when a load-more succeeds, so a failed load asks for the same page next time.
     */
    private int mGoodPageIndex = 0;
    /**
     * Unlike the other two, this one is copied from the pageIndex that DataListLoader reports back
     * in its callbacks.
     */
    private int mRecordPageIndex = 0;
    /**
     * Written by setCurrentTab and by the pager listener. loadCurrentTabData reads it to choose
     * which tab's listeners to bind.
     */
    private int mCurrentTab;
    /**
     * Accumulated server results. After every page, the item list handed to a view is rebuilt from
     * the whole accumulated list, not just from the newest page.
     */
    private ZYJData.RecipelBookList mPopBooks = new ZYJData.RecipelBookList();
    private ZYJData.RecipelList mGoodRecipels = new ZYJData.RecipelList();
    private ZYJData.RecipelRecordList mRecordList = new ZYJData.RecipelRecordList();
    private View mTabHeaderView;
    /**
     * The tab page currently shown. It is null until the first setCurrentTab call and again after
     * resetToTabView, and a null value makes setCurrentTab take its first-run branch.
     */
    private ListKeyHandler mCurrentTabPage;
    /**
     * Together these gate a single triggerRefresh when switching to the first tab.
     * mIsDoOnPageFirstShow becomes true once it has fired.
     */
    private boolean mIsDoOnPageFirstShow;
    private boolean mIsOnPageFirstShowOnce;
    /**
     * Passed to every item built in this class and not reassigned anywhere here.
     */
    private boolean mIsSelectable = true;
    /**
     * Handles a tap in the library tab. The book is read from the item's tag, returned to the
     * caller with RESULT_OK under 'KRecipelBook', and the activity is finished. A null tag is
     * logged and the tap ignored, so the screen stays open.
     */
    private ItemClickListener mBookClickListener = new ItemClickListener()
    {
        @Override
        public void onClick(BaseItemModel item, int pos)
        {
            RecipeItem recipeItem = (RecipeItem) item;
            KModelRecipel.KRecipelBook kRecipelBook = (KModelRecipel.KRecipelBook) recipeItem.getTag();
            if (kRecipelBook == null)
            {
                Logger.error(LOG_TAG, "onClick() mIItemClickListenerRecipelMain null");
                return;
            }

            Intent it = new Intent();
            it.putExtra("select.recipel.type",TAB_TYPE_BOOK);
            it.putExtra("KRecipelBook", kRecipelBook);
            getBaseActivity().setResult(Activity.RESULT_OK,it);
            getBaseActivity().finish();
        }
    };

    /**
     * Same flow as mBookClickListener for the own-recipel tab. The KRecipel from the tag is
     * returned under the 'KRecipel' key with type TAB_TYPE_GOOD_RECIPEL.
     */
    private ItemClickListener mRecipelClickListener = new ItemClickListener()
    {
        @Override
        public void onClick(BaseItemModel item, int pos)
        {
            RecipelItemModel recipeItem = (RecipelItemModel) item;
            KModelRecipel.KRecipel kRecipel = (KModelRecipel.KRecipel) recipeItem.getTag();
            if (kRecipel == null)
            {
                Logger.error(LOG_TAG, "onClick() mIItemClickListenerGoodRecipel null");
                return;
            }

            Intent it = new Intent();
            it.putExtra("select.recipel.type",TAB_TYPE_GOOD_RECIPEL);
            it.putExtra("KRecipel", kRecipel);
            getBaseActivity().setResult(Activity.RESULT_OK,it);
            getBaseActivity().finish();
        }
    };

    /**
     * Fixed filters passed to DataListLoader for every record refresh and load; nothing in this
     * class changes them.
     */
    private KModelRecipel.EBuyCategory mBuyCategory = KModelRecipel.EBuyCategory.EBCG_NONE;
    private KModelRecipel.ERecipelRecordListType mRecordListType = KModelRecipel.ERecipelRecordListType.ERRLT_RECENTLY;
    /**
     * Receives DataListLoader results for the records tab. Both callbacks capture the items as
     * final and post the view update to the UI thread. The page index is stored directly on the
     * calling thread.
     */
    private DataListLoader.RecordListCallback mRecordLoadListener = new DataListLoader.RecordListCallback(){

        @Override
        public void onRecipelRefreshed(int code,
                final ZYJData.RecipelRecordList recipelRecordList, final ArrayList<RecordItem> items, int pageIndex,
                int totalCount, final boolean hasMore) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    // The view receives the items before the refresh indicator is ended, so
                    // getItemCount below already counts them.
                    mRecentListView.refreshData(items);
                    mRecentListView.finishRefresh();
                    // result types: 0 empty, 1 more to load, 2 nothing more to load
                    if(mRecentListView.getItemCount() == 0) {  // emtpy
                        mRecentListView.setResultType(0);
                    }else if(hasMore){
                        mRecentListView.setResultType(1);
                    }else{
                        mRecentListView.setResultType(2);
                    }
                }
            }));
            // A refresh restarts paging. The next load then asks DataListLoader for the page after
            // the refreshed one.
            mRecordPageIndex = pageIndex;
        }

        // Same as onRecipelRefreshed, except that finishLoad closes the load-more footer instead
        // of the refresh header.
        @Override
        public void onRecipelLoaded(int code,
                final ZYJData.RecipelRecordList recipelRecordList,
                final ArrayList<RecordItem> items, int pageIndex, int totalCount,
                final boolean hasMore) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    mRecentListView.refreshData(items);
                    mRecentListView.finishLoad();
                    if(mRecentListView.getItemCount() == 0) {  // emtpy
                        mRecentListView.setResultType(0);
                    }else if(hasMore){
                        mRecentListView.setResultType(1);
                    }else{
                        mRecentListView.setResultType(2);
                    }
                }
            }));
            mRecordPageIndex = pageIndex;
        }
    };

    /**
     * Same pattern as the other two listeners for the records tab. It returns the KRecipelRecord
     * under 'KRecipelRecord' with type TAB_TYPE_RECORD, and ignores a tap whose tag is null.
     */
    private ItemClickListener mRecordClickListener = new ItemClickListener()
    {
        @Override
        public void onClick(BaseItemModel item, int pos)
        {
            RecordItem rItem = (RecordItem) item;
            KModelRecipel.KRecipelRecord kRecipelRecord = (KModelRecipel.KRecipelRecord) rItem.getTag();

            if(kRecipelRecord == null) {
                Logger.error(LOG_TAG, "onClick() mIItemClickListenerRecipelRecord null == item");
                return;
            }
            Intent it = new Intent();
            it.putExtra("select.recipel.type",TAB_TYPE_RECORD);
            it.putExtra("KRecipelRecord", kRecipelRecord);
            getBaseActivity().setResult(Activity.RESULT_OK,it);
            getBaseActivity().finish();
        }
    };

    public RecipelMainPage(Context contexts)
    {
        super(contexts, R.layout.layout_recipel_main);
    }

    @Override
    public BaseTitleBar createTitleBar()
    {
        return new TitleBar(context, "添加处方", null, null, null, null, null, null, null, null);
    }

    @Override
    protected void init(Intent intent)
    {
        super.init(intent);
        setupTabs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * The add order fixes each tab's index, so reordering requires changing TAB_RECENT,
     * TAB_GOOD_RECIPEL and TAB_LIBRARY too. initData only needs mLibraryListView, which is created
     * here first.
     */
    private void setupTabs()
    {
        mLibraryListView = new RecipelDaquanTab(context);
        mGoodRecipelListView = new RecipelSelfTab(context);
        mRecentListView = new RecipelOpenTab(context);

        List<TabModel> list = new ArrayList<TabModel>();
        list.add(new TabModel("最近开方", mRecentListView));
        list.add(new TabModel("自备良方", mGoodRecipelListView));
        list.add(new TabModel("处方大全", mLibraryListView));
        setTabModels(list);
        initData();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    private void initData()
    {
        loadRecipelCount();
    }

    /**
     * A stored count of 0 means "not cached yet", so the count is fetched from the server; any
     * other value is shown without a request. For example, on first use getInt returns the default
     * 0, so fetchRecipelStatistics runs and later caches the real count.
     */
    private void loadRecipelCount()
    {
        int num = PrefsManager.getInstance().getPrefs("recipel").getInt("recipel_num", 0);
        if (num == 0)
        {
            fetchRecipelStatistics();
        }
        else
        {
            mLibraryListView.setResultCount(num);
        }
    }

	// Pop list listeners
    public void bindPopListListeners()
    {
        // Bound only when setCurrentTab first shows the library tab. Pull-down starts again from
        // page 0, and the footer asks for the next page.
        mLibraryListView.setRefreshListener(new NTRefreshListView.OnRefreshListener() 
			{
	            @Override
	            public void onRefresh()
	            {
	                refreshPopRecipels();
	            }
    		});

        mLibraryListView.setLoadListener(new NTRefreshListView.OnLoadListener() 
			{
            	@Override
            	public void onLoad()
            	{
                	loadMorePopRecipels();
            	}
        	});
    }

    /**
     * Requests page 0 with 15 items per page. On success mPopPageIndex returns to 0, and mPopBooks
     * is cleared before the new page is appended, so a refresh drops everything loaded earlier.
     */
    private void refreshPopRecipels()
    {
		Logger.debug(LOG_TAG, "doDataRefresh()");
		int pageSize = 15;
		// 从第0页刷新新的数据列表
		KModelBase.KPageRequest pageRequest = KModelBase.KPageRequest.newBuilder()
			.setPageIndex(0)
			.setPageSize(pageSize)
			.build();

		KModelTopic.CSGetPopRecipels csPopRecipels = KModelTopic.CSGetPopRecipels.newBuilder()
			.setPageRequest(pageRequest)
			.build();

		NetworkEngine.getInstance().sendRequest(KCore.ECmd.Cmd_CSGetPopRecipels,csPopRecipels, true,
			new NetworkCallback() 
				{
				    @Override
				    public void onFinish(int seq, KCore.ECmd cmd, int code, int subcode, String msg,
			    						GeneratedMessage msgCarrier)
				    {
						// A non-zero code or subcode, or a missing message, counts as failure. The
						// refresh header is closed and result type 0 is set, while mPopBooks and
						// mPopPageIndex keep their old values.
						if(code != 0 || subcode != 0 || msgCarrier == null)
						{
							Logger.error(LOG_TAG, "onFinish() failed", code, subcode, msg);
							// 刷新失败，把pull的刷新foot去掉
							ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
								{
									@Override
									public void run()
									{
										mLibraryListView.finishRefresh();
								        mLibraryListView.setResultType(0);
									}
								 }));
							return;
						}
						// The page payload in page.getList() is itself an encoded KListPopRecipel,
						// so it needs a second parseFrom.
						KModelBase.KPage page = ((KModelTopic.SCGetPopRecipels)msgCarrier).getPage();
						mPopPageIndex = 0;

						ByteString protoData = page.getList();
                    	KModelTopic.KListPopRecipel result = null;
			    		try
			    		{
			    			result = KModelTopic.KListPopRecipel.parseFrom(protoData);
			    		}
			    		catch (InvalidProtocolBufferException e1)
			    		{
			    			Logger.error(LOG_TAG, "onFinish()", e1.toString());
			    			e1.printStackTrace();
			    			// A malformed payload is treated as an empty page rather than stopping
			    			// here. The list is still cleared, and the view still leaves its
			    			// refreshing state.
			    			result = KModelTopic.KListPopRecipel.getDefaultInstance();
			    		}
						mPopBooks.clear();
						mPopBooks.addAllToTail(result.getRecipelsList());
			
						// count is the size of this page only, and it decides whether more pages
						// may exist.
						final int count = result.getRecipelsList().size();
						// Items are built on the callback thread and captured as final so the UI
						// runnable can read them.
						final ArrayList<RecipeItem> items = buildBookItems(mPopBooks, null, mBookClickListener);

						// 刷新成功
						ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
							{
								@Override
								public void run()
							    {
									mLibraryListView.refreshData(items);
									mLibraryListView.finishRefresh();
							        // An empty list takes type 0 first. Otherwise a page shorter
							        // than the 15 requested ends paging: 9 items give type 2,
							        // while exactly 15 give type 1 and let the footer ask for page
							        // 1.
							        if (mLibraryListView.getItemCount() == 0) 
									{
							            mLibraryListView.setResultType(0);
							        } 
									else if (count == 0 || count < 15) 
									{
							            mLibraryListView.setResultType(2);
							        } 
									else
									{
							            mLibraryListView.setResultType(1);
							        }
			        			}
							}));
				    }
				});
    }

    /**
     * Turns each non-null book in bookList into a RecipeItem, so the result can be shorter than
     * the source. listener goes into each item's constructor and itemListener is attached with
     * setRenderer. Both callers pass null for listener.
     */
    private ArrayList<RecipeItem> buildBookItems(ZYJData.RecipelBookList bookList, 
    		NTRecipeContentItemView.RecipelClickListener listener, ItemClickListener itemListener)
    {
        ArrayList<RecipeItem> list = new ArrayList<RecipeItem>();
        ArrayList<KModelRecipel.KRecipelBook> recipeList = bookList.getList16();
        int size = recipeList.size();
        Logger.debug(LOG_TAG, "changeToModeRecipelCotentList()", size);
        for(int i = 0;i < size;i++)
        {
            KModelRecipel.KRecipelBook next = recipeList.get(i);
            if(next == null)
            {
                Logger.debug(LOG_TAG, "changeToModeRecipelCotentList() null");
                continue;
        	}
            RecipeItem item = new RecipeItem(next, listener, 4, mIsSelectable);
            item.setRenderer(itemListener);
            list.add(item);
        }
        Logger.debug(LOG_TAG, "changeToModeRecipelCotentList() end", list.size());
        return list;
    }

    /**
     * Asks for the page after mPopPageIndex; nextPage is final so the callback can store it. For
     * example, after a refresh mPopPageIndex is 0, so this requests page 1 and, on success, sets
     * the index to 1.
     */
    private void loadMorePopRecipels()
    {
		Logger.debug(LOG_TAG, "doDataload()");
		int pageSize = 15;
		final int nextPage = mPopPageIndex + 1;
		// 从Page page.index刷新新的数据列表
		KModelBase.KPageRequest pageRequest = KModelBase.KPageRequest.newBuilder()
			.setPageIndex(nextPage)
			.setPageSize(pageSize)
			.build();

		KModelTopic.CSGetPopRecipels csPopRecipels = KModelTopic.CSGetPopRecipels.newBuilder()
			.setPageRequest(pageRequest)
			.build();

		NetworkEngine.getInstance().sendRequest(KCore.ECmd.Cmd_CSGetPopRecipels,csPopRecipels, true,
			new NetworkCallback() 
				{
				    @Override
				    public void onFinish(int seq, KCore.ECmd cmd, int code, int subcode, String msg,
			    						GeneratedMessage msgCarrier)
				    {
						// On failure the footer is closed and mPopPageIndex is left unchanged, so
						// the next load asks for the same page again.
						if(code != 0 || subcode != 0 || msgCarrier == null)
						{
							Logger.error(LOG_TAG, "onFinish() failed");

							// 刷新失败，把pull的刷新foot去掉
							ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
								{
									@Override
									public void run()
									{
										mLibraryListView.finishLoad();
								        mLibraryListView.setResultType(0);
									}
								 }));
							return;
						}
						KModelBase.KPage page = ((KModelTopic.SCGetPopRecipels)msgCarrier).getPage();
						// The index advances before parsing, so a page whose payload fails to
						// parse still counts as loaded.
						mPopPageIndex = nextPage;

						ByteString protoData = page.getList();
                    	KModelTopic.KListPopRecipel result = null;
			    		try
			    		{
			    			result = KModelTopic.KListPopRecipel.parseFrom(protoData);
			    		}
			    		catch (InvalidProtocolBufferException e1)
			    		{
			    			Logger.error(LOG_TAG, "onFinish()", e1.toString());
			    			e1.printStackTrace();
			    			result = KModelTopic.KListPopRecipel.getDefaultInstance();
			    		}
						// Appended without clearing, so mPopBooks grows by every page received.
						mPopBooks.addAllToTail(result.getRecipelsList());
			
						final int count = result.getRecipelsList().size();
						Logger.info(LOG_TAG, "onFinish()", mPopBooks.getList16().size());

						final ArrayList<RecipeItem> items = buildBookItems(mPopBooks, null, mBookClickListener);
						// 刷新成功
						ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
							{
								@Override
								public void run()
							    {
									mLibraryListView.refreshData(items);
									mLibraryListView.finishLoad();
							        if (mLibraryListView.getItemCount() == 0) 
									{
							            mLibraryListView.setResultType(0);
							        } 
									else if (count == 0 || count < 15) 
									{
							            mLibraryListView.setResultType(2);
							        } 
									else
									{
							            mLibraryListView.setResultType(1);
							        }
								}
							}));
				    }
				});
    }

    /**
     * Failure is only logged: the cache stays 0 and the next loadRecipelCount asks again. On
     * success the count is both cached in the 'recipel' prefs and shown, on the UI thread.
     */
    private void fetchRecipelStatistics()
    {
		Logger.error(LOG_TAG, "handleRecipelStatisticsData()");

		KModelRecipel.CSGetRecipelStat csStat = KModelRecipel.CSGetRecipelStat.newBuilder().build();
		NetworkEngine.getInstance().sendRequest(KCore.ECmd.Cmd_CSGetRecipelStat,csStat, true,
			new NetworkCallback() 
				{
		    		@Override
		    		public void onFinish(int seqno, KCore.ECmd cmd, int code, final int subcode, String msg,
											GeneratedMessage msgCarrier)
		    		{
						if(code != 0 || subcode != 0 || msgCarrier == null)
						{
							Logger.error(LOG_TAG, "handleRecipelStatisticsData() get failed");
							return;	// get failed
						}
						Logger.error(LOG_TAG, "handleRecipelStatisticsData() Succ");

						final KModelRecipel.SCGetRecipelStat response = (KModelRecipel.SCGetRecipelStat)msgCarrier;
						ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
							{
								@Override
								public void run()
								{
									PrefsManager.getInstance().getPrefs("recipel").putInt("recipel_num", response.getRecipelCount(), true);

									mLibraryListView.setResultCount(response.getRecipelCount());
								}
							}));
					}
				});
    }

    /**
     * Same paging scheme as refreshPopRecipels, but for the ERPLT_Recipel list through
     * Cmd_CSGetRecipelList: page 0 of 15, index reset to 0, and mGoodRecipels cleared and
     * refilled.
     */
    private void refreshGoodRecipels()
    {
    	int pageSize = 15;
    	KModelBase.KPageRequest page = KModelBase.KPageRequest.newBuilder()
    			.setPageIndex(0)
    			.setPageSize(pageSize).build();
    	KModelRecipel.ERecipelListType listType = KModelRecipel.ERecipelListType.ERPLT_Recipel;

    	KModelRecipel.CSGetRecipelList cs = KModelRecipel.CSGetRecipelList.newBuilder()
    			.setListType(listType)
    			.setPageRequest(page).build();
    	NetworkEngine.getInstance().sendRequest(KCore.ECmd.Cmd_CSGetRecipelList, cs, true, new NetworkCallback() 
			{
				@Override
				public void onFinish(int seq, KCore.ECmd cmd, int code, int subcode, String msg, GeneratedMessage msgCarrier) 
				{
					if(code != 0 || subcode != 0 || msgCarrier == null)
					{
						Logger.error(LOG_TAG, "doGoodRecipelDataRefresh() refresh failed");
						// 刷新失败，把pull的刷新foot去掉
						ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
							{
								@Override
								public void run()
								{
					            	mGoodRecipelListView.finishRefresh();
					            	mGoodRecipelListView.setResultType(0);
								}
							}));
						return;
					}
					KModelRecipel.SCGetRecipelList response = (KModelRecipel.SCGetRecipelList)msgCarrier;
					KModelBase.KPage kPage = response.getPage();
					mGoodPageIndex = 0;

					// The recipels arrive encoded inside kPage.getList() and are parsed
					// separately. A parse failure is treated as an empty page.
					ByteString bytes = kPage.getList();
					KModelRecipel.KListRecipel listRecipel = null;
					try {
						listRecipel = KModelRecipel.KListRecipel.parseFrom(bytes);
					} catch (InvalidProtocolBufferException e) {
						Logger.error(LOG_TAG, "doGoodRecipelDataRefresh() refresh", e.toString());
						e.printStackTrace();
						listRecipel = KModelRecipel.KListRecipel.getDefaultInstance();
					}
					
					mGoodRecipels.clear();
					mGoodRecipels.addAllToTail(listRecipel.getListList());
					
					final int count = listRecipel.getListList().size();

					// Rebuilt from the whole mGoodRecipels list, with mIsSelectable and the
					// listener that returns a KRecipel to the caller.
					final ArrayList<RecipelItemModel> items =buildGoodRecipelItems(mGoodRecipels, mIsSelectable, mRecipelClickListener, null);

			        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() 
						{
							@Override
							public void run()
							{
								mGoodRecipelListView.refreshData(items);
								mGoodRecipelListView.finishRefresh();
			        			// 15 is the page size requested above, so a shorter page ends
			        			// paging with type 2; an empty list gives type 0.
			        			if(mGoodRecipelListView.getItemCount() == 0) 
								{  // emtpy
		        					mGoodRecipelListView.setResultType(0);
			        			}
								else if(count == 0 || count < 15) 
								{
			        				mGoodRecipelListView.setResultType(2);
			        			}
			        			else
			        			{
			        				mGoodRecipelListView.setResultType(1);
					        	}
			        		}
						}));
				}
			});
    }

    // Good recipel listeners
    public void bindGoodListListeners()
    {
        /*
         * Pull down
         */
		mGoodRecipelListView.setRefreshListener(new NTRefreshListView.OnRefreshListener() 
			{
            	@Override
            	public void onRefresh()
            	{
                	refreshGoodRecipels();
            	}
        	});

		// Load-more continues from mGoodPageIndex. Both listeners are bound only once, the first
		// time this tab is shown.
		mGoodRecipelListView.setLoadListener(new NTRefreshListView.OnLoadListener() 
			{
			    @Override
		        public void onLoad() 
				{
		            loadMoreGoodRecipels();
		        }
		    });
    }

    /**
     * Requests page mGoodPageIndex + 1. On success the index takes that value before parsing, and
     * the new page is appended to mGoodRecipels.
     */
    private void loadMoreGoodRecipels()
    {
    	int pageSize = 15;
        final  int nextPage = mGoodPageIndex + 1;
        KModelBase.KPageRequest page = KModelBase.KPageRequest.newBuilder()
        		            .setPageIndex(nextPage)
        		            .setPageSize(pageSize)
        		            .build();
    	KModelRecipel.ERecipelListType listType = KModelRecipel.ERecipelListType.ERPLT_Recipel;

    	KModelRecipel.CSGetRecipelList cs = KModelRecipel.CSGetRecipelList.newBuilder()
    						.setListType(listType)
    						.setPageRequest(page)
    						.build();

    	NetworkEngine.getInstance().sendRequest(KCore.ECmd.Cmd_CSGetRecipelList, cs, true, new NetworkCallback()
			{
				@Override
				public void onFinish(int seq, KCore.ECmd cmd, int code, int subcode, String msg, GeneratedMessage msgCarrier)
				{
					// Failure closes the footer and leaves mGoodPageIndex alone, so the next
					// attempt repeats the same page.
					if(code != 0 || subcode != 0 || msgCarrier == null)
					{
						Logger.error(LOG_TAG, "handleGoodRecipelData() load failed");
						ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
							{
					        	@Override
					        	public void run()
					        	{
						        	mGoodRecipelListView.finishLoad();
						        	mGoodRecipelListView.setResultType(0);
					        	}
							}));
						return;
					}

					KModelRecipel.SCGetRecipelList response = (KModelRecipel.SCGetRecipelList)msgCarrier;
					KModelBase.KPage kPage = response.getPage();
					mGoodPageIndex = nextPage;

					ByteString bytes = kPage.getList();
					KModelRecipel.KListRecipel listRecipel = null;
					try
					{
						listRecipel = KModelRecipel.KListRecipel.parseFrom(bytes);
					} 
					catch (InvalidProtocolBufferException e) 
					{
						Logger.error(LOG_TAG, "handleGoodRecipelData() load", e.toString());
						e.printStackTrace();
						listRecipel = KModelRecipel.KListRecipel.getDefaultInstance();
					}
					// count comes from the new page alone, before it is appended, and drives the
					// more/no-more choice below.
					final int count = listRecipel.getListList().size();
					mGoodRecipels.addAllToTail(listRecipel.getListList());
					final ArrayList<RecipelItemModel> items = buildGoodRecipelItems(mGoodRecipels, mIsSelectable, mRecipelClickListener, null);
	
					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() 
						{
					    	@Override
					    	public void run() 
							{
					    		mGoodRecipelListView.refreshData(items);
					    		mGoodRecipelListView.finishLoad();
			        			if(mGoodRecipelListView.getItemCount() == 0) 
								{  // emtpy
					        		mGoodRecipelListView.setResultType(0);
			        			}
								else if(count == 0 
									|| count < 15) 
								{
				        			mGoodRecipelListView.setResultType(2);
			        			}
								else
								{
			        				mGoodRecipelListView.setResultType(1);
					        	}
					    	}
						}));
				}
			});
    }

    /**
     * Same as buildBookItems for KRecipel entries. Null entries are skipped, isSelectable and
     * itemClickListener go into each RecipelItemModel, and listener is attached with setRenderer.
     */
    private ArrayList<RecipelItemModel> buildGoodRecipelItems(
        ZYJData.RecipelList recipelList, boolean isSelectable,
        ItemClickListener listener, NTGoodRecipelItemView.ItemClickListener itemClickListener)
    {
        ArrayList<RecipelItemModel> list = new ArrayList<RecipelItemModel>();
        ArrayList<KModelRecipel.KRecipel> recipePanerList = recipelList.getList10();
        int size = recipePanerList.size();
        Logger.debug(LOG_TAG, "changeToModeGoodRecipelList()", size);
        for(int i = 0;i < size;i++)
        {
            KModelRecipel.KRecipel next = recipePanerList.get(i);
            if(next == null)
            {
                Logger.debug(LOG_TAG, "changeToModeGoodRecipelList() null");
                continue;
            }
            RecipelItemModel item = new RecipelItemModel(next, isSelectable, itemClickListener);
            item.setRenderer(listener);
            list.add(item);
        }
        Logger.debug(LOG_TAG, "changeToModeGoodRecipelList() end", list.size());
        return list;
    }

    // User's own recipel record listener
    public void bindRecordListListeners()
    {
        // Record refreshes and loads are handed to a ThreadPool worker instead of sending requests
        // here. DataListLoader reports back through mRecordLoadListener, which moves the view work
        // to the UI thread.
        mRecentListView.setRefreshListener(new NTRefreshListView.OnRefreshListener()
			{
				@Override
			    public void onRefresh()
			    {
			        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable()
			        	{
			        		@Override
			        		public void run()
			        		{
						        // Refresh passes no page index; the loader reports the page it
						        // used through onRecipelRefreshed.
						        DataListLoader.refreshRecipelRecords(mRecordList,
														mBuyCategory,
														mRecordListType,
														mRecordLoadListener,
												        mRecordClickListener,
												        null, null, 4, "");
			        		}
			        	}, "onRefresh recipelRecordList"));
			    }
			});

        mRecentListView.setLoadListener(new NTRefreshListView.OnLoadListener()
			{
			    @Override
			    public void onLoad()
			    {
			        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable()
			        	{
			        		@Override
			        		public void run()
			        		{
								// mRecordPageIndex is read when the worker runs, so it holds the
								// last page reported by any callback.
								DataListLoader.loadRecipelRecords(mRecordList,
													mBuyCategory,
													mRecordListType,
													mRecordPageIndex,
													mRecordLoadListener,
											        mRecordClickListener,
											        null, null, 4, "");
			        		}
			        	}, "onLoad recipelRecordList"));
			    }
			});
    }

    // Tab related
    public void setTabModels(List<TabModel> tabModels)
    {
        // Builds the title bar and pager from the models, then selects mInitialTab. initTabTitle
        // builds only once, so a later call swaps mTabModels without rebuilding the titles.
        mTabModels = tabModels;
        initTabTitle();

        setCurrentTab(mInitialTab);
    }

	/**
	 * The whole build is guarded by mTabTitleLayout being null, so it runs once per page. It
	 * returns null when mTabModels is null or empty, and the title layout otherwise.
	 */
	private RelativeLayout initTabTitle()
	{
		Logger.debug(LOG_TAG, "initTab() start");

		if(mTabTitleLayout == null)
		{
			mTabTitleLayout = (RelativeLayout)view.findViewById(R.id.tab_title_main);
			mTabTitleBar = (LinearLayout)mTabTitleLayout.findViewById(R.id.tab_title);

			// 把所有的tab标签页创建
			if(mTabModels == null)
			{
				Logger.error(LOG_TAG, "mCTabModelList is null");
				return null;
			}
			if (mTabModels.size() <= 0)
			{
				Logger.error(LOG_TAG, "mCTabModelList is empty");
				return null;
			}

			// Must run before either branch below, because it creates mViewPager, which the else
			// branch adds to the layout.
			resetTabModelData();

			mTabHeaderView = createTabHeaderView();
			// createTabHeaderView returns null in this class, so the built-in title bar stays and
			// the pager is placed below it.
			if (mTabHeaderView != null)
			{
                // 外部自定义头部布局
				mTabTitleLayout.removeView(mTabTitleBar);
				RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
				rlParam.addRule(RelativeLayout.CENTER_IN_PARENT);
				mTabTitleLayout.addView(mTabHeaderView, rlParam);
			}
			else
			{
				RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
				rl.addRule(RelativeLayout.BELOW, mTabTitleBar.getId());
				mTabTitleLayout.addView(mViewPager, rl);
			}
		}

		Logger.debug(LOG_TAG, "initTab() end");
		return mTabTitleLayout;
	}

    /**
     * Rebuilds one equal-weight title per tab, in mTabModels order, using the tab index as the
     * view id. A tap sets the pager to that id, which then runs onPageSelected. The params given
     * to addView are the ones each title keeps.
     */
    protected void resetTabModelData() 
	{
		Logger.info(LOG_TAG, "resetTabModelData start");

		mTabTitleBar.removeAllViews();

		// Add tab header
		int size = mTabModels.size();
		for(int i=0; i<size; i++)
		{
        	FrameLayout title = (FrameLayout)ViewInflater.inflate(R.layout.layout_tab_title_recipel, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											ViewGroup.LayoutParams.MATCH_PARENT,
											1);
			title.setLayoutParams(params);

			// 设置标签的文字
			TextView titleView = (TextView)title.findViewById(R.id.tab_title_text);
			TabModel tabModel = mTabModels.get(i);
			titleView.setText(tabModel.getTitle());

			title.setId(i);
			title.setOnClickListener(new View.OnClickListener()
				{
	                @Override
        	        public void onClick(View v)
					{
						// 设置新的item项
                    	mViewPager.setCurrentItem(v.getId());
                	}
            	});

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT,
							1);
			mTabTitleBar.addView(title, i, lp);
		}

		// The pager is created on first use and reused afterwards. Its old children are removed
		// before the new adapter is set.
		if(mViewPager == null)
		{
			mViewPager = new ViewPager(context);
		}
		mViewPager.removeAllViews();

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
			{
            	// Starts at 0, matching the title that setCurrentTab highlights first when
            	// mInitialTab is 0.
            	private int lastPosition;

            	// Moves the highlight from the previous title to the new one, then calls
            	// setCurrentTab, which hides the old page and runs first-show work for a new one.
            	// For example, swiping from 0 to 2 recolours titles 0 and 2 and binds the library
            	// listeners if tab 2 was never shown.
            	@Override
            	public void onPageSelected(int position)
            	{
                	Logger.info(LOG_TAG, "ViewPager", "onPageSelected " + position);
                	updateTabTitleStyle(lastPosition, position);
                	lastPosition = position;
                	mCurrentTab = lastPosition;

                	setCurrentTab(lastPosition);
                	onTabSelected(lastPosition);
            	}

            	@Override
            	public void onPageScrolled(int arg0, float arg1, int arg2)
            	{
                	Logger.info(LOG_TAG, "ViewPager", "onPageScrolled " + arg0 + " " + arg1 + " " + arg2);
            	}

            	@Override
            	public void onPageScrollStateChanged(int arg0)
            	{
                	Logger.info(LOG_TAG, "ViewPager", "onPageScrollStateChanged " + arg0);
            	}
        	});

        	mViewPager.setAdapter(new TabPagerAdapter());
			Logger.info(LOG_TAG, "resetTabModelData end");
    }

    /**
     * Hook called after each page selection; here it only logs.
     */
    protected void onTabSelected(int i)
    {
        Logger.debug(LOG_TAG, "onTabSelected()", i);
    }

    /**
     * Acts only when a custom header has replaced the title bar. It removes the header, rebuilds
     * the titles, puts the bar and pager back, and clears mCurrentTabPage so setCurrentTab takes
     * its first-run path. The initialized flags are kept, so first-show work is not repeated.
     */
    public void resetToTabView()
    {
        Logger.info(LOG_TAG, "resetToTabView");
        if (mTabHeaderView != null)
        {
            mTabTitleLayout.removeView(mTabHeaderView);
            resetTabModelData();
            mTabTitleLayout.addView(mTabTitleBar);

            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            rl.addRule(RelativeLayout.BELOW, mTabTitleBar.getId());
            mTabTitleLayout.addView(mViewPager, rl);
        	mCurrentTabPage = null;
        	setCurrentTab(mInitialTab);
        }
    }

    /**
     * Binds refresh and load listeners for the tab in mCurrentTab, so mCurrentTab must already
     * hold the new position; setCurrentTab assigns it first. No data is requested here.
     */
    private void loadCurrentTabData()
    {
		Logger.debug(LOG_TAG, "initDataByCurrentView()", mCurrentTab);
        if (TAB_LIBRARY == mCurrentTab)
        {
            bindPopListListeners();
        }
        else if (TAB_GOOD_RECIPEL == mCurrentTab)
        {
            bindGoodListListeners();
        }
        else if (mCurrentTab == TAB_RECENT)
        {
            bindRecordListListeners();
        }
    }

    /**
     * The first call, with mCurrentTabPage null, highlights the initial title directly, shows the
     * page and moves the pager. Later calls swap pages: onPageHidden on the old page,
     * onPageFirstShow and listener binding only for a tab never shown, then onPageShown. Selecting
     * the page already shown returns at once.
     */
    public void setCurrentTab(int position)
    {
		Logger.debug(LOG_TAG, "setCurrentViewItem()", position);
		mCurrentTab = position;
		if (mCurrentTabPage == null)
		{
			// 刚开始第一次运行本函数
			if(mInitialTab > -1 && mInitialTab < mTabTitleBar.getChildCount())
			{
				Logger.debug(LOG_TAG, "setCurrentViewItem()", 1);
				FrameLayout frameLayout = (FrameLayout)mTabTitleBar.getChildAt(mInitialTab);
				TextView titleView = (TextView)frameLayout.findViewById(R.id.tab_title_text);
				titleView.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
				// 底部的浅蓝色线条亮出
				View titleBarBottom = frameLayout.findViewById(R.id.tab_title_bar);
				titleBarBottom.setVisibility(View.VISIBLE);
				// An unclickable current title means a tap cannot re-select it.
				// updateTabTitleStyle keeps this rule for later switches.
				frameLayout.setClickable(false);
			}

			// 设置新的item项
			TabModel tabModel = mTabModels.get(position);
			mCurrentTabPage = tabModel.getPage();
			// Listeners are bound before the flag is set, and the flag keeps this from running
			// again when the user returns to the tab.
			if (!tabModel.isInitialized()) 
			{
				Logger.debug(LOG_TAG, "setCurrentViewItem()", 2);
				mCurrentTabPage.onPageFirstShow();
                loadCurrentTabData();
				tabModel.setInitialized(true);
			}
			mCurrentTabPage.onPageShown();

			mViewPager.setCurrentItem(position);
		} 
		else
		{
			Logger.debug(LOG_TAG, "setCurrentViewItem()", 3);
			TabModel tabModel = mTabModels.get(position);
			ListKeyHandler newPage = tabModel.getPage();
			if (mCurrentTabPage == newPage)
			{
				Logger.debug(LOG_TAG, "setCurrentViewItem()", 4);
				return;
			}

			if (newPage != null)
			{
				Logger.debug(LOG_TAG, "setCurrentViewItem()", 5);
				// 对当前View调用onPageHidden
				mCurrentTabPage.onPageHidden();
				
				// 对被隐藏的View调用onPageFirstShow
				if (!tabModel.isInitialized()) 
				{
					Logger.debug(LOG_TAG, "setCurrentViewItem()", 6);
					newPage.onPageFirstShow();
                	loadCurrentTabData();
					tabModel.setInitialized(true);
				}
				
				// 对显示的View调用onPageShown
				newPage.onPageShown();
				
				mCurrentTabPage = newPage;
				Logger.info(LOG_TAG, "QBaseTabPage onPageFirstShow setCurrentViewItem current " + position
						     + " mIsDoOnPageFirstShow " + mIsDoOnPageFirstShow
						     + " mIsOnPageFirstShowOnce " + mIsOnPageFirstShowOnce);
				
				// 如果是第一项，那么触发刷新列表数据 TAB_RECENT
				if(!mIsDoOnPageFirstShow && position == 0
						&&mIsOnPageFirstShowOnce)
				{
					// Set before triggerRefresh, so this branch fires at most once. It also needs
					// position 0 and mIsOnPageFirstShowOnce true.
					mIsDoOnPageFirstShow = true;
					mCurrentTabPage.triggerRefresh();
				}
			}
		}
	}

    /**
     * Returns the old title to the common colour with its underline hidden and its click
     * re-enabled, and marks the new one blue, underlined and unclickable. If both positions are
     * equal, the second set of calls wins and the tab stays highlighted.
     */
    private void updateTabTitleStyle(int lastPosition, int currentPosition)
    {
        FrameLayout lastFrameLayout = (FrameLayout) mTabTitleBar.getChildAt(lastPosition);
        TextView lastTitleView = (TextView) lastFrameLayout.findViewById(R.id.tab_title_text);
        FrameLayout currentFrameLayout = (FrameLayout) mTabTitleBar.getChildAt(currentPosition);
        TextView currentTitleView = (TextView) currentFrameLayout.findViewById(R.id.tab_title_text);
        lastTitleView.setTextColor(SkinManager.getInstance().getColor(R.color.tab_common_color));
        currentTitleView.setTextColor(SkinManager.getInstance().getColor(R.color.blue_text));
        View lastTitleBarBottom = lastFrameLayout.findViewById(R.id.tab_title_bar);
        lastTitleBarBottom.setVisibility(View.INVISIBLE);
        View currentTitleBarBottom = currentFrameLayout.findViewById(R.id.tab_title_bar);
        currentTitleBarBottom.setVisibility(View.VISIBLE);
        lastFrameLayout.setClickable(true);
        currentFrameLayout.setClickable(false);
    }

    /**
     * When a started activity returns RESULT_OK, the chosen object is passed on to this page's
     * caller under the same key and type, and the activity finishes. A request code other than the
     * three TAB_TYPE values, a non-OK result or null data leaves the page open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode || data == null)
            return;
        Logger.debug(LOG_TAG, "onActivityResult()");
            
        switch (requestCode)
        {
            case TAB_TYPE_BOOK:
            {
                KModelRecipel.KRecipelBook kRecipel = (KModelRecipel.KRecipelBook) data.getExtras().get("KRecipelBook");
                Intent itt = new Intent();
                itt.putExtra("select.recipel.type",TAB_TYPE_BOOK);
                itt.putExtra("KRecipelBook", kRecipel);
                getBaseActivity().setResult(Activity.RESULT_OK,itt);
                getBaseActivity().finish();
                break;
            }
            case TAB_TYPE_GOOD_RECIPEL:
            {
                KModelRecipel.KRecipel kRecipel = (KModelRecipel.KRecipel) data.getExtras().get("KRecipel");
                Intent itt = new Intent();
                itt.putExtra("select.recipel.type",TAB_TYPE_GOOD_RECIPEL);
                itt.putExtra("KRecipel", kRecipel);
                getBaseActivity().setResult(Activity.RESULT_OK,itt);
                getBaseActivity().finish();
                break;
            }
            case TAB_TYPE_RECORD:
            {
                KModelRecipel.KRecipelRecord kRecipelRecord = (KModelRecipel.KRecipelRecord) data.getExtras().get("KRecipelRecord");
                Intent itt = new Intent();
                itt.putExtra("select.recipel.type",TAB_TYPE_RECORD);
                itt.putExtra("KRecipelRecord", kRecipelRecord);
                getBaseActivity().setResult(Activity.RESULT_OK,itt);
                getBaseActivity().finish();
                break;
            }
    	}
    }
    
    /**
     * Serves each tab's content view as a pager page. destroyItem does nothing, and
     * instantiateItem adds only a view that has no parent, so a tab view stays attached once
     * added. The returned view doubles as the page key, which isViewFromObject compares by
     * identity.
     */
    class TabPagerAdapter extends PagerAdapter 
	{
	    private TabPagerAdapter()
	    {
	    }

	    @Override
	    public void destroyItem(View container, int position, Object object)
	    {
        }

        @Override
        public int getCount() 
		{
            // Zero pages until mTabModels is set.
            if(mTabModels == null) 
			{
                return 0;
            }

            return mTabModels.size();
        }

        @Override
        public Object instantiateItem(View container, int position) 
		{
            if(mTabModels == null)
			{
                return null;
            }

            TabModel tabModel = mTabModels.get(position);
            ListKeyHandler page = tabModel.getPage();
			Logger.debug(LOG_TAG, "instantiateItem()", !tabModel.isInitialized());
            View view = page.getContentView();
			// Prevents adding the same view twice when the pager asks for a page again, since
			// addView on a view that already has a parent throws.
			if(view.getParent() == null)
			{
				((ViewPager)container).addView(view, 0);
			}
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) 
		{
            return view == object;
        }

        @Override
        public void startUpdate(View container) 
		{
        }

        @Override
        public void finishUpdate(View container) 
		{
        }

        /**
         * Returning null saves no pager state.
         */
        @Override
        public Parcelable saveState() 
		{
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) 
		{

        }
    }

    // Tab view, if doesn't use system tab view.
    public View createTabHeaderView()
    {
    	// A non-null view would replace the built-in title bar in initTabTitle, centred in the
    	// title layout; null here keeps the built-in bar.
    	return null;
    }
}
