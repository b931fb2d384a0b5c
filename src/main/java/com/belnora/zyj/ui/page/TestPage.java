/*
 * Page built on a pull-to-refresh list of team entries. listType picks which team list
 * DataListLoader fetches; refresh and load requests run on ThreadPool workers. The loader reports
 * back through refreshCallback, which posts the list update to the UI thread and stores the page
 * number that later loads pass on. Items are UniversalElementView models whose tag holds a KTeam,
 * and a click opens that team's detail page. items is shared with the adapter and replaced
 * wholesale on each update.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.base.common.ThreadPool;
import com.belnora.zyj.Bean.BaseDataList;
import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelTeam;

import uilib.components.list.NTRefreshListView;

import unnamed.ActivityUtil;
import unnamed.BaseItemModel;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.DataListLoader;
import unnamed.TitleBar;
import unnamed.ItemClickListener;
import unnamed.ItemListAdapter;
import unnamed.ItemViewFactory2;
import unnamed.Logger;
import unnamed.SkinManager;
import unnamed.UniversalElementView;

public class TestPage extends BasePage
{
    /**
     * TYPE_FOLLOW_ALT selects the same ETLP_Follow list as TYPE_FOLLOW.
     */
    public static final int	TYPE_FOLLOW	                = 1001;
    public static final int	TYPE_JOIN	                = 1002;
    public static final int	TYPE_FOLLOW_ALT	            = 1003;
    private static final String TAG = "TestPage";

	@BindView(R.id.listview)
	NTRefreshListView mListview;
    @BindView(R.id.ll_default_empty)
    LinearLayout consilialistDefaultEmpty;

	private ItemListAdapter adapter;
	/**
	 * Last page number reported by the loader; passed to loadTeams when the next page is
	 * requested.
	 */
	private int currentPage = 0;
	private List<BaseItemModel> items = new ArrayList<BaseItemModel>();	// ListView 所用的数据列表
	private BaseDataList dataList = new BaseDataList();

	int listType = TYPE_FOLLOW;

	public TestPage(Context context)
	{
		super(context, R.layout.layout_base_refreshlist);
	}	
	
	@Override
	public void init(Intent intent)
	{
		super.init(intent);
		// Fills mListview and consilialistDefaultEmpty through TestPage$$ViewBinder.
		ButterKnife.bind(this, view);

        MotionEvent me = null;
        if (me != null) {
            me.getRawX();
            me.getX();
        }

        initViews();

        View testView = new View(context);
        testView.getHeight();
        testView.getX();
    }

    private void initViews() {

    }

    private void setRefreshListeners()
	{
		// Maps listType to the loader's list type: 1002 gives ETLP_Join, 1001, 1003 and any other
		// value give ETLP_Follow.
		KModelTeam.ETeamListType teamType = KModelTeam.ETeamListType.ETLP_Follow;
		if(listType == TYPE_JOIN)
		{
			teamType = KModelTeam.ETeamListType.ETLP_Join;
		}
		else if(listType == TYPE_FOLLOW_ALT)
		{
			teamType = KModelTeam.ETeamListType.ETLP_Follow;
		}

		// Captured once when the listeners are set, so a later change to listType alters the
		// switch branch taken but not the list type sent.
		final KModelTeam.ETeamListType selectedType = teamType;

		mListview.setOnRefreshListener(new NTRefreshListView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// The loader call runs on a pool thread; its results reach the UI only through
				// refreshCallback.
				ThreadPool.getInstance().run(
                        new ThreadPool.TPRunnable(new Runnable()
				        {
                            @Override
					public void run()
					{
						// All three branches make the same call; a listType outside the three
						// constants sends no request.
						switch(listType)
						{
							case TYPE_FOLLOW:
                                DataListLoader.refreshTeams(selectedType, dataList,
                                        refreshCallback, itemClickListener, 42, 1);
								break;
							case TYPE_JOIN:
                                DataListLoader.refreshTeams(selectedType, dataList,
                                        refreshCallback, itemClickListener, 42, 1);
								break;
							case TYPE_FOLLOW_ALT:
                                DataListLoader.refreshTeams(selectedType, dataList,
                                        refreshCallback, itemClickListener, 42, 1);
								break;
							default:
						}
					}
                        }, "onRefresh"));
			}
		});

		mListview.setLoadListener(
                new NTRefreshListView.OnLoadListener()
			    {
                    @Override
				public void onLoad()
				{
					ThreadPool.getInstance().run(
                            new ThreadPool.TPRunnable(new Runnable()
					    {
                                @Override
						public void run()
						{
							switch(listType)
							{
								case TYPE_FOLLOW:
                                    // currentPage is read when the load runs, so it reflects the
                                    // last page stored by a callback.
                                    DataListLoader.loadTeams(selectedType, dataList, refreshCallback, currentPage,
                                            itemClickListener, 42, 1);
									break;
								case TYPE_JOIN:
                                    DataListLoader.loadTeams(selectedType, dataList, refreshCallback,
                                            currentPage, itemClickListener, 42, 1);
									break;
								case TYPE_FOLLOW_ALT:
                                    DataListLoader.loadTeams(selectedType, dataList, refreshCallback,
                                            currentPage, itemClickListener, 42, 1);
									break;
								default:
							}
						}
                            }, "onLoad"));
				}
			}, false);

	}

    private void initAdapter()
	{
		adapter = new ItemListAdapter(getBaseActivity(), items, new ItemViewFactory2() {
            @Override
            public int getLayoutRes() {
                return 0;
            }

            @Override
            public View createView(BaseItemModel item) {
                return null;
            }
        });
		mListview.setFocusable(false);

        // One-pixel dividers in the skin's low line color; header dividers are off.
        mListview.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_line_color_low)));
        mListview.setDividerHeight(1);
        mListview.setHeaderDividersEnabled(false);
        mListview.setIsEnablePerformanceModel(true);

        mListview.setAdapter(adapter);
	}

	/**
	 * Loader callbacks may arrive off the UI thread, so view updates are posted with runInUiThread
	 * while the page number is stored directly.
	 */
	private DataListLoader.BaseDataListCallback refreshCallback = new DataListLoader.BaseDataListCallback()
	{

        @Override
		public void onCompelteRefresh(int reqId, BaseDataList dataList, final ArrayList<UniversalElementView> items,
                int currentPage, final int loadCount, final int totalCount)
		{
            ThreadPool.getInstance().runInUiThread(
                    new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            updateListView(items, loadCount, totalCount);
                            mListview.updateLastUpdateTime();
                        }
                    }));

			// A refresh, like a load, keeps the page number the loader reports.
			TestPage.this.currentPage = currentPage;
		}

        @Override
        public void onCompelteLoad(int requestId, BaseDataList baseDataList,
                final ArrayList<UniversalElementView> teamList, int currentPage, final int loadCount, final int TotalCount) {
            ThreadPool.getInstance().runInUiThread(
                    new ThreadPool.TPRunnable(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            updateListView(teamList, loadCount, TotalCount);
                            // Ends the load-more state after the rows are replaced.
                            mListview.finishLoad();
                        }
                    }));

            TestPage.this.currentPage = currentPage;
        }

	};

	private ItemClickListener itemClickListener = new ItemClickListener()
	{

		@Override
		public void onClick(BaseItemModel model, int position)
		{
			// Expects every model to be a UniversalElementView tagged with a KTeam; a null tag
			// makes the click do nothing.
			UniversalElementView view = (UniversalElementView)model;
			KModelTeam.KTeam team = (KModelTeam.KTeam) view.getTag();
			if(team == null)
			{
				return;
			}
			ActivityUtil.openTeamDetail(getBaseActivity(), team.getTeamId(), null);
		}
	};
	
	@Override
	public BaseTitleBar createTitleBar()
	{
		return new TitleBar(context);
	}
	
	/**
	 * Replaces the adapter's rows with list, or empties them when list is null, then redraws.
	 */
	private void updateList(ArrayList<UniversalElementView> list)
	{
		items.clear();

		if(list != null)
		{
			items.addAll(list);
		}
		adapter.notifyDataSetChanged();
	}

	private void updateListView(List<UniversalElementView> teamList, int loadCount, int totalCount)
	{
		// A null or empty result leaves the current rows as they are and only hides the footer.
		if(teamList != null && teamList.size() > 0)
		{
			items.clear();
			items.addAll(teamList);
			adapter.notifyDataSetChanged();
			mListview.setFooterVisibility(View.VISIBLE);
			// Result type 1 when something was loaded and the count reached the total (20 of 20);
			// otherwise 2 (10 of 20, or 0 of 0).
			if(loadCount != 0 && loadCount >= totalCount)
			{
				mListview.setResultType(1);
			}
			else
			{
				mListview.setResultType(2);
			}
		}
		else
		{
			mListview.setFooterVisibility(View.GONE);
			mListview.setFooterDividersEnabled(false);
		}
	}
	
	/**
	 * Plain data holder; logInfo needs items to be set and non-empty, since it reads element 0,
	 * and it does not log count.
	 */
	public static class TestPageInfo
	{
		private String 		title;
		private String 		message;
		private long 		timestamp;
		private int 		count;
		private List<InfoItem>	items;

		public void logInfo() 
		{
			Logger.debug(TAG, title);
			Logger.debug(TAG, message);
			Logger.debug(TAG, timestamp);
			
			Logger.debug(TAG, items.get(0).code);
			Logger.debug(TAG, items.get(0).name);
			Logger.debug(TAG, items.get(0).desc);
			Logger.debug(TAG, items.get(0).value);
		}
		
		static class InfoItem
		{
			private int code;	
			private String name;
			private String desc;
			private String value;

			/**
			 * The private constructor lets only code inside TestPage create an InfoItem.
			 */
			private InfoItem() {}
		}
		
	}
}
