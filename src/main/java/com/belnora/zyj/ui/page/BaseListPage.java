/*
 * Abstract base for list pages. init binds the views and builds the adapter over the shared items
 * list. It then applies divider, header and empty-text settings from createViewConfig and
 * registers pull-to-refresh and load-more listeners. Those listeners run the subclass's
 * loadRefreshData and loadMoreData on ThreadPool threads. Results come back through
 * refreshCallback, which stores the reported pageIndex. It also posts a UI update that dismisses
 * loading, replaces the items through showItems, ends the refresh or load state and sets the
 * list's result type. refreshCallback and clickListener hold the page only weakly and skip their
 * work once it has been collected.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.base.common.ThreadPool;
import com.belnora.zyj.Bean.BaseDataList;
import com.belnora.zyj.Bean.PageViewConfigBean;
import com.belnora.zyj.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import uilib.components.NTTextView;
import uilib.components.item.BaseItemView;
import uilib.components.list.NTRefreshListView;

import unnamed.BaseItemModel;
import unnamed.BasePage;
import unnamed.DataListLoader;
import unnamed.ImageUtils2;
import unnamed.ItemListAdapter;
import unnamed.LoadingDialog;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.UniversalElementView;

public abstract class BaseListPage extends BasePage {
    /**
     * Page number for the next request; starts at 0 and is overwritten by the pageIndex argument
     * of each callback.
     */
    public int pageIndex = 0;
    @BindView(R.id.listview)
    protected NTRefreshListView mListview;
    @BindView(R.id.ll_default_empty)
    LinearLayout mLinearLayoutDefaultEmpty;
    @BindView(R.id.tv_empty)
    NTTextView mNTTextViewEmpty;
    @BindView(R.id.view_shade)
    public View mViewShade;

    /**
     * showItems clears and refills this same instance and then notifies listAdapter, which was
     * built over it.
     */
    public List<BaseItemModel> items = new ArrayList<>();
    public ItemListAdapter listAdapter;
    public BaseDataList dataList = new BaseDataList<>();
    protected RefreshCallback refreshCallback = new RefreshCallback(this);
    private LoadingDialog loadingDialog;
    public ItemClickListener clickListener = new ItemClickListener(this);

    public BaseListPage(Context context, int redId) {
        super(context, redId);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        // Views must be bound first, because initListView and initListeners dereference mListview
        // and mNTTextViewEmpty.
        ButterKnife.bind(this, view);
        initListView();
        initListeners();
    }

    /**
     * Called anew at each use in initListView, so the base version yields a fresh default bean
     * each time; subclasses override it to change dividers, footer hiding and empty text.
     */
    public PageViewConfigBean createViewConfig() {
        return new PageViewConfigBean();
    }

    public void initListeners() {
        mListview.enableRefresh();
        mListview.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Loading runs off the UI thread, so loadRefreshData and loadMoreData execute on a
                // pool thread and must not touch views directly.
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                    public void run() {
                        loadRefreshData();
                    }
                }, "onRefresh"));
            }
        });
        mListview.setOnLoadListener(new NTRefreshListView.OnLoadListener() {
            public void onLoad() {
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                    public void run() {
                        loadMoreData();
                    }
                }, "onLoad"));
            }
        }, false);
    }

    public void initListView() {
        listAdapter = new ItemListAdapter(getBaseActivity(), items, null);

        mListview.setFocusable(false);
        // A divider colour id of 0 or less counts as unset and falls back to item_line_color_low;
        // the header/footer colour below has no fallback and is simply skipped.
        if (createViewConfig().getDividerColorResId() > 0)
            mListview.setDivider(new ColorDrawable(SkinManager.getInstance().getColor(createViewConfig().getDividerColorResId())));
        else
            mListview.setDivider(new ColorDrawable(SkinManager.getInstance().getColor(R.color.item_line_color_low)));
        // The config gives the divider height in dp, and it is converted to pixels for the current
        // display.
        mListview.setDividerHeight(ImageUtils2.dpToPx(getBaseActivity(), createViewConfig().getDividerHeight()));
        mListview.setHeaderDividersEnabled(createViewConfig().isHeaderDividersEnabled());
        mListview.setFooterDividersEnabled(createViewConfig().isFooterDividersEnabled());
        if (createViewConfig().getHeaderAndFooterColorResId() > 0)
            mListview.setFooterAndHeaderBackgoundColor(SkinManager.getInstance().getResources().getColor(createViewConfig().getHeaderAndFooterColorResId()));
        mListview.setIsEnablePerformanceModel(false);

        mListview.setAdapter(listAdapter);
        // The base returns null, so no header is added unless a subclass overrides
        // createHeaderView.
        if (createHeaderView() != null)
            mListview.addHeaderView(createHeaderView());
        // An empty config text leaves the layout's own empty-state text in place.
        if (!StringUtils.isEmpty(createViewConfig().getEmptyText()))
            mNTTextViewEmpty.setText(createViewConfig().getEmptyText());
    }

    public void showItems(List<UniversalElementView> items) {
        // Contents are replaced, not appended. For example, 3 items replace whatever was shown and
        // show the list, while null or 0 items clear it, hide the list and show the empty
        // container.
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            listAdapter.notifyDataSetChanged();
            mLinearLayoutDefaultEmpty.setVisibility(View.GONE);
            mListview.setVisibility(View.VISIBLE);
        } else {
            this.items.clear();
            listAdapter.notifyDataSetChanged();
            mListview.setVisibility(View.GONE);
            mLinearLayoutDefaultEmpty.setVisibility(View.VISIBLE);
        }
    }

    public View createHeaderView() {
        return null;
    }

    protected void showLoading() {
        // The dialog is created lazily on the first call and reused on later calls.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }

        loadingDialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    public abstract void onItemClick4(BaseItemModel item);

    public abstract void loadRefreshData();

    public abstract void loadMoreData();

    public BaseItemView.Listener createItemClickListener() {
        return null;
    }

    /**
     * Receives loader results for refresh and load-more; the page is held through a WeakReference
     * so a pending load does not keep a closed page reachable.
     */
    public static class RefreshCallback implements DataListLoader.BaseDataListCallback {
        private final WeakReference<BaseListPage> pageRef;

        private RefreshCallback(BaseListPage activity) {
            this.pageRef = new WeakReference(activity);
        }

        @Override
        public void onCompelteRefresh(int handleType, BaseDataList list, final ArrayList<UniversalElementView> items, final int pageIndex, final int count, final int pageSize) {
            // Checked on the calling thread, and again inside the posted runnable, because the
            // page may be collected between posting and running.
            if (pageRef.get() == null) return;

            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    if (pageRef.get() == null) return;
                    if (pageRef.get().loadingDialog != null && pageRef.get().loadingDialog.isShowing()) {
                        pageRef.get().dismissLoading();
                    }
                    pageRef.get().showItems(items);
                    pageRef.get().mListview.refreshComplete();
                    // A short page marks the end. With pageSize 20, count 7 sets result type 2 and
                    // count 20 sets 1. count 0 is tested separately, so a pageSize of 0 also
                    // counts as the end.
                    if (count == 0 || count < pageSize) {
                        pageRef.get().mListview.setResultType(2);

                        // Only the refresh path can hide the footer, and only when the config asks
                        // for it; load-more leaves the footer as it is.
                        if (pageRef.get().createViewConfig().isHideFooter()){
                            pageRef.get().mListview.setFooterVisibility(View.GONE);
                        }
                    } else {
                        pageRef.get().mListview.setResultType(1);
                    }
                }
            }));

            // This runs right away, before the posted UI update, so the next load-more asks for
            // the page the loader reported as next.
            pageRef.get().pageIndex = pageIndex;
        }

        @Override
        public void onCompelteLoad(int handleType, BaseDataList list, final ArrayList<UniversalElementView> items, final int pageIndex, final int count, final int pageSize) {
            if (pageRef.get() == null) return;

            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    if (pageRef.get() == null) return;
                    if (pageRef.get().loadingDialog != null && pageRef.get().loadingDialog.isShowing()) {
                        pageRef.get().dismissLoading();
                    }
                    // Load-more also goes through showItems, so the list shows exactly the items
                    // passed here rather than adding them to what was shown.
                    pageRef.get().showItems(items);
                    pageRef.get().mListview.loadComplete();
                    if (count == 0 || count < pageSize) {
                        pageRef.get().mListview.setResultType(2);
                    } else {
                        pageRef.get().mListview.setResultType(1);
                    }
                }
            }));

            // Same ordering as the refresh path: the next loadMoreData reads this value.
            pageRef.get().pageIndex = pageIndex;
        }
    }

    /**
     * Forwards adapter item clicks to the subclass's onItemClick4 and drops them once the page has
     * been collected; position is not passed on.
     */
    public static class ItemClickListener implements unnamed.ItemClickListener {
        private final WeakReference<BaseListPage> pageRef;

        private ItemClickListener(BaseListPage activity) {
            this.pageRef = new WeakReference(activity);
        }

        @Override
        public void onClick(BaseItemModel model, int position) {
            if (pageRef.get() == null) return;
            pageRef.get().onItemClick4(model);
        }
    }
}
