/*
 * Shows search results for one knowledge category in a pull-to-refresh, load-more list.
 * newInstance packs the category and keyword into arguments that onCreate reads back. onCreateView
 * binds the views and sets up the adapter. Then onActivityCreated, or a later search call,
 * installs list listeners that query the first or next page through DataListLoader. Results return
 * to dataListener, which posts showResults to the UI thread and stores the next page in pageIndex.
 * The viewReady flag, true from onCreateView until onDestroyView, gates both loading and result
 * handling so nothing touches unbound views.
 */
package com.belnora.zyj.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.base.common.ThreadPool;
import com.belnora.zyj.Bean.BaseDataList;
import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelBase;
import cyviro.model.KModelRecipel;

import uilib.components.list.NTRefreshListView;

import unnamed.BaseSearchFragment;
import unnamed.ActivityUtil;
import unnamed.DataListLoader;
import unnamed.UniversalElementView;
import unnamed.ListItem;
import unnamed.ItemListAdapter;
import unnamed.SkinManager;
import unnamed.ItemClickListener;
import unnamed.StringUtils;

public class SearchKonwledgeTypeFragment extends BaseSearchFragment {
    @BindView(R.id.listview)
    NTRefreshListView mNTRestultListView;
    @BindView(R.id.ll_default_empty)
    LinearLayout mLinearLayoutEmpty;

