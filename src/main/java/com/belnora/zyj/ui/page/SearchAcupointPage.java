/*
 * Shows a grid of acupoint search results filled page by page through DataListLoader. The title
 * bar's search action, its text watcher and the pick result from SearchManager all lead to
 * search(). search() only installs refresh and load-more listeners that carry the keyword. When
 * the grid fires either listener, DataListLoader fills the shared acupoints list and reports
 * through resultCallback. That callback moves to the UI thread to store the page index, redraw via
 * updateResults and end the loading state.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelBase;
import cyviro.model.KModelRecipel;

import uilib.components.NTTextView;
import uilib.components.list.NTLoadGridView;

import unnamed.BasePage;
import unnamed.AcupointPointAdapter;
import unnamed.DataListLoader;
import unnamed.LoadingDialog;
import unnamed.SearchManager;
import unnamed.SearchTitleBar;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.BaseTitleBar;

/**
 * 穴位搜索页面
 */
public class SearchAcupointPage extends BasePage {

    /**
     * Assigned only in createTitleBar, so setSearchText and SearchTextWatcher need that method to
     * have run first.
     */
    private SearchTitleBar titleBar;

    @BindView(R.id.gridView)
    NTLoadGridView gridView;
    AcupointPointAdapter adapter;

    /**
     * Shared by reference with the adapter and with DataListLoader, which fills it. updateResults
     * only re-reads its size after a load.
     */
    private List<KModelRecipel.KKbPoint> acupoints = new ArrayList<>();

    /**
     * Created once per page and handed to SearchManager each time the right icon is clicked.
     */
    private PageCallback callback = new PageCallback(this);
    private LoadingDialog loadingDialog;
    @BindView(R.id.hint_tv)
    NTTextView hintTv;
    @BindView(R.id.ll_default_empty)
    LinearLayout llDefaultEmpty;

    public SearchAcupointPage(Context context) {
        super(context, R.layout.layout_acupoint_search);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must bind before initView, which dereferences gridView.
        ButterKnife.bind(this, view);
        initView();
    }

