/*
 * Base for fragments that show a pull-to-refresh, load-more list of items fetched page by page.
 * onCreateView inflates the layout, binds the views, configures the list and wires its refresh and
 * load listeners. Those listeners run the subclass's onRefreshData or onLoadMoreData on a
 * ThreadPool worker. Subclasses hand dataListener to their loading code; its callbacks hop to the
 * UI thread, fill the shared items list through updateItems and record the next page in pageIndex.
 * onDestroyView unbinds the views, after which callbacks find mListview null and skip all view
 * work.
 */
package com.belnora.zyj.ui.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.base.common.ThreadPool;
import com.belnora.zyj.Bean.BaseDataList;
import com.belnora.zyj.Bean.PageViewConfigBean;
import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.List;

import uilib.components.item.BaseItemView;
import uilib.components.list.NTRefreshListView;

import unnamed.DataListLoader;
import unnamed.ImageUtils2;
import unnamed.UniversalElementView;
import unnamed.ListItem;
import unnamed.ItemListAdapter;
import unnamed.Logger;
import unnamed.SkinManager;
import unnamed.ItemClickListener;

public abstract class BaseListFragment extends Fragment {
    public static final String TAG = "BaseListFragment";
    @BindView(R.id.listview)
    NTRefreshListView mListview;
    @BindView(R.id.ll_default_empty)
    LinearLayout mLinearLayoutDefaultEmpty;

    public ItemListAdapter adapter;
    /**
     * Page to request on the next load-more, overwritten with the loader's nextPage after every
     * refresh or load callback.
     */
    public int pageIndex = 0;
    /**
     * Backing list given to the adapter; updateItems replaces its contents in place, so the
     * adapter keeps seeing the same list object.
     */
    public List<ListItem> items = new ArrayList<>();
    public BaseDataList dataList = new BaseDataList<>();
    public View rootView;

    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.d(TAG, "onCreateView()--------->");

        rootView = inflater.inflate(getLayoutId(), container, false);
        // Binding must follow inflation and come before setupListView and setupListeners, which
        // both dereference mListview.
        unbinder = ButterKnife.bind(this, rootView);
        setupListView();
        setupListeners();
        return rootView;
    }

    /**
     * Builds a new default bean on every call, and setupListView calls it several times, so an
     * override should return the same values each time.
     */
    public PageViewConfigBean getPageViewConfig() {
        return new PageViewConfigBean();
    }

    public void setupListeners() {
        mListview.resetLoadState();
        mListview.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Runs on a ThreadPool worker, so onRefreshData executes off the UI thread and
                // must not touch views directly.
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onRefreshData();
                    }
                }, "onRefresh"));
            }
        });
        mListview.setLoadListener(new NTRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onLoadMoreData();
                    }
                }, "onLoad"));

            }
        }, false);
    }

    public void setupListView() {
        adapter = new ItemListAdapter(getActivity(), items, null);
        mListview.setFocusable(false);
        mListview.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_line_color_low)));
        // The configured divider height is in dp and is converted to pixels for the list.
        mListview.setDividerHeight(ImageUtils2.dpToPx(getActivity(), getPageViewConfig().getDividerHeight()));
        mListview.setHeaderDividersEnabled(getPageViewConfig().isHeaderDividersEnabled());
        mListview.setFooterDividersEnabled(getPageViewConfig().isFooterDividersEnabled());
        // A resource id of zero or less means no color, so the header and footer background is
        // left as it was.
        if (getPageViewConfig().getHeaderAndFooterColorResId() > 0) {
            mListview.setFooterAndHeaderBackgoundColor(SkinManager.getInstance().getResources().getColor(getPageViewConfig().getHeaderAndFooterColorResId()));
        }

        mListview.setIsEnablePerformanceModel(false);

        mListview.setAdapter(adapter);
        // setup headerView
        if (getHeaderView() != null) {
            mListview.addHeaderView(getHeaderView());
        }
    }

    public void updateItems(List<UniversalElementView> elements) {
        // Non-empty input replaces the listed items wholesale. Null or empty input leaves the
        // existing items alone and shows the empty layout only when nothing is listed yet; for
        // example, a load-more that returns no elements after page 1 keeps page 1 on screen.
        if (elements != null && elements.size() > 0) {
            items.clear();
            items.addAll(elements);
            adapter.notifyDataSetChanged();

            mListview.setVisibility(View.VISIBLE);
            mLinearLayoutDefaultEmpty.setVisibility(View.GONE);
        } else {
            if (items.size() == 0) {
                mListview.setVisibility(View.GONE);
                mLinearLayoutDefaultEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.d(TAG, "onViewCreated()--------->");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d(TAG, "onActivityCreated()--------->");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d(TAG, "onStart()--------->");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume()--------->");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause()--------->");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.d(TAG, "onStop()--------->");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d(TAG, "onDestroyView()--------->");
        // Nulls both bound view fields; dataListener checks mListview for null, so results
        // arriving after this are dropped.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.d(TAG, "onDetach()--------->");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public int getLayoutId() {
        return R.layout.layout_base_refreshlist;
    }

    /**
     * Drops the position and forwards only the clicked item to onItemClicked.
     */
    public ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(ListItem view, int position) {
            onItemClicked(view);
        }
    };

    public abstract void onItemClicked(ListItem view);

    public DataListLoader.BaseDataListCallback dataListener = new DataListLoader.BaseDataListCallback() {
        @Override
        public void onCompelteRefresh(int code, BaseDataList dataList, final ArrayList<UniversalElementView> elements, int nextPage, int pageNo, int pageCount) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    // The view was already unbound by onDestroyView, so nothing is updated.
                    if (mListview == null) {
                        return;
                    }
                    updateItems(elements);

                    //refresh completed
                    mListview.onRefreshComplete();

                    // More pages remain when pageNo is 0 or below pageCount, and then the footer
                    // is hidden; otherwise result type 1 is set. For example, pageNo 3 of
                    // pageCount 3 takes the else branch.
                    if (pageNo == 0 || pageNo < pageCount) {
                        mListview.setFooterVisibility(View.GONE);
                    } else {
                        mListview.setResultType(1);
                    }
                }
            }));
            // After a refresh, the next load-more asks for the page the loader reported as next.
            pageIndex = nextPage;
        }

        @Override
        public void onCompelteLoad(int code, BaseDataList dataList, final ArrayList<UniversalElementView> elements, int nextPage, int pageNo, int pageCount) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    if (mListview == null) {
                        return;
                    }
                    updateItems(elements);

                    //load completed
                    mListview.onLoadComplete();

                    // Uses the same page test as after a refresh, but here remaining pages give
                    // result type 2 and the last page gives 1; for example, pageNo 1 of pageCount
                    // 4 gives 2.
                    if (pageNo == 0 || pageNo < pageCount) {
                        mListview.setResultType(2);
                    } else {
                        mListview.setResultType(1);
                    }
                }
            }));

            // Assigned on the callback's own thread right after posting, so it can change before
            // the posted UI runnable runs.
            pageIndex = nextPage;
        }


    };

    /**
     * Called on a ThreadPool worker when the list is pulled to refresh.
     */
    public abstract void onRefreshData();

    /**
     * Called on a ThreadPool worker when the list asks for more items.
     */
    public abstract void onLoadMoreData();

    public BaseItemView.ItemViewFactory getItemViewFactory() {
        return null;
    }

    public View getHeaderView() {
        return null;
    }
}
