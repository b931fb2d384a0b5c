/*
 * Base for fragments built around a pull-to-refresh list. onCreateView inflates the layout and
 * binds mListview and the empty view through ButterKnife. It then builds the adapter over items,
 * calls loadData and wires the refresh and load-more listeners, which run the subclass's
 * onRefreshData or onLoadMore through ThreadPool. loadCallback takes loaded entries with the next
 * index and counts, passes showData and list-state updates to runInUiThread, and stores the next
 * index in pageIndex. Subclasses supply the data calls and item clicks, and may override the
 * layout, list config, header and loadData.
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

import com.base.common.ThreadPool;
import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.List;

import uilib.components.item.BaseItemView;
import uilib.components.list.NTRefreshListView;

import com.belnora.zyj.Bean.BaseDataList;
import unnamed.DataListLoader;
import unnamed.ImageUtils2;
import unnamed.ItemListAdapter;
import unnamed.ListConfig;
import unnamed.UniversalElementView;
import unnamed.ListItem;
import unnamed.Logger;
import unnamed.ItemClickListener;
import unnamed.SkinManager;

public abstract class BaseFragment extends Fragment {
    public static final String TAG = "BaseFragment";
    /**
     * Root inflated in onCreateView; the ButterKnife lookups search inside it.
     */
    public View rootView;
    @BindView(R.id.listview)
    NTRefreshListView mListview;
    @BindView(R.id.ll_default_empty)
    LinearLayout mLinearLayoutDefaultEmpty;
    //数据适配器
    public ItemListAdapter adapter;
    //下一页的索引
    public int pageIndex = 0;
    //列表数据集合
    public List<ListItem> items = new ArrayList<ListItem>();
    //查询条件对象
    public BaseDataList query = new BaseDataList<>();

    /**
     * 加载回调
     */
    public DataListLoader.LoadCallback loadCallback = new DataListLoader.LoadCallback() {
        //下拉刷新成功后回调
        @Override
        public void onRefreshSuccess(int key, BaseDataList dataQuery, final ArrayList<UniversalElementView> entries, final int newIndex, final int totalCount, final int requestCount) {
            // Only the list update goes through runInUiThread; pageIndex below is set on the
            // thread that called this callback.
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    showData(entries);
                    mListview.refreshComplete();
                    // This reduces to totalCount != 0 && totalCount >= requestCount. For example,
                    // totalCount 20 with requestCount 20 sets result type 1, while totalCount 5 or
                    // 0 hides the footer.
                    if (totalCount != 0 && (totalCount == 0 || totalCount >= requestCount)) {
                        mListview.setResultType(1);
                    } else {
                        mListview.setFooterVisibility(View.GONE);
                    }
                }
            }));
            // A refresh continues paging from the loader's newIndex.
            pageIndex = newIndex;
        }

        //加载更多成功后回调
        @Override
        public void onLoadMoreSuccess(int key, BaseDataList dataQuery, final ArrayList<UniversalElementView> entries, final int newIndex, final int totalCount, final int requestCount) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    showData(entries);
                    mListview.loadMoreComplete();
                    // Same test as on refresh, but a short or empty page sets result type 2
                    // instead of hiding the footer.
                    if (totalCount != 0 && (totalCount == 0 || totalCount >= requestCount)) {
                        mListview.setResultType(1);
                    } else {
                        mListview.setResultType(2);
                    }
                }
            }));
            // Stores the loader's next index so the following request continues from it.
            pageIndex = newIndex;
        }
    };

    /**
     * 项点击事件回调
     */
    public ItemClickListener itemClickListener = new ItemClickListener() {

        @Override
        public void onClick(ListItem listItem, int position) {
            // The position is dropped; only the item reaches onItemClick.
            onItemClick(listItem);
        }
    };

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
        Logger.d("BaseFragment", "onCreateView()--------->");
        //加载整个页面布局界面
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Binding must precede initListView, which uses mListview. Any layout returned by
        // getLayoutId needs views with ids listview and ll_default_empty.
        ButterKnife.bind(this, rootView);

        initListView();
        // loadData is called here and again from onActivityCreated, so an override runs at both
        // points.
        loadData();
        initListeners();
        return rootView;
    }

    public int getLayoutId() {
        return R.layout.layout_base_refreshlist;
    }
    /**
     * 获取列表配置
     */
    public ListConfig getListConfig(){
        return new ListConfig();
    }
    /**
     * 初始化请求监听器
     */
    public void initListeners() {
        mListview.setupRefresh();
        mListview.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // onRefreshData runs as a named task on ThreadPool.run rather than inside the
                // list's callback. Any view work it triggers has to return to the UI thread, as
                // loadCallback does.
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onRefreshData();
                    }
                }, "onRefresh"));
            }
        });
        mListview.setOnLoadListener(new NTRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Same hand-off for load-more, named "onLoad".
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onLoadMore();
                    }
                }, "onLoad"));
            }
        }, false);
    }
    /**
     * 初始化NTRefreshListView
     */
    public void initListView() {
        // The adapter is given items, the same list showData clears and refills before calling
        // notifyDataSetChanged.
        adapter = new ItemListAdapter(getActivity(), items, null);
        mListview.setFocusable(false);
        mListview.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_line_color_low)));
        // getListConfig is called again for each setting, and by default each call returns a new
        // ListConfig. The divider height from the config is in dp and is converted to pixels here.
        mListview.setDividerHeight(ImageUtils2.dpToPx(getActivity(), getListConfig().getDividerHeight()));

        mListview.setHeaderDividersEnabled(getListConfig().isHeaderDividersEnabled());
        mListview.setFooterDividersEnabled(getListConfig().isFooterDividersEnabled());
        // The background colour is applied only when the configured resource id is positive.
        if (getListConfig().getFooterAndHeaderBackgroundColor() > 0) {
            mListview.setFooterAndHeaderBackgoundColor(SkinManager.getInstance().getResources().getColor(getListConfig().getFooterAndHeaderBackgroundColor()));
        }
        mListview.setIsEnablePerformanceModel(false);
        mListview.setAdapter(adapter);
        // getHeaderView is called twice, so an override should return the same view both times.
        if (getHeaderView() != null) {
            mListview.addHeaderView(getHeaderView());
        }
    }

    /**
     *  下拉刷新数据
     */
    public abstract void onRefreshData();


    /**
     * 加载更多
     */
    public abstract void onLoadMore();

    /**
     * 项点击事件处理
     *
     * @param listItem 项数据
     */
    public abstract void onItemClick(ListItem listItem);


    /**
     * 设置数据,刷新列表显示内容
     */
    public void showData(List<UniversalElementView> datas) {
        // A non-empty batch replaces items rather than being appended to them. After a load-more,
        // the list therefore holds only the entries passed in that call.
        if (datas != null && datas.size() > 0) {
            items.clear();
            items.addAll(datas);
            adapter.notifyDataSetChanged();
            mListview.setVisibility(View.VISIBLE);
            mLinearLayoutDefaultEmpty.setVisibility(View.GONE);
        } else {
            // Null or empty input keeps whatever items are already shown; the empty layout appears
            // only when items is also empty.
            if (items.size() == 0) {
                mListview.setVisibility(View.GONE);
                mLinearLayoutDefaultEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取项实体配置
     */
    public BaseItemView.ItemViewConfig getItemViewConfig() {
        return null;
    }

    /**
     * 加载数据
     */
    public void loadData() {

    }
    /**
     * 获取头部布局,默认返回null
     */
    public View getHeaderView() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.d("BaseFragment", "onViewCreated()--------->");
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d("BaseFragment", "onActivityCreated()--------->");
        // This is the second loadData call after the one in onCreateView.
        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d("BaseFragment", "onStart()--------->");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("BaseFragment", "onResume()--------->");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d("BaseFragment", "onPause()--------->");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.d("BaseFragment", "onStop()--------->");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d("BaseFragment", "onDestroyView()--------->");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.d("BaseFragment", "onDetach()--------->");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