    @Override
    public BaseTitleBar createTitleBar() {
        //初始化搜索titleBar
        titleBar = new SearchTitleBar(context, "输入关键字", "搜索");
        titleBar.setLeftTopBackground(R.drawable.icon_search_back);
        // Every edit re-runs search with the current text, even when the search button is not
        // pressed.
        titleBar.getSearchEdit().addTextChangedListener(new SearchTextWatcher());
        titleBar.setSearchListener(new SearchTitleBar.SearchListener() {
            @Override
            public void onSearch(String keyword) {
                // An empty keyword only shows a toast and starts no loading.
                if (StringUtils.isEmpty(keyword)) {
                    ToastUtil.show(context, "请输入关键字哦！");
                    return;
                }
                showLoading();
                search(keyword);
            }
        });

        titleBar.getTitleBar().setBackgroundResource(R.drawable.et_search_edittext_bg);
        titleBar.setRightTextStyle(R.color.black,16);
        titleBar.getTitleContainer().setBackgroundColor(context.getResources().getColor(R.color.white));
        titleBar.getRightListenIcon().setVisibility(View.VISIBLE);
        titleBar.getRightListenIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pick result comes back through PageCallback, which sets the edit text; that
                // in turn fires SearchTextWatcher and so search.
                SearchManager.getInstance().start(callback, getBaseActivity());
            }
        });

        return titleBar;
    }

    private void showLoading() {
        // Built lazily on first use and reused after that, so repeated searches share one dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        // Dismisses only a dialog that exists and is showing, so calling it before any showLoading
        // is harmless.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void setSearchText(String text) {
        titleBar.getSearchEdit().setText(text);
        // Puts the cursor after the last character; text must be non-null because length() is
        // called on it.
        titleBar.getSearchEdit().setSelection(text.length());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void init(Intent bundle) {
        super.init(bundle);
    }

    private void initView() {
        adapter = new AcupointPointAdapter(context, acupoints, R.layout.list_item_acupoint);
        // Load-more stays off here; search passes false again when it installs its load listener.
        gridView.setLoadEnable(false);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }

    //跟新搜索结果
    private void updateResults(int pageCount, int totalCount) {
        adapter.notifyDataSetChanged();
        // For example, loadedCount 20 of totalCount 20 gives result type 1, and loadedCount 12 of
        // 20 gives type 2. Zero loaded always gives type 2, even when the total is also zero.
        if (pageCount != 0 && pageCount >= totalCount) {
            gridView.setResultType(1);
        } else {
            gridView.setResultType(2);
        }

        // The empty layout and the grid are shown as a pair, so exactly one of them is visible
        // after each update.
        if (acupoints != null && acupoints.size() > 0) {
            llDefaultEmpty.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        } else {
            llDefaultEmpty.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
    }


    /**
     * 搜素关键字
     * @param keyword
     */
    public void search(final String keyword) {
        final List<KModelBase.KPair> keywords = new ArrayList<>();
        // The keyword travels as a single key/value pair under key "1"; the list is final so both
        // listeners below capture the same one.
        keywords.add(KModelBase.KPair.newBuilder().setKey("1").setValue(keyword).build());

        // Setting the listeners replaces the ones from an earlier search, so later refreshes use
        // only the newest keyword.
        gridView.setOnRefreshListener(new NTLoadGridView.RefreshListener() {
            @Override
            public void onRefresh() {
                DataListLoader.refresh(5, keywords, acupoints, resultCallback);
            }
        });
        gridView.setOnLoadListener(new NTLoadGridView.LoadListener() {
            @Override
            public void onLoad() {
                // Passes the page index left by the last callback, so load-more continues from
                // where the previous result ended.
                DataListLoader.loadMore(5, keywords, acupoints, resultCallback, pageIndex);
            }
        },false);

    }

    /**
     * Written both on the loader's calling thread and inside the posted UI runnables below.
     */
    private int pageIndex = 0;
    private DataListLoader.PageCallback resultCallback = new DataListLoader.PageCallback() {
        @Override
        public void onRefresh(int rowCount, List beanList, final int pageCount, final int loadedCount, final int totalCount) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    // Stores the page count reported by the refresh once the UI thread runs this.
                    pageIndex = pageCount;
                    updateResults(loadedCount, totalCount);
                    hideLoading();
                    gridView.stopLoading();
                }
            }));
            // Reset on the calling thread right after posting; the posted runnable then sets it to
            // pageCount when it runs.
            pageIndex = 0;
        }

        @Override
        public void onListLoaded(int rowCount, List beanList, final int pageCount, final int loadedCount, final int totalCount) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    pageIndex = pageCount;
                    updateResults(loadedCount, totalCount);
                    // After a load-more, the grid's loading state is reset rather than stopped as
                    // it is after a refresh.
                    gridView.resetLoading();
                }
            }));
            // Stored on the calling thread as well, so it is set even before the posted runnable
            // runs.
            pageIndex = pageCount;

        }

    };

    public class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Both branches call search with the text; they differ only in showing the right icon
            // when the field is empty.
            String text = editable.toString();
            if(StringUtils.isEmpty(text)){
                titleBar.getRightListenIcon().setVisibility(View.VISIBLE);
                search(text);
            }else{
                titleBar.getRightListenIcon().setVisibility(View.GONE);
                search(text);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    static class PageCallback implements SearchManager.PickListener {

        /**
         * Held weakly so that SearchManager keeping this callback does not keep the page alive.
         */
        private final WeakReference<SearchAcupointPage> pageRef;

        private PageCallback(SearchAcupointPage villagerSearchActivity) {
            pageRef = new WeakReference<>(villagerSearchActivity);
        }

        @Override
        public void onPick(final String result) {
            // An empty pick, or a page that has already been collected, is ignored.
            if (pageRef.get() != null && !StringUtils.isEmpty(result)) {
                pageRef.get().setSearchText(result);
                pageRef.get().showLoading();
            }
        }

        @Override
        public void onError(String hint) {
            if (pageRef.get() != null) {
                // Errors are only shown as a toast while the page is still reachable.
                ToastUtil.show(pageRef.get().context, hint);
            }
        }
    }

}
