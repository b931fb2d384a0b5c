/*
 * Searches teams by keyword and lists them in a pull-to-refresh list with a load-more footer. The
 * title bar drives the search: a submitted keyword shows the loading dialog and calls
 * loadSearchResults, which binds the refresh and load listeners to that keyword. Every edit of the
 * search box rebinds them as well. dataCallback posts each result to the UI thread and keeps
 * pageIndex at 0 after a refresh, or at the reported page count after a load. Clicking a row opens
 * that team's detail screen.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelTeam;

import uilib.components.NTTextView;
import uilib.components.list.NTRefreshListView;

/**
 * Team search: requests go through DataListLoader.searchTeams and loadMoreTeams, and replies come
 * back through dataCallback.
 */
public class TeamSearchPage extends BasePage {

    private NTRefreshListView listView;
    private ItemListAdapter adapter;
    private LinearLayout emptyView;

    /**
     * Backing list of the adapter. refreshItems replaces its contents in place, so the adapter
     * keeps the same list object.
     */
    private List<ListItem> items = new ArrayList<ListItem>();

    /**
     * Passed unchanged to every DataListLoader call; this class never reads it.
     */
    private ZYJData.TeamList pageData = new ZYJData.TeamList();
    /**
     * Page index given to loadMoreTeams: 0 after a refresh and the reported page count after each
     * load.
     */
    private int pageIndex = 0;