    private ItemListAdapter adapter;
    private String keyword;
    private Unbinder unbinder;
    /**
     * Next page for load-more, taken from the loader's nextPage after each refresh or load.
     */
    private int pageIndex = 0;
    private List<ListItem> items = new ArrayList<>();
    private BaseDataList dataList = new BaseDataList<>();
    /**
     * Category read from the arguments; values 2 to 5 select a query type and a click action,
     * while any other value gives query type 0 and ignores clicks.
     */
    private int pageType = 0;
    private boolean viewReady = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_base_refreshlist, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupAdapter();
        // Set only after binding and adapter setup, so loadData and the callbacks always see a
        // configured list view.
        viewReady = true;
        return view;
    }

    public static SearchKonwledgeTypeFragment newInstance(int pageType, String keyword) {
        SearchKonwledgeTypeFragment f = new SearchKonwledgeTypeFragment();

        Bundle args = new Bundle();
        // Stored as a boxed Integer and read back with getInt. A missing value reads as 0, and a
        // missing keyword reads as an empty string, which makes loadData return without loading.
        args.putSerializable("type.page", pageType);
        args.putString("v1", keyword);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            pageType = args.getInt("type.page");
            keyword = args.getString("v1", "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so viewReady is already true and a non-empty keyword loads at
        // once.
        loadData(keyword);
    }

    private void loadData(String keyword) {
        // the list view only exists while the view is bound
        if (StringUtils.isEmpty(keyword) || !viewReady) {
            return;
        }

        int type = 0;
        // Maps pageType 2, 3, 4 and 5 to query types 52, 53, 54 and 55; any other pageType keeps
        // 0.
        switch (pageType) {
            case 2:
                type = 52;
                break;
            case 3:
                type = 53;
                break;
            case 4:
                type = 54;
                break;
            case 5:
                type = 55;
                break;
        }

        final int finalType = type;
        List<KModelBase.KPair> keywords = new ArrayList<KModelBase.KPair>();
        // A single key/value pair with key "1" carries the keyword, and the listeners below
        // capture this list.
        KModelBase.KPair p = KModelBase.KPair.newBuilder().setKey("1").setValue(keyword).build();
        keywords.add(p);


        // Each call resets the list's load state and replaces both listeners, so the earlier
        // keyword is no longer queried.
        mNTRestultListView.resetLoadState();
        mNTRestultListView.setRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always asks for the first page, passing this fragment's dataList,
                // dataListener and click listener to the loader.
                DataListLoader.queryFirstPage(pageType, keywords, dataList, dataListener, itemClickListener, finalType, 0);
            }
        }, true);
        mNTRestultListView.setLoadListener(new NTRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // pageIndex holds nextPage from the last completed refresh or load.
                DataListLoader.queryNextPage(pageType, keywords, dataList, dataListener, pageIndex, itemClickListener, finalType, 0);
            }
        }, false);
    }

    /**
     * Re-runs loadData with the new keyword; the keyword field set in onCreate is left unchanged.
     */
    @Override
    public void search(String keyword) {
        loadData(keyword);
    }

    private DataListLoader.BaseDataListCallback dataListener = new DataListLoader.BaseDataListCallback() {

        @Override
        public void onCompelteRefresh(int code, BaseDataList dataList,
                                      final ArrayList<UniversalElementView> elements, int nextPage, final int pageNo, final int pageCount) {
            // Results are dropped when the fragment has no context or its view is gone, and
            // pageIndex then keeps its previous value.
            if (getContext() != null && viewReady) {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                    @Override
                    public void run() {
                        // Checked again because onDestroyView can run between posting and running
                        // this task.
                        if (!viewReady) {
                            return;
                        }
                        showResults(elements, pageNo, pageCount);
                        mNTRestultListView.onRefreshComplete();
                    }
                }));

                pageIndex = nextPage;
            }
        }

        @Override
        public void onCompelteLoad(int code, BaseDataList dataList,
                                   final ArrayList<UniversalElementView> elements, int nextPage, final int pageNo, final int pageCount) {
            if (getContext() != null && viewReady) {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                    @Override
                    public void run() {
                        if (!viewReady) {
                            return;
                        }
                        showResults(elements, pageNo, pageCount);
                        mNTRestultListView.onLoadComplete();
                    }
                }));

                pageIndex = nextPage;
            }
        }
    };

    /**
     * Unlike BaseListFragment, a null or empty result always hides the list and shows the empty
     * layout, even when items from an earlier page are still held.
     */
    private void showResults(List<UniversalElementView> elements, int pageNo, int pageCount) {
        if (elements != null && elements.size() > 0) {
            items.clear();
            items.addAll(elements);
            adapter.notifyDataSetChanged();

            mNTRestultListView.setVisibility(View.VISIBLE);
            mLinearLayoutEmpty.setVisibility(View.GONE);

            // More pages remain when pageNo is 0 or below pageCount, giving result type 2, else 1;
            // for example, pageNo 2 of pageCount 5 gives 2 and pageNo 5 of 5 gives 1.
            if (pageNo == 0 || pageNo < pageCount) {
                mNTRestultListView.setResultType(2);
            } else {
                mNTRestultListView.setResultType(1);
            }
        } else {
            mNTRestultListView.setVisibility(View.GONE);
            mLinearLayoutEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each item's data must be the model type matching the current pageType, or the cast throws;
     * null data ignores the click. Types 2 and 5 open a knowledge detail with codes 229 and 230,
     * type 3 opens the book view, and type 4 opens a web page by name and URL.
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(ListItem view, int position) {
            switch (pageType) {
                case 2:
                    KModelRecipel.KKbDrug drug = (KModelRecipel.KKbDrug) view.getData();
                    if (drug == null) {
                        return;
                    }
                    ActivityUtil.openKnowledgeDetail(getContext(), drug.getId(),
                            drug.getFavorite(), drug.getName(), drug.getUrl(), 229,
                            drug.getFunc());
                    break;
                case 3:
                    KModelRecipel.KRecipelBook recipel = (KModelRecipel.KRecipelBook) view.getData();
                    if (recipel == null) {
                        return;
                    }
                    ActivityUtil.openRecipelBook(getContext(), recipel,
                            0);
                    break;
                case 4:
                    KModelRecipel.KKbMacc macc = (KModelRecipel.KKbMacc) view.getData();

                    if (macc == null) {
                        return;
                    }

                    ActivityUtil.openWebPage(getContext(), true, macc.getName(), macc.getUrl());
                    break;
                case 5:
                    KModelRecipel.KKbPoint point = (KModelRecipel.KKbPoint) view.getData();
                    if (point == null) {
                        return;
                    }
                    ActivityUtil.openKnowledgeDetail(getContext(), point.getId(),
                            point.getFavorite(), point.getName(), point.getUrl(), 230,
                            point.getFunc());
                    break;

                default:
                    break;
            }
        }
    };

    private void setupAdapter() {
        adapter = new ItemListAdapter(getContext(), items, null);
        mNTRestultListView.setHeaderDividersEnabled(false);
        mNTRestultListView.setFooterDividersEnabled(false);
        mNTRestultListView.setDivider(SkinManager.getInstance().getResources().getDrawable(R.drawable.list_divider));
        // The height is in pixels, so the divider is one pixel thick.
        mNTRestultListView.setDividerHeight(1);
        mNTRestultListView.setIsEnablePerformanceModel(true);

        mNTRestultListView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, and clearing viewReady right after makes pending
        // callbacks and later search calls return early.
        unbinder.unbind();
        viewReady = false;
    }

}
