/*
 * Shows a paged list of cases. Pull-down refresh and load-more both go through DataListLoader with
 * sort type "0" and an empty filter. Both kinds of result arrive at loadCallback, which records
 * the returned page index and replaces the shown items with the full item list on the UI thread.
 * Tapping a case either returns it to the calling activity (select mode) or opens the editor for a
 * result. An edit result patches the in-memory caseData on a worker thread, rebuilds the items and
 * shows them on the UI thread. Select mode also leaves out the list header.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.belnora.zyj.Bean.BaseBean;
import com.belnora.zyj.Bean.BaseDataList;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditCaseActivity;
import com.belnora.zyj.ui.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelCase.KCase;

import uilib.components.list.NTRefreshListView;
import uilib.components.model.NTCaseListHeadView;
import uilib.frame.BaseActivity;

public class CaseListFragment extends BasePage {

    private LinearLayout emptyView;
    private NTRefreshListView listView;
    private ItemListAdapter adapter;
    private List<BaseItemModel> items = new ArrayList<>();
    /**
     * Holds every case loaded so far across pages. The loader and the edit-result patch write into
     * it, and the item views are always rebuilt from it.
     */
    private BaseDataList caseData = new BaseDataList<KCase>();
    private boolean selectMode = false;
    /**
     * The last page index reported back by the loader, passed on with the next refresh or load
     * request.
     */
    private int pageIndex = 0;
    /**
     * Neither sortType nor filter is changed anywhere here, so every request uses "0" and an empty
     * filter.
     */
    private String sortType = "0";
    private String filter = "";

    public CaseListFragment(Context context) {
        super(context, R.layout.layout_case_list);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar title = new TitleBar(context,
                "医案",
                null,
                null,
                null,
                null,
                null,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, SearchActivity.class);
                        intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1017);
                        ActivityUtil.startActivity(context, intent);
                    }
                },
                null,
                null);
        title.setRightIcon(R.drawable.icon_nav_search);
        title.build();
        return title;
    }

    @Override
    protected void init(Intent intent) {
        // Extras come from the host activity's intent. selectMode is read before setupPage so the
        // header decision sees it.
        Bundle args = getBaseActivity().getIntent().getExtras();
        this.selectMode = args.getBoolean("select.mode", false);
        super.init(intent);
        setupPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The header view is added only outside select mode. Refresh and load listeners are bound in
     * both modes.
     */
    private void setupPage() {
        initListView();
        if (!selectMode) {
            addListHeader();
        }
        bindRefreshListeners();
    }

    private void initListView() {
        emptyView = (LinearLayout) view.findViewById(R.id.consilialist_default_empty);
        listView = (NTRefreshListView) SkinManager.findView(view, R.id.consilia_list_view);
        adapter = new ItemListAdapter(context, items, null);
        // Blocking descendant focus keeps focusable children inside rows from taking focus away
        // from the row itself.
        listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderBackgoundResource(R.color.main_f8_color);
        listView.setDivider(SkinManager.getInstance().getDrawable(R.color.main_f8_color));
        // The 8 dp gap between rows is converted to pixels for the current screen density.
        listView.setDividerHeight(ImageUtils2.dpToPx(context, 8.0F));
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(adapter);

    }

    private void addListHeader() {
        NTCaseListHeadView headView = new NTCaseListHeadView(context);
        listView.addHeaderView(headView);
    }

    /**
     * Both listeners send the current pageIndex, caseData and loadCallback; their results come
     * back through loadCallback.
     */
    private void bindRefreshListeners() {
        listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                DataListLoader.refreshCases(caseData, sortType, filter, pageIndex, loadCallback, itemClickListener, null);
            }
        });

        listView.setLoadListener(new NTRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                DataListLoader.loadMoreCases(caseData, sortType, filter, pageIndex, loadCallback, itemClickListener, null);
            }
        }, false);
    }

    private DataListLoader.BaseListCallback loadCallback = new DataListLoader.BaseListCallback() {

        // Refresh result: the items are replaced with allItems and the update time is stamped. The
        // result type is 1 on success and 2 on failure, and failure also changes the footer
        // visibility.
        @Override
        public void onRefresh(int requestType, BaseDataList dataList, final ArrayList<UniversalElementView> allItems,
                final int pageIndex, final boolean isSuccess) {

            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    // The page index is stored in the same UI-thread step that shows the items, so
                    // the next request continues from the page that is on screen.
                    CaseListFragment.this.pageIndex = pageIndex;
                    showCases(allItems);
                    listView.updateLastUpdateTime();
                    if (isSuccess) {
                        listView.setResultType(1);
                    } else {
                        listView.setResultType(2);
                        listView.setFooterVisibility(8);
                    }
                }
            }));
        }

        // Load-more result: it works like onRefresh, but it ends the load-more indicator instead
        // of stamping the time and leaves the footer alone.
        @Override
        public void onLoad11(int requestType, BaseDataList dataList, final ArrayList<UniversalElementView> allItems,
                final int pageIndex, final boolean isSuccess) {

            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    CaseListFragment.this.pageIndex = pageIndex;
                    showCases(allItems);
                    listView.finishLoad();
                    if (isSuccess) {
                        listView.setResultType(1);
                    } else {
                        listView.setResultType(2);
                    }
                }
            }));
        }
    };

    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel itemModel, int position) {
            // Each item's tag is its KCase; a null tag ends the tap with no action.
            KCase kCase = (KCase) itemModel.getTag();
            if (kCase == null) {
                return;
            }
            if (selectMode) {
                // In select mode the chosen case goes back under "select.consilia.type" with
                // RESULT_OK, and the host activity finishes.
                Intent data = new Intent();
                data.putExtra("select.consilia.type", kCase);
                getBaseActivity().setResult(Activity.RESULT_OK, data);
                getBaseActivity().finish();
            } else {
                // Otherwise the editor opens for a result with request code REQUEST_CASE_EDIT,
                // receiving the case id and "v1" set to false.
                Intent intent = new Intent(context, EditCaseActivity.class);
                intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                intent.putExtra("KCase.id", kCase.getId());
                intent.putExtra("v1", false);
                ActivityUtil.startActivityResult(getBaseActivity(), intent, REQUEST_CASE_EDIT);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results that carry data are handled; everything else falls through
        // untouched.
        if (Activity.RESULT_OK == resultCode && null != data) {
            switch (requestCode) {
                case REQUEST_CASE_REFRESH:
                    // A returned case with a non-empty id triggers a full refresh from the current
                    // page index; otherwise nothing changes.
                    KCase kCase = (KCase) data.getExtras().get("KCase");
                    if (kCase != null && !StringUtils.isEmpty(kCase.getId())) {
                        DataListLoader.refreshCases(caseData, sortType, filter, pageIndex, loadCallback, itemClickListener, null);
                    }
                    break;
                case REQUEST_CASE_EDIT:
                    // "v1" true means the edited case is removed from caseData; false means its
                    // entry is replaced. The bean pairs the returned case with a freshly built
                    // item view.
                    final KCase caseItem = (KCase) data.getExtras().get("KCase");
                    final boolean removeItem = data.getExtras().getBoolean("v1");
                    // The data patch and item rebuild run on a worker thread; only showCases is
                    // posted back to the UI thread.
                    ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            BaseBean<KCase> bean = new BaseBean<KCase>(caseItem, DataListLoader.buildCaseItem(caseItem));
                            if (removeItem) {
                                caseData.removeContent(bean);
                            } else {
                                caseData.updateContent(bean);
                            }
                            final ArrayList<UniversalElementView> items = DataListLoader.buildListItems(caseData, null,
                                    itemClickListener, 14, 0, 0);
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    showCases(items);
                                }
                            }));
                        }
                    }));
                    break;
                default:
                    break;
            }
        }
    }

    public static final int REQUEST_CASE_REFRESH = 1;
    public static final int REQUEST_CASE_EDIT = 2;

    /**
     * Clears and refills the adapter's backing list and notifies the adapter. A null or empty list
     * shows the empty view, and the list stays visible either way.
     */
    public void showCases(List<UniversalElementView> newItems) {
        items.clear();
        if (newItems != null && newItems.size() > 0) {
            items.addAll(newItems);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

}