    private DataListLoader.TeamListCallback dataCallback = new DataListLoader.TeamListCallback() {

        @Override
        public void onRefresh(final int pageIndex, ZYJData.TeamList pageData, final ArrayList<TeamItemView> items, final int count, final int totalCount, final int pageSize) {

            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                @Override
                public void run() {
                    hideLoading();
                    // refreshItems receives (items, totalCount, pageSize) in the slots it names
                    // count and totalCount, so its end-of-list test compares the total with the
                    // page size. For example, a total of 12 with a page size of 20 gives result
                    // type 2.
                    refreshItems(items, totalCount, pageSize);
                    listView.updateLastUpdateTime();
                }
            }));

            // pageIndex is reset outside the posted runnable, on the thread that delivered the
            // reply.
            TeamSearchPage.this.pageIndex = 0;
        }

        @Override
        public void onLoad9(final int pageIndex, ZYJData.TeamList pageData, final ArrayList<TeamItemView> items, final int pageCount, final int totalCount, final int pageSize) {

            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                @Override
                public void run() {
                    refreshItems(items, totalCount, pageSize);
                    listView.finishLoad();
                }
            }));

            // The page count reported by the loader becomes the index passed to the next
            // loadMoreTeams call.
            TeamSearchPage.this.pageIndex = pageCount;
        }
    };

    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(ListItem item, int index) {

            // Every row is assumed to be a TeamItemView tagged with a KTeam; a null tag does nothing.
            TeamItemView tcs = (TeamItemView)item;

            KModelTeam.KTeam kTeam = (KModelTeam.KTeam) tcs.getTag();
            if (kTeam == null) {
                return;
            }

            ActivityUtil.openTeamDetail(getBaseActivity(),kTeam.getTeamId(),null);

        }
    };

    private LoadingDialog loadingDialog;
    /**
     * The dialog is created on first use and reused afterwards. hideLoading dismisses it only
     * while it is showing, so extra hide calls do nothing.
     */
    private void showLoading() {
        if (loadingDialog == null)
        {
            loadingDialog = new LoadingDialog(this.context);
            loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }
        loadingDialog.show();
    }
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
    }

    public TeamSearchPage(Context context) {
        super(context, R.layout.layout_case_list);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        screenBar = new SearchTitleBar(this.context, "输入关键字", "搜索");
        screenBar.setLeftTopBackground(R.drawable.icon_search_back);
        screenBar.getSearchEdit().addTextChangedListener(new TeamSearchTextWatcher());

        screenBar.setSearchListener(new SearchTitleBar.SearchListener() {

            @Override
            public void onSearch(String keywords) {
                // A blank keyword only shows a toast: no loading dialog appears, and the listeners
                // stay bound to the previous keyword.
                if (StringUtils.isBlank(keywords)) {
                    ToastUtil.show(TeamSearchPage.this.context, "请输入关键字哦！");
                    return;
                }
                showLoading();
                loadSearchResults(keywords);
            }
        });

        screenBar.getTitleBar().setBackgroundResource(R.drawable.et_search_edittext_bg);
        screenBar.setRightTextStyle(R.color.black, 16);
        screenBar.getTitleContainer().setBackgroundColor(context.getResources().getColor(R.color.white));
        screenBar.getRightListenIcon().setVisibility(View.VISIBLE);

        screenBar.getRightListenIcon().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts SearchManager with the single searchCallback instance; any picked text
                // comes back through its onPick.
                SearchManager.getInstance().start(searchCallback, getBaseActivity());
            }
        });

        return screenBar;
    }

    public void setKeyword(String keyword) {

        // setText fires TeamSearchTextWatcher, which rebinds the list listeners to this keyword;
        // the cursor is then moved to the end. keyword must be non-null, because its length is
        // read.
        screenBar.getSearchEdit().setText(keyword);
        screenBar.getSearchEdit().setSelection(keyword.length());
    }

    private SearchTitleBar screenBar;

    /**
     * Holds the page only weakly, so a callback kept by SearchManager does not keep the page
     * alive. Calls that arrive after the page is gone are dropped.
     */
    static class TeamSearchCallback implements SearchManager.PickListener {

        private final WeakReference<TeamSearchPage> pageRef;

        private TeamSearchCallback(TeamSearchPage page) {
            this.pageRef = new WeakReference<TeamSearchPage>(page);
        }

        @Override
        public void onPick(String content) {
            if (pageRef.get() == null) {
                return;
            }

            // Blank picks are ignored. A non-blank pick becomes the box text, which rebinds the
            // search through the text watcher, and the loading dialog is then shown.
            if (!StringUtils.isBlank(content)) {
                pageRef.get().setKeyword(content);
                pageRef.get().showLoading();
            }
        }

        @Override
        public void onError(String errInfo) {
            if (pageRef.get() != null) {
                ToastUtil.show(pageRef.get().context, errInfo);
            }
        }
    }

    /**
     * One callback per page, holding a weak reference to it, is reused for every SearchManager
     * start.
     */
    private TeamSearchCallback searchCallback = new TeamSearchCallback(this);

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void init(Intent intent) {
        super.init(intent);
        setupViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void setupViews() {
        bindListView();
    }

    private void bindListView() {
        // The list starts hidden; refreshItems switches it and the empty view once results arrive.
        emptyView = (LinearLayout) view.findViewById(R.id.consilialist_default_empty);
        listView = (NTRefreshListView) SkinManager.findView(view, R.id.consilia_list_view);
        adapter = new ItemListAdapter(context, items, null);
        listView.setVerticalScrollBarEnabled(false);
        listView.setEnableElasticityScroll(false);
        listView.setFocusable(false);
        listView.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_line_color_low)));
        listView.setDividerHeight(1);
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(adapter);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setFooterAndHeaderBackgoundColor(SkinManager.getInstance().getResources().getColor(R.color.main_f8_color));
        ((NTTextView) SkinManager.findView(view, R.id.hint_tv)).setText("暂无数据");
        listView.setVisibility(View.GONE);
    }

    /**
     * Null or empty results show only the empty view and leave this.items as it was. Otherwise the
     * rows are replaced, and result type 2 is set when count is 0 or less than totalCount, else 1.
     */
    private void refreshItems(List<TeamItemView> items, int count, int totalCount) {
        if (items == null || items.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            this.items.clear();
            this.items.addAll(items);
            adapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            if (count == 0 || count < totalCount) {
                listView.setResultType(2);
            } else {
                listView.setResultType(1);
            }
        }
    }

    public void loadSearchResults(final String keyword) {
        // Each call resets the load state and replaces both listeners, so later refresh and
        // load-more gestures use the most recent keyword.
        listView.resetLoadState();
        listView.setRefreshListener(new NTRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The refresh fetch runs on a ThreadPool task, while the load-more listener below
                // calls loadMoreTeams on the thread that fires onLoad.
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {

                    @Override
                    public void run() {
                        DataListLoader.searchTeams(0, keyword, pageData, dataCallback, itemClickListener, 4);
                    }
                }, "onRefresh"));
            }
        }, true);

        listView.setLoadListener(new NTRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // pageIndex, as kept by dataCallback, decides which page is requested.
                DataListLoader.loadMoreTeams(0, keyword, pageData, dataCallback, itemClickListener, 4, pageIndex);
            }

        }, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public class TeamSearchTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both branches rebind the search with the current text, even when it is empty. The
            // only difference is that the right icon shows while the box is blank and hides once
            // text is typed.
            String keyword = s.toString();
            if (StringUtils.isBlank(keyword)) {
                // 把输入的搜索字符串清理，重新放搜索
                screenBar.getRightListenIcon().setVisibility(View.VISIBLE);
                loadSearchResults(keyword);

            } else {
                screenBar.getRightListenIcon().setVisibility(View.GONE);
                loadSearchResults(keyword); // 在有文字的状态下也要进行搜索
            }
        }
    }
}
