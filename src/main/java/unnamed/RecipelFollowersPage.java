/*
 * Lists the users who follow one recipe, found by its id. The refresh and load listeners run the
 * loader on a worker thread, passing the shared followerCache and the current pageIndex. Both
 * callbacks move to the UI thread, store the page index the loader returns and hand the rows to
 * refreshFollowers. refreshFollowers shows either the list or the empty view. Tapping a row opens
 * that user's profile.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KRegist;

import uilib.components.NTTextView;
import uilib.components.list.NTRefreshListView;

/**
 * Shows the users who follow one recipe. DataListLoader does the paging, and results arrive
 * through listCallback.
 */
public class RecipelFollowersPage extends BasePage {
    /**
     * Read in init. If it stays null, no listeners are bound and the list never loads.
     */
    private String recipeId;
    private LinearLayout emptyView;
    private NTRefreshListView listView;
    private ItemListAdapter adapter;
    private TitleBar toolbar;
    private List<ListItem> items = new ArrayList<ListItem>();
    private ZYJData.UserIdList followerCache = new ZYJData.UserIdList();
    private int pageIndex = 0;

    public RecipelFollowersPage(Context context) {
        super(context, R.layout.layout_case_list);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "关注此方的人", null, null, null, null, null, null, null, null);
        titleBar.hideRightButton();
        return titleBar;
    }

    @Override
    protected void init(Intent intent) {
        // The inner show-id intent is tried first, and the activity intent is read only if it gave
        // no id.
        if (getBaseActivity().getShowIdItent() != null) {
            this.recipeId = (String) getBaseActivity().getShowIdItent().getExtras().get("recipe.id");
        }
        if (recipeId == null) {
            this.recipeId = (String) getBaseActivity().getIntent().getExtras().get("recipe.id");
        }
        super.init(intent);
        initViews();
        // Bound after initViews, because it sets listeners on listView, which initListView
        // assigns.
        bindRefreshListeners();
    }

    private void initViews() {
        initListView();

    }

    private void initListView() {
        this.emptyView = (LinearLayout) view.findViewById(R.id.consilialist_default_empty);
        this.listView = (NTRefreshListView) SkinManager.findView(view, R.id.consilia_list_view);
        adapter = new ItemListAdapter(context, items, null);
        listView.setVerticalScrollBarEnabled(false);
        listView.setEnableElasticityScroll(false);
        listView.setFocusable(false);
        listView.setDivider(SkinManager.getInstance().getResources().getDrawable(R.drawable.list_divider_padding));
        listView.setDividerHeight(1);
        listView.setIsEnablePerformanceModel(true);

        listView.setAdapter(adapter);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterAndHeaderBackgoundColor(SkinManager.getInstance().getResources().getColor(R.color.main_f8_color));

        NTTextView hintTv = (NTTextView) SkinManager.findView(view, R.id.hint_tv);
        hintTv.setText("暂无数据");
    }

    private void bindRefreshListeners() {
        // Without a recipe id the list stays without refresh or load listeners.
        if( recipeId == null ){
            return;
        }
        this.listView.setRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(
                        new Runnable() {
                    @Override
                    public void run() {
                       // pageIndex is read when the worker runs. The page index the loader returns
                       // is stored back only in the callback.
                       DataListLoader.refreshRecipelFollowers( recipeId, followerCache, pageIndex, listCallback, itemClickListener);
                    }
                }, "onRefresh RecipelFollowers"));
            }
        }, true);
        listView.setLoadListener(new NTRefreshListView.OnLoadListener() {

            @Override
            public void onLoad() {
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(
                        new Runnable() {
                            @Override
                            public void run() {
                               DataListLoader.loadRecipelFollowers( recipeId, followerCache, pageIndex, listCallback, itemClickListener);
                            }
                        }, "onLoad RecipelFollowers"));
            }
        }, false);
    }


    /**
     * Callbacks may arrive off the UI thread, so each one posts its work to the UI thread before
     * touching the views or the fields.
     */
    private DataListLoader.AListCallback listCallback = new DataListLoader.AListCallback() {
        @Override
        public void onFansLoaded(int requestId, final ZYJData.UserIdList cache, final ArrayList<CardInfoItemModel> items, final int pageIndex, final int total, final int count) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                @Override
                public void run() {
                    // Keeps the loader's page index, so the next refresh or load continues from
                    // it.
                    RecipelFollowersPage.this.pageIndex = pageIndex;
                    refreshFollowers(items, total, count);
                    // The load path updates the last-update time but does not call finishLoad,
                    // unlike the refresh path.
                    listView.updateLastUpdateTime();

                }
            }));
        }

        @Override
        public void onFansRefreshed( int requestId, final ZYJData.UserIdList cache,  final ArrayList<CardInfoItemModel> items,
                                    final int pageIndex, final int total, final int count) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                @Override
                public void run() {
                    RecipelFollowersPage.this.pageIndex = pageIndex;
                    refreshFollowers(items,total,count);
                    listView.finishLoad();
                }
            }));
        }
    };

    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel item, int position) {
            // The row tag is cast to KUserId, so every row built for this list must carry one.
            KRegist.KUserId id = (KRegist.KUserId) item.getTag();
            ActivityUtil.openUserInfo(getBaseActivity(), id);
        }
    };

    /**
     * A null or empty page shows the empty view and hides the list, and the previous rows stay in
     * items. Otherwise the rows are replaced in place and the list is shown.
     */
    private void refreshFollowers( List<CardInfoItemModel> items, int total, int count) {
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            adapter.notifyDataSetChanged();
            this.emptyView.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
            // Example: with total 8 and count 20 the result type is 2; with total 40 and count 20
            // it is 1; a total of 0 always gives 2.
            if (total == 0 || total < count) {
                this.listView.setResultType(2);
            } else {
                this.listView.setResultType(1);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
