/*
 * Shows a searchable list of column entries. The search box's text watcher and the search action
 * both call loadData, which resets the list's load state and binds refresh and load-more listeners
 * that pass the keyword to DataListLoader. The loader answers through dataListener, which posts
 * showData to the UI thread and stores the returned page index for the next load-more request.
 * Tapping a row opens ColumnActivity for the column tagged on it. The right icon starts
 * SearchManager, and a picked string is written into the search box through a weakly held
 * callback.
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
import com.belnora.zyj.Bean.BaseDataList;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.ColumnActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cyviro.core.KRegist;

import uilib.components.NTTextView;
import uilib.components.list.NTRefreshListView;

public class CaseListPage2 extends BasePage {
    private LinearLayout emptyView;
    private NTRefreshListView listView;
    private SearchTitleBar searchBar;
    private ItemListAdapter adapter;
    /**
     * Backing list handed to the adapter in initListView; showData replaces its contents in place
     * and notifies the adapter, so reassigning this field would leave the adapter showing the old
     * list.
     */
    private List<BaseItemModel> items = new ArrayList<BaseItemModel>();
    /**
     * The same result set is passed to both searchRefresh and searchLoadMore, so refresh and
     * load-more work on one collection.
     */
    private BaseDataList dataList = new BaseDataList();
    /**
     * Page number sent with load-more requests; starts at 0 and is overwritten by the pageIndex
     * each loader callback reports.
     */
    private int pageIndex = 0;
    private LoadingDialog loadingDialog;
    /**
     * Held weakly inside ListSearchCallback so a pending SearchManager pick cannot keep this page
     * reachable.
     */
    private ListSearchCallback searchCallback = new ListSearchCallback(this);

    public CaseListPage2(Context context) {
        super(context, R.layout.layout_case_list);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // Builds the search bar and wires its three inputs: typing through SearchWatcher, the
        // search action, and the right icon.
        searchBar = new SearchTitleBar(context, "输入关键字", "搜索");
        searchBar.setLeftTopBackground(R.drawable.icon_search_back);
        // 输入框监听
        searchBar.getSearchEdit().addTextChangedListener(new SearchWatcher());
        searchBar.setSearchListener(new SearchTitleBar.SearchListener() {
            @Override
            public void onSearch(String key) {
                // An empty keyword only shows a toast; no dialog opens and no listeners are
                // rebound.
                if (StringUtils.isEmpty(key)) {
                    ToastUtil.show(context, "请输入关键字哦！");
                    return;
                }
                // Within this page the dialog is dismissed only in onCompelteRefresh, so it stays
                // up until a refresh result arrives.
                showLoading();
                loadData(key);
            }
        });
        searchBar.getTitleBar().setBackgroundResource(R.drawable.et_search_edittext_bg);
        searchBar.setRightTextStyle(R.color.black, 16);
        searchBar.getTitleContainer().setBackgroundColor(context.getResources().getColor(R.color.white));
        searchBar.getRightListenIcon().setVisibility(View.VISIBLE);
        searchBar.getRightListenIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A string picked in SearchManager comes back through searchCallback and is
                // written into the search box.
                SearchManager.getInstance().start(searchCallback, getBaseActivity());

            }
        });

        return searchBar;
    }

    private void showLoading() {
        // The dialog is created once on first use and reused by later calls.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }

        loadingDialog.show();
    }

    private void hideLoading() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void setSearchText(String text) {
        // Setting the text fires SearchWatcher.afterTextChanged, which calls loadData with it; the
        // cursor then moves to the end, e.g. "abc" puts it at index 3, so text must be non-null.
        searchBar.getSearchEdit().setText(text);
        searchBar.getSearchEdit().setSelection(text.length());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void init(Intent intent) {
        super.init(intent);
        // Only prepares the list view; the page starts with the list hidden and nothing requested.
        showEmptyState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void showEmptyState() {
        initListView();
    }

    private void initListView() {
        // Requires the page view to be inflated; binds the adapter to the shared items list, draws
        // 8dp dividers in a skin color, and keeps the list hidden until showData has rows.
        emptyView = (LinearLayout) view.findViewById(R.id.consilialist_default_empty);
        listView = (NTRefreshListView) SkinManager.findView(view, R.id.consilia_list_view);
        adapter = new ItemListAdapter(context, items, null);
        listView.setVerticalScrollBarEnabled(false);
        listView.setEnableElasticityScroll(false);
        listView.setFocusable(false);
        listView.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_line_color_low)));
        listView.setDividerHeight(ImageUtils2.dpToPx(context, 8.0F));
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(adapter);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setFooterAndHeaderBackgoundColor(SkinManager.getInstance().getResources().getColor(R.color.main_f8_color));
        NTTextView hint = (NTTextView) SkinManager.findView(view, R.id.hint_tv);
        hint.setText("暂无数据");
        // Stays hidden until showData receives at least one item; the empty layout keeps its
        // inflated visibility until then.
        listView.setVisibility(View.GONE);
    }

    /**
     * Non-empty results replace the whole list rather than appending; null or empty results show
     * the empty view and leave the previous items in the adapter.
     */
    private void showData(List<UniversalElementView> newItems, int caseSize, int size) {
        if (newItems != null && newItems.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            items.clear();
            items.addAll(newItems);
            adapter.notifyDataSetChanged();
            // Example: caseSize 5 with size 10 gives type 2, caseSize 10 with size 10 gives type
            // 1, and caseSize 0 gives type 2 whatever size is.
            if (caseSize == 0 || caseSize < size) {
                listView.setResultType(2);
            } else {
                listView.setResultType(1);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * 为列表加载对象
     *
     * @param kw
     */
    public void loadData(final String kw) {
        // Each call replaces both listeners, so only the latest keyword kw is captured and sent to
        // the loader.
        listView.resetLoadState();
        listView.setRefreshListener(new NTRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh runs on the thread pool and always requests page 0 with the fixed
                // arguments 43 and 0.
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {

                    @Override
                    public void run() {
                        DataListLoader.searchRefresh(kw, dataList, dataListener, itemClickListener, 43, 0);
                    }

                }, "onRefresh"));
            }

        }, true);

        listView.setLoadListener(new NTRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more calls the loader directly on the listener's thread and sends the
                // pageIndex last stored by a callback.
                DataListLoader.searchLoadMore(kw, dataList, dataListener, pageIndex, itemClickListener, 43, 0);
            }

        }, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Refresh results arrive from the thread pool, so view work is posted with runInUiThread while
     * pageIndex is written at once on the calling thread.
     */
    private DataListLoader.BaseDataListCallback dataListener = new DataListLoader.BaseDataListCallback() {
        @Override
        public void onCompelteLoad(int type, BaseDataList baseDataList, final ArrayList<UniversalElementView> newItems, int pageIndex,
                                   final int caseSize, final int size) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    showData(newItems, caseSize, size);// 填充列表信息
                    // Ends the load-more state after the new rows are in place.
                    listView.finishLoad();
                }
            }));
            CaseListPage2.this.pageIndex = pageIndex;
        }

        @Override
        public void onCompelteRefresh(int type, BaseDataList baseDataList, final ArrayList<UniversalElementView> newItems, int pageIndex,
                                      final int caseSize, final int size) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    showData(newItems, caseSize, size);// 填充列表信息
                    hideLoading();
                    // Refresh also closes the loading dialog opened by a search, and updates the
                    // list's refresh time.
                    listView.updateLastUpdateTime();
                }
            }));
            // After a refresh, paging goes on from the page the loader reports as next.
            CaseListPage2.this.pageIndex = pageIndex;
        }
    };
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel viewModel, int position) {
            // The cast assumes every row is a UniversalElementView tagged with a KProfileColumn; a
            // row without a tag is ignored.
            KRegist.KProfileColumn column = (KRegist.KProfileColumn) ((UniversalElementView) viewModel).getTag();
            if (column == null) {
                return;
            }
            // Opens the column screen with show.id 0 and the column's id.
            Intent intent = new Intent(context, ColumnActivity.class);
            intent.putExtra("show.id", 0);
            intent.putExtra("id", column.getColId());
            ActivityUtil.startActivity(context, intent);
        }
    };

    /**
     * Every edit, including clearing the box, reloads through loadData; an empty box shows the
     * right icon and non-empty text hides it.
     */
    public class SearchWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String key = s.toString();
            if (StringUtils.isEmpty(key)) {
                searchBar.getRightListenIcon().setVisibility(View.VISIBLE);
                loadData(key);
            } else {
                searchBar.getRightListenIcon().setVisibility(View.GONE);
                loadData(key);
            }
        }
    }

    /**
     * Static with a weak reference so SearchManager holding this callback cannot keep the page
     * reachable; each method returns early once the page is collected.
     */
    static class ListSearchCallback implements SearchManager.PickListener {

        private final WeakReference<CaseListPage2> pageRef;

        private ListSearchCallback(CaseListPage2 page) {
            this.pageRef = new WeakReference(page);
        }

        @Override
        public void onPick(String data) {
            if (pageRef.get() == null) {
                return;
            }
            // A non-empty pick fills the box, which reloads through SearchWatcher, and opens the
            // loading dialog; an empty pick is ignored.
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
}
