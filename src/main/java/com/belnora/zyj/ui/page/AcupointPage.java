/*
 * Shows acupoint groups in an always-expanded list with a letter side bar, plus a filter popup
 * that switches to a paged result grid, and keeps favorite flags current from events. init reads
 * the group list from the "obj0" extra, and onCreate then binds views and builds the list, side
 * bar and grid from it. initExpandableList returns early on a null list, so the list and side bar
 * stay empty unless init has filled acupoints first. Confirming the popup turns checked items into
 * key/value pairs; when any exist, the grid's refresh and load listeners query DataListLoader with
 * type 5, and the callbacks update visibility on the UI thread. Events 10020 and 10021 rebuild one
 * point or group with a new favorite flag and put it back into acupoints.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.belnora.zyj.Bean.AcupointSortBean;
import com.belnora.zyj.Bean.DrugCatograyOneBean;
import com.belnora.zyj.Bean.DrugCatograyTwoBean;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.AdjunctAcupointActivity;
import com.belnora.zyj.ui.activity.SearchActivity;
import com.belnora.zyj.ui.view.SideAcupointBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cyviro.model.KModelBase;
import cyviro.model.KModelRecipel;

import uilib.components.list.NTLoadGridView;

import unnamed.AcupointGroupAdapter;
import unnamed.AcupointPointAdapter;
import unnamed.ActivityUtil;
import unnamed.BasePage;
import unnamed.DataListLoader;
import unnamed.EventCenter;
import unnamed.FilterPopup;
import unnamed.LoadingDialog;
import unnamed.BaseTitleBar;
import unnamed.SkinManager;
import unnamed.TitleBar;

public class AcupointPage extends BasePage {
    TitleBar titleBar;

    @BindView(R.id.view_search)
    LinearLayout viewSearch;
    @BindView(R.id.tv_letter_overlay)
    TextView tvLetterOverlay;
    @BindView(R.id.side_bar)
    SideAcupointBar sideBar;
    @BindView(R.id.eList)
    ExpandableListView mListView;
    @BindView(R.id.result_grid_view)
    NTLoadGridView resultGridView;
    @BindView(R.id.view_all)
    RelativeLayout viewAll;
    @BindView(R.id.ll_default_empty)
    LinearLayout llDefaultEmpty;

    /**
     * Groups from the "obj0" extra; elements are replaced in place whenever a favorite event
     * matches one of them.
     */
    ArrayList<KModelRecipel.KKbMacc> acupoints;

    List<AcupointSortBean> sortBeans;
    AcupointGroupAdapter groupAdapter;
    /**
     * Shared by pointAdapter and every DataListLoader call, so updateResultView reads its size
     * after each load to choose between the grid and the empty view.
     */
    private ArrayList<KModelRecipel.KKbPoint> points = new ArrayList<KModelRecipel.KKbPoint>();
    AcupointPointAdapter pointAdapter;

    FilterPopup filterPopup;
    /**
     * On confirm the popup is toggled closed first and the checked items are read afterwards.
     */
    private FilterPopup.FilterListener filterListener = new FilterPopup.FilterListener() {
        @Override
        public void onClick() {
            toggleFilterPopup();
            collectSelectedFilters();
        }
    };
    private LoadingDialog loadingDialog;

    public AcupointPage(Context context) {
        super(context, R.layout.layout_acupoint);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // One listener opens AdjunctAcupointActivity and the other toggles the filter popup
        // anchored under the title view.
        titleBar = new TitleBar(context, "穴位", null, null, null, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity3(context, AdjunctAcupointActivity.class);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilterPopup();
            }
        }, null);

        titleBar.setFilterIcon(R.drawable.icon_top_title_sx_black);
        titleBar.setAdjunctIcon(R.drawable.icon_top_title_pei_black, 24);
        titleBar.refreshView();

        return titleBar;
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);

        // The show-id intent's extras take priority; the activity's own intent is read only when
        // that gives no list.
        if (getBaseActivity().getShowIdItent() != null) {
            acupoints = (ArrayList<KModelRecipel.KKbMacc>) getBaseActivity().getShowIdItent().getExtras().getSerializable("obj0");
        }

        if (acupoints == null) {
            acupoints = (ArrayList<KModelRecipel.KKbMacc>) getBaseActivity().getIntent().getExtras().getSerializable("obj0");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both event ids go to the same observer and are removed together in onDestroy.
        EventCenter.getInstance().addListener(10020, eventObserver);
        EventCenter.getInstance().addListener(10021, eventObserver);

        // Must run before initViews and initGridView, because both use the bound fields.
        ButterKnife.bind(this, view);
        initViews();
        initGridView();
    }

    /**
     * Keeps the first index of each distinct visc value, so visc values A, A, B give beans (0, A)
     * and (2, B).
     */
    private List<AcupointSortBean> buildSortBeans() {
        if (acupoints == null) {
            return null;
        }
        HashMap<Integer, String> ugc = new HashMap<Integer, String>();
        List<AcupointSortBean> beans = new ArrayList<AcupointSortBean>();

        for (int i = 0; i < acupoints.size(); i++) {
            if (!ugc.containsValue(acupoints.get(i).getVisc())) {
                ugc.put(i, acupoints.get(i).getVisc());
                beans.add(new AcupointSortBean(i, acupoints.get(i).getVisc()));
            }
        }

        return beans;
    }

    private void initGridView() {
        pointAdapter = new AcupointPointAdapter(context, points, R.layout.list_item_acupoint);
        // Paging stays off until a filter is chosen; bindResultCallbacks then enables refresh and
        // installs the load listener.
        resultGridView.setLoadEnable(false);
        resultGridView.setAdapter(pointAdapter);
        resultGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    private void initViews() {
        initExpandableList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initExpandableList() {
        if (acupoints == null) {
            return;
        }
        groupAdapter = new AcupointGroupAdapter(context, acupoints);
        mListView.setAdapter(groupAdapter);

        // Every group is expanded once here, and the group click handler below returns true to
        // consume clicks, so no group can be collapsed.
        for (int i = 0; i < acupoints.size(); i++) {
            mListView.expandGroup(i);
        }

        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        mListView.setDivider(new ColorDrawable());
        //没有这两句设置分割线消失不了
        mListView.setDividerHeight(0);
        //设置默认不显示滚动条
        mListView.setSelector(R.color.transparent);
        mListView.setVerticalScrollBarEnabled(false);

        sideBar.setData(buildSortBeans());
        sideBar.setOverlay(tvLetterOverlay);
        sideBar.setOnLetterChangedListener(new SideAcupointBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter, int index) {
                // The side bar index is doubled to get a flat list position, so index 3 selects
                // row 6.
                mListView.setSelection(index * 2);
            }
        });
    }

    /**
     * Built once and reused; creating it runs buildFilterGroups, which fills filterGroups before
     * collectSelectedFilters can read it, since only this popup calls that method.
     */
    public FilterPopup getFilterPopup() {
        if (filterPopup == null) {
            filterPopup = new FilterPopup(context, buildFilterGroups());
            filterPopup.setFilterListener(filterListener);
        }
        return filterPopup;
    }

    List<DrugCatograyOneBean> filterGroups;

    /**
     * Builds three groups with types 5, 6 and 7 and every item unselected; each type becomes the
     * key of the pairs made from that group.
     */
    public List<DrugCatograyOneBean> buildFilterGroups() {
        filterGroups = new ArrayList<DrugCatograyOneBean>();

        List<DrugCatograyTwoBean> fiveShuPoints = new ArrayList<DrugCatograyTwoBean>();
        fiveShuPoints.add(new DrugCatograyTwoBean("井穴", false, 1));
        fiveShuPoints.add(new DrugCatograyTwoBean("荥穴", false, 1));
        fiveShuPoints.add(new DrugCatograyTwoBean("输穴", false, 1));
        fiveShuPoints.add(new DrugCatograyTwoBean("经穴", false, 1));
        fiveShuPoints.add(new DrugCatograyTwoBean("合穴", false, 1));
        DrugCatograyOneBean fiveShuGroup = new DrugCatograyOneBean(5, "五输穴", false, fiveShuPoints);

        List<DrugCatograyTwoBean> fiveElementPoints = new ArrayList<DrugCatograyTwoBean>();
        fiveElementPoints.add(new DrugCatograyTwoBean("木", false, 1));
        fiveElementPoints.add(new DrugCatograyTwoBean("火", false, 1));
        fiveElementPoints.add(new DrugCatograyTwoBean("土", false, 1));
        fiveElementPoints.add(new DrugCatograyTwoBean("金", false, 1));
        fiveElementPoints.add(new DrugCatograyTwoBean("水", false, 1));
        DrugCatograyOneBean fiveElementGroup = new DrugCatograyOneBean(6, "五行穴", false, fiveElementPoints);

        List<DrugCatograyTwoBean> specificPoints = new ArrayList<DrugCatograyTwoBean>();
        specificPoints.add(new DrugCatograyTwoBean("原穴", false, 1));
        specificPoints.add(new DrugCatograyTwoBean("络穴", false, 1));
        specificPoints.add(new DrugCatograyTwoBean("郄穴", false, 1));
        specificPoints.add(new DrugCatograyTwoBean("背俞穴", false, 1));
        specificPoints.add(new DrugCatograyTwoBean("募穴", false, 1));
        specificPoints.add(new DrugCatograyTwoBean("八会穴", false, 1));
        specificPoints.add(new DrugCatograyTwoBean("经外奇穴", false, 1));
        specificPoints.add(new DrugCatograyTwoBean("八脉交会穴", false, 1));
        DrugCatograyOneBean specificGroup = new DrugCatograyOneBean(7, "特定穴", true, specificPoints);

        filterGroups.add(fiveShuGroup);
        filterGroups.add(fiveElementGroup);
        filterGroups.add(specificGroup);

        return filterGroups;
    }

    List<KModelBase.KPair> selectedFilters = new ArrayList<KModelBase.KPair>();

    /**
     * Each checked item becomes one pair of its group type and item name, so checking "木" gives
     * key "6", value "木". With nothing checked the page returns to the full list and hides both
     * the grid and the empty view.
     */
    private void collectSelectedFilters() {
        selectedFilters.clear();

        for (int i = 0; i < filterGroups.size(); i++) {
            for (int j = 0; j < filterGroups.get(i).getDataList().size(); j++) {
                if (filterGroups.get(i).getDataList().get(j).isSelected()) {
                    KModelBase.KPair kPair = KModelBase.KPair.newBuilder()
                            .setKey(String.valueOf(filterGroups.get(i).getType()))
                            .setValue(filterGroups.get(i).getDataList().get(j).getName())
                            .build();
                    selectedFilters.add(kPair);
                }
            }
        }

        if (selectedFilters.size() > 0) {
            // Only installs the grid listeners; the list of pairs they pass is this same field,
            // refilled on every confirm.
            bindResultCallbacks();
        } else {
            viewAll.setVisibility(View.VISIBLE);
            llDefaultEmpty.setVisibility(View.GONE);
            resultGridView.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Result type 1 is chosen when size is nonzero and at least resultCount, otherwise 2; size 20
     * with resultCount 20 gives 1, size 0 gives 2. The full list is always hidden here, and the
     * grid shows only if points has entries.
     */
    private void updateResultView(int size, int resultCount) {
        viewAll.setVisibility(View.GONE);

        pointAdapter.notifyDataSetChanged();

        if (size != 0 && size >= resultCount) {
            resultGridView.setResultType(1);
        } else {
            resultGridView.setResultType(2);
        }

        if (points != null && points.size() > 0) {
            llDefaultEmpty.setVisibility(View.GONE);
            resultGridView.setVisibility(View.VISIBLE);
        } else {
            llDefaultEmpty.setVisibility(View.VISIBLE);
            resultGridView.setVisibility(View.GONE);
        }
    }

    /**
     * Page number handed to loadMore; both callbacks write it.
     */
    int pageNo = 0;
    private DataListLoader.PageCallback resultListener = new DataListLoader.PageCallback() {
        @Override
        public void onRefresh(int type, List list, int pageNo, int size, int resultCount) {
            // The refresh callback hides the loading dialog and stops the grid's loading state on
            // the UI thread, and also writes 0 to pageNo right after posting that work.
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    AcupointPage.this.pageNo = pageNo;
                    updateResultView(size, resultCount);
                    hideLoading();
                    resultGridView.stopLoading();
                }
            }));
            AcupointPage.this.pageNo = 0;
        }

        @Override
        public void onListLoaded(int type, List list, int pageNo, int size, int resultCount) {
            // After loading more, the posted work stores the returned page number and resets the
            // grid's loading state so further loads can start.
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    AcupointPage.this.pageNo = pageNo;
                    updateResultView(size, resultCount);
                    resultGridView.resetLoading();
                }
            }));

            AcupointPage.this.pageNo = pageNo;
        }
    };

    /**
     * Both refresh and load-more query type 5 with the current selectedFilters and the shared
     * points list; load-more also passes pageNo.
     */
    private void bindResultCallbacks() {
        resultGridView.enableRefresh();
        resultGridView.setOnRefreshListener(new NTLoadGridView.RefreshListener() {
            @Override
            public void onRefresh() {
                DataListLoader.refresh(5, selectedFilters, points, resultListener);
            }
        });

        resultGridView.setOnLoadListener(new NTLoadGridView.LoadListener() {
            @Override
            public void onLoad() {
                DataListLoader.loadMore(5, selectedFilters, points, resultListener, pageNo);
            }
        }, false);
    }

    private void toggleFilterPopup() {
        // getFilterPopup is called on each branch but returns the same cached instance.
        if (!getFilterPopup().isShowing()) {
            getFilterPopup().showAt(titleBar.getTitleView());
        } else {
            getFilterPopup().dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(eventObserver);
    }

    @OnClick(R.id.view_search)
    public void onClick() {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1021);
        ActivityUtil.startActivity(context, intent);
    }

    /**
     * Groups are built through builders, so the flag is changed by building a copy and replacing
     * the list element; an id with no match does nothing. The adapter refresh is posted to the UI
     * thread.
     */
    private void updateMacFavorite(String kId, boolean add) {
        int index = findMacIndex(acupoints, kId);
        if (index < 0) {
            return;
        }

        KModelRecipel.KKbMacc kKbMacc = acupoints.get(index);
        kKbMacc = KModelRecipel.KKbMacc.newBuilder(kKbMacc).setFavorite(add).build();
        acupoints.set(index, kKbMacc);
        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                groupAdapter.setItems(acupoints);
            }
        }));
    }

    /**
     * Returns the first index whose id equals kId, skipping null elements and null ids; a null kId
     * matches nothing and gives -1.
     */
    private int findMacIndex(List<KModelRecipel.KKbMacc> acupoints, String kId) {
        int size = acupoints.size();
        for (int i = 0; i < size; i++) {
            KModelRecipel.KKbMacc acupoint = acupoints.get(i);
            if (acupoint != null && kId != null) {
                if (acupoint.getId() == null) {
                    continue;
                }

                if (kId.equals(acupoint.getId())) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * For both events args[0] is the id string and args[1] the Boolean added flag; other event ids
     * are ignored.
     */
    private Observer eventObserver = new Observer() {
        @Override
        public void onNotify(Object who, int what, Object... args) {
            switch (what) {
                case 10020:
                    String pointId = (String) args[0];
                    boolean pointAdded = (Boolean) args[1];
                    updatePointFavorite(pointId, pointAdded);
                    break;

                case 10021:
                    String macId = (String) args[0];
                    boolean macAdded = (Boolean) args[1];
                    updateMacFavorite(macId, macAdded);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Copies each group's points into a mutable list to search and edit, then rebuilds the group
     * with clearPoints plus addAllPoints. It stops after the first group that holds the id, so a
     * point found at index 4 of group 2 leaves later groups untouched.
     */
    private void updatePointFavorite(String kId, boolean add) {
        for (int i = 0; i < acupoints.size(); i++) {
            List<KModelRecipel.KKbPoint> pointDatas = new ArrayList<KModelRecipel.KKbPoint>(acupoints.get(i).getPointsList());

            int index = findPointIndex(pointDatas, kId);
            if (index < 0) {
                continue;
            }

            KModelRecipel.KKbPoint kKbPoint = pointDatas.get(index);
            kKbPoint = KModelRecipel.KKbPoint.newBuilder(kKbPoint).setFavorite(add).build();
            pointDatas.set(index, kKbPoint);

            KModelRecipel.KKbMacc kKbMacc = acupoints.get(i);
            kKbMacc = KModelRecipel.KKbMacc.newBuilder(kKbMacc).clearPoints().addAllPoints(pointDatas).build();
            acupoints.set(i, kKbMacc);

            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    groupAdapter.setItems(acupoints);
                }
            }));

            break;
        }
    }

    /**
     * Same matching rules as findMacIndex, applied to the points of one group.
     */
    private int findPointIndex(List<KModelRecipel.KKbPoint> acupoints, String kId) {
        int size = acupoints.size();
        for (int i = 0; i < size; i++) {
            KModelRecipel.KKbPoint acupoint = acupoints.get(i);
            if (acupoint != null && kId != null) {
                if (acupoint.getId() == null) {
                    continue;
                }

                if (kId.equals(acupoint.getId())) {
                    return i;
                }
            }
        }

        return -1;
    }
}
