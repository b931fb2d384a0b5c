/*
 * Searches the doctor's electronic prescriptions of one list type, picked by the launching
 * activity, and lets each result be opened, paid for, bought on the patient's behalf, deleted or
 * sent on. Typing, voice pick or the search button stores a keyword and schedules `SearchRunnable`
 * 500 ms later. It calls `loadData`, which wires the refresh list's refresh and load-more
 * listeners to `DataListLoader` with the current query, list type, buy mode and keyword. Loader
 * callbacks arrive off the UI thread, record the next `pageIndex`, then switch to the UI thread to
 * replace `dataList`, toggle the empty view and set the list footer state. Events from
 * `EventCenter` rerun `loadData` with the current keyword, so other screens' changes show up here.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.EditRecipelRecordActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.PhotoRecipelActivity;
import com.belnora.zyj.ui.activity.PurchaseMedicineActivity;
import com.belnora.zyj.ui.activity.ShowRecipelRecordActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelRecipel;

import uilib.components.NTTextView;
import uilib.components.item.NTRecipelRecordItemView2;
import uilib.components.list.NTRefreshListView;
import uilib.frame.BaseActivity;

/**
 * 搜索电子处方页
 */
public class SearchElectronRecipelPage extends BasePage implements View.OnLayoutChangeListener {
    private static final String TAG = "SearchElectronRecipelPage";
    /**
     * Backs the adapter directly, so `refreshData` mutates this same instance and then notifies
     * the adapter rather than swapping lists.
     */
    private List<BaseItemModel> dataList = new ArrayList<>();
    /**
     * Written by both loader callbacks and read at run time by the load-more listener, so each
     * load-more asks for whatever page the last response reported.
     */
    private int pageIndex = 0;
    private NTRefreshListView listView;
    private ItemListAdapter adapter;
    //处方信息查询请求结构体
    private ZYJData.RecipelRecordList query = new ZYJData.RecipelRecordList();
    private LoadingDialog loadingDialogHolder;
    //判断软键盘弹起/关闭的高度阈值(屏幕高度的1/3)
    private int keyboardThreshold = 0;
    //是否就行过加载
    private boolean hasLoaded = false;
    //电子处方类型
    private KModelRecipel.ERecipelRecordListType listType;
    //标题
    private SearchTitleBar searchBar;

    /**
     * Stays `EBCG_NONE` here; it is only read when `loadData` passes it to the loader.
     */
    private KModelRecipel.EBuyCategory buyCategory = KModelRecipel.EBuyCategory.EBCG_NONE;
    //搜索关键字
    private String keyword;

    /**
     * 2 for the producing list, 1 for patient-buy and doctor-buy; an unmatched list type leaves it
     * 0 and `searchHint` null.
     */
    private int buyMode;
    private String searchHint;

    private CommonDialog recordDialog;
    private LoadingDialog loadingDialog;

    private NTTextView noDataView;

    /**
     * Handed to `SearchManager` for voice/search picks; it holds the page only weakly (see
     * `WeakSearchListener`).
     */
    private WeakSearchListener searchListener = new WeakSearchListener(this);

    /**
     * Bound to the Looper of the thread that builds the page; used only to delay and cancel
     * `searchRunnable`.
     */
    private Handler handler = new Handler();

    private SearchRunnable searchRunnable = new SearchRunnable();

    /**
     * Reads the `keyword` field when it runs, not when posted, so after several quick edits it
     * searches with the latest text.
     */
    class SearchRunnable implements Runnable {

        @Override
        public void run() {
            loadData(keyword);
        }
    }

    public SearchElectronRecipelPage(Context context) {
        super(context, R.layout.layout_search_electron_recipel);
    }

    @Override
    protected void init(Intent intent) {
        Logger.debug(TAG, "外部activity页面跳转");
        // Reads the list type from the hosting activity's own intent, not the `intent` parameter.
        // `buyMode` and `searchHint` are set before `super.init`, so `createTitleBar` has its hint
        // when it builds the search bar.
        listType = (KModelRecipel.ERecipelRecordListType) getBaseActivity().getIntent().getExtras().get("ERecipelRecordListType");
        if (listType == KModelRecipel.ERecipelRecordListType.ERRLT_PRODUCING) {
            //待生产
            buyMode = 2;
            searchHint = "输入患者名/药名";
        } else if (listType == KModelRecipel.ERecipelRecordListType.ERRLT_PATIENT_BUY) {
            //待购买
            buyMode = 1;
            searchHint = "输入患者名/药名";
        } else if (listType == KModelRecipel.ERecipelRecordListType.ERRLT_DOCTOR_BUY) {
            buyMode = 1;
            searchHint = "输入患者名/药名";
        }
        super.init(intent);
        setupLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // All five event ids share one observer, and each of them just reruns `loadData` with the
        // current keyword. They are registered before `super.onCreate`, and `onDestroy` removes
        // the observer again.
        EventCenter.getInstance().addListener(10084, eventObserver);
        EventCenter.getInstance().addListener(10085, eventObserver);
        EventCenter.getInstance().addListener(10028, eventObserver);
        EventCenter.getInstance().addListener(10027, eventObserver);
        EventCenter.getInstance().addListener(10087, eventObserver);
        super.onCreate(savedInstanceState);
    }

    private void setupLayout() {
        //设置软键盘高度
        keyboardThreshold = getBaseActivity().getWindowManager().getDefaultDisplay().getHeight() / 3;
        View rootLayout = view.findViewById(R.id.root_layout);
        rootLayout.addOnLayoutChangeListener(this);

        noDataView = (NTTextView) rootLayout.findViewById(R.id.tv_no_data);
        setupContent();
    }


    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Logger.info(TAG, "onLayoutChange()", oldBottom, bottom, keyboardThreshold);
        // A zero bottom means the view has not been laid out yet, so no real size change can be
        // measured.
        if (oldBottom == 0 || bottom == 0) {
            return;
        }
        // E.g. with a 640 px threshold, a bottom going from 1800 to 1000 (800 px smaller) is
        // logged as the keyboard opening. A 300 px change logs nothing. The method only logs and
        // changes no state.
        if (oldBottom - bottom > keyboardThreshold) {
            Logger.debug(TAG, "onLayoutChange()", "监听到软键盘弹起...");
        } else if (bottom - oldBottom > keyboardThreshold) {
            Logger.debug(TAG, "onLayoutChange()", "监听到软件盘关闭...");
        }
    }

    private void setupContent() {
        initListView();
    }

    private void initListView() {
        Logger.debug(TAG, "initListView()", "处方搜索信息列表");
        listView = (NTRefreshListView) view.findViewById(R.id.lv_recipel_info);
        adapter = new ItemListAdapter(context, dataList, null);
        listView.setVerticalScrollBarEnabled(false);
        listView.setEnableElasticityScroll(false);
        listView.setFocusable(false);
        listView.setDivider(SkinManager.getInstance().getColorDrawable(R.color.main_f8_color));
        listView.setDividerHeight(ImageUtils2.dpToPx(context, 8.0F));
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(adapter);
        //隐藏软键盘
        listView.setOnTouchListener(new HideKeyboardTouchListener());
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // `searchHint` must already be set by `init`, or the bar is built with a null hint.
        searchBar = new SearchTitleBar(context, searchHint, "搜索");
        searchBar.setLeftTopBackground(R.drawable.icon_search_back);
        searchBar.getSearchEdit().addTextChangedListener(new SearchTextWatcher());
        // Same branching as `SearchTextWatcher.afterTextChanged`. An empty query cancels any
        // pending search, clears the list and shows the voice icon again. Otherwise the query is
        // cleared and the search is debounced by 500 ms, dropping any earlier pending run.
        searchBar.setSearchListener(new SearchTitleBar.SearchListener() {
            @Override
            public void onSearch(String s) {
                Logger.debug(TAG, "onSearchClick()", s);
                if (StringUtils.isEmpty(s)) {
                    handler.removeCallbacks(searchRunnable);
                    hideResults();
                    keyword = "";
                    searchBar.getRightListenIcon().setVisibility(View.VISIBLE);
                    // Passing null makes `refreshData` just empty `dataList`. Both views were
                    // already hidden by `hideResults`, so neither the list nor the no-data text
                    // shows.
                    refreshData((List<RecordItem>) null);
                } else {
                    searchBar.getRightListenIcon().setVisibility(View.GONE);
                    query.clear();
                    hideResults();
                    keyword = s;
                    handler.removeCallbacks(searchRunnable);
                    // Removing the callback first means only the last edit within any 500 ms
                    // window triggers `loadData`.
                    handler.postDelayed(searchRunnable, 500);
                }
            }
        });
        searchBar.getTitleBar().setBackgroundResource(R.drawable.et_search_edittext_bg);
        searchBar.setRightTextStyle(R.color.black, 16);
        searchBar.getTitleContainer().setBackgroundColor(context.getResources().getColor(R.color.white));
        searchBar.getRightListenIcon().setVisibility(View.VISIBLE);
        searchBar.getRightListenIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchManager.getInstance().start(searchListener, getBaseActivity());
            }
        });
        return searchBar;
    }

    /***
     * 搜索输入框监听
     */
    public class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * Runs on every edit, including programmatic ones from `setSearchText`, since `setText`
         * notifies text watchers. The local `keyword` shadows the field, so the field is written
         * through `SearchElectronRecipelPage.this`.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            String keyword = editable.toString();
            if (StringUtils.isEmpty(keyword)) {
                handler.removeCallbacks(searchRunnable);
                hideResults();
                SearchElectronRecipelPage.this.keyword = "";
                searchBar.getRightListenIcon().setVisibility(View.VISIBLE);
                refreshData((List<RecordItem>) null);
            } else {
                searchBar.getRightListenIcon().setVisibility(View.GONE);
                query.clear();
                hideResults();
                SearchElectronRecipelPage.this.keyword = keyword;
                handler.removeCallbacks(searchRunnable);
                handler.postDelayed(searchRunnable, 500);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(eventObserver);
        // Drops a pending debounced search so `loadData` cannot run against the destroyed page's
        // views.
        handler.removeCallbacks(searchRunnable);
    }

    /**
     * Hides both the list and the no-data text while a new search is pending, so stale results and
     * a stale empty message are never shown.
     */
    private void hideResults() {
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Called after a refresh response to show either the list or the no-data text, never both.
     */
    private void updateEmptyState() {
        if (dataList.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the dialog once and reuses it; `hideLoading` in the loader callbacks dismisses it.
     */
    private void showLoading() {
        //等待对话框
        if (loadingDialogHolder == null) {
            loadingDialogHolder = new LoadingDialog(context);
            loadingDialogHolder.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }
        loadingDialogHolder.show();
    }

    private void hideLoading() {
        if (loadingDialogHolder != null && loadingDialogHolder.isShowing()) {
            loadingDialogHolder.dismiss();
        }
    }

    /**
     * Setting the text fires `SearchTextWatcher`, which schedules the debounced search. The cursor
     * is then moved to the end of the inserted text.
     */
    public void setSearchText(String text) {
        searchBar.getSearchEdit().setText(text);
        searchBar.getSearchEdit().setSelection(text.length());
    }

    /**
     * Resets the list's load state, then reinstalls its refresh and load-more listeners. The
     * current `keyword`, `query`, list type and `buyMode` are captured in them, so later refreshes
     * use this search until `loadData` runs again.
     */
    private void loadData(String keyword) {
        listView.resetLoadState();
        setupRefreshList(listView, query, buyCategory, listType, responseListener, itemClickCallback,
                itemLongClickListener, itemClickListener, buyMode, keyword);
    }


    /**
     * Both callbacks may run off the UI thread. The view work is posted to the UI thread, while
     * `pageIndex` is assigned straight away on the calling thread.
     */
    private DataListLoader.DriListCallback responseListener = new DataListLoader.DriListCallback() {
        @Override
        public void onRecipelRefreshed(int scene, ZYJData.RecipelRecordList query,
                                       final ArrayList<RecordItem> recordList,
                                       int pageIndex,
                                       final int hasNextPage,
                                       final boolean hasUpdate) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    refreshData(recordList);
                    updateEmptyState();
                    listView.updateLastUpdateTime();
                    // The footer state is 0 when the server reports no next page, 1 when there is
                    // a next page and the response flags an update, and 2 otherwise.
                    if (hasNextPage == 0) {
                        updateResultType(0);
                    } else if (hasUpdate) {
                        updateResultType(1);
                    } else {
                        updateResultType(2);
                    }
                }
            }));
            // Stores the next page the loader reported, 1 after a successful refresh.
            SearchElectronRecipelPage.this.pageIndex = pageIndex;
        }

        @Override
        public void onRecipelLoaded(int scene, ZYJData.RecipelRecordList query,
                                    final ArrayList<RecordItem> recordList,
                                    int pageIndex,
                                    final int hasNextPage,
                                    final boolean hasUpdate) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    // `refreshData` clears `dataList` first, so the list after a load-more holds
                    // exactly the records this callback delivers. Unlike refresh, it does not
                    // update the empty state.
                    refreshData(recordList);
                    listView.finishLoad();
                    if (hasNextPage == 0) {
                        updateResultType(0);
                    } else if (hasUpdate) {
                        updateResultType(1);
                    } else {
                        updateResultType(2);
                    }
                }
            }));
            SearchElectronRecipelPage.this.pageIndex = pageIndex;
        }
    };


    /**
     * Chooses the screen by who buys the prescription. A doctor-bought one opens the photo screen
     * in mode two with the whole record, a patient-bought one opens the record viewer with only
     * its id. Any other buy user does nothing.
     */
    private ItemClickListener itemClickCallback = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel item, int index) {
            KModelRecipel.KRecipelRecord recipelRecord = (KModelRecipel.KRecipelRecord) (((RecordItem) item).getTag());
            if (null == recipelRecord) {
                Logger.warn(TAG, "onClick() mIItemClickListenerRecipelRecord null == item");
                return;
            }
            switch (recipelRecord.getBuyUser()) {
                case EBU_DOCTOR: {
                    {
                        Intent i = new Intent(context, PhotoRecipelActivity.class);
                        i.putExtra("show.id", PhotoRecipelActivity.PHOTO_MODE_TWO);
                        i.putExtra("KRecipelRecord", recipelRecord);
                        ActivityUtil.startActivity(context, i);
                        break;
                    }
                }
                case EBU_PATIENT: {
                    Intent i = new Intent(context, ShowRecipelRecordActivity.class);
                    i.putExtra("show.id", BaseActivity.SHOW_LOADING);
                    i.putExtra("KRecipelRecordId", recipelRecord.getId());
                    ActivityUtil.startActivity(context, i);
                    break;
                }
            }
        }
    };

    private ItemActionListener itemLongClickListener = new ItemActionListener() {
        @Override
        public void onAction(BaseItemModel item, int index) {
        }
    };

    /**
     * Handles the action buttons inside each record row; `onOther` and `onItemClick` do nothing.
     */
    private NTRecipelRecordItemView2.RecordActionListener itemClickListener = new NTRecipelRecordItemView2.RecordActionListener() {

        @Override
        public void onConfirmReceipt(final KModelRecipel.KRecipelRecord record) {
            ServerRequests.confirmReceipt2(context, record.getId());
        }

        @Override
        public void onPay(KModelRecipel.KRecipelRecord record) {
            Intent i = new Intent(context, PurchaseMedicineActivity.class);
            i.putExtra("show.id", BaseActivity.SHOW_LOADING);
            i.putExtra("KRecipelRecord", record);
            ActivityUtil.startActivity(context, i);
        }

        @Override
        public void onBuyOnBehalf(final KModelRecipel.KRecipelRecord record) {
            // First reports the doctor as buyer, and only in the report's `onDone` callback opens
            // the purchase screen with the record.
            ServerRequests.reportRecipelBuyUser(context, record, KModelRecipel.EBuyUser.EBU_DOCTOR, new ServerRequests.ReportCallback() {
                @Override
                public void onDone() {
                    Intent i = new Intent(context, PurchaseMedicineActivity.class);
                    i.putExtra("show.id", BaseActivity.SHOW_LOADING);
                    i.putExtra("KRecipelRecord", record);
                    ActivityUtil.startActivity(context, i);
                }
            });

        }

        @Override
        public void onRetake(KModelRecipel.KRecipelRecord record) {
            // Opens the photo screen in mode one without passing the record.
            Intent i = new Intent(context, PhotoRecipelActivity.class);
            i.putExtra("show.id", PhotoRecipelActivity.PHOTO_MODE_ONE);
            ActivityUtil.startActivity(context, i);
        }

        @Override
        public void onQuickPrescribe(KModelRecipel.KRecipelRecord record) {
            Intent i = new Intent(context, EditRecipelRecordActivity.class);
            i.putExtra("show.id", BaseActivity.SHOW_SUCC);
            i.putExtra("ERecipelFrom", KModelRecipel.ERecipelFrom.ERF_RECIPEL_RECORD);
            i.putExtra("KRecipelRecord", record);
            ActivityUtil.startActivity(context, i);
        }

        @Override
        public void onSendToPatient(KModelRecipel.KRecipelRecord record) {
            // Same screen and mode as a doctor-bought item click, plus an `obj1` flag set to true.
            Intent i = new Intent(context, PhotoRecipelActivity.class);
            i.putExtra("show.id", PhotoRecipelActivity.PHOTO_MODE_TWO);
            i.putExtra("obj1", true);
            i.putExtra("KRecipelRecord", record);
            ActivityUtil.startActivity(context, i);
        }

        @Override
        public void onDelete(KModelRecipel.KRecipelRecord record) {
            // Deletion goes through a confirm dialog rather than a direct request.
            showRecordDialog(record);
        }

        @Override
        public void onViewRecipel(KModelRecipel.KRecipelRecord record) {
            Intent i = new Intent(context, ShowRecipelRecordActivity.class);
            i.putExtra("show.id", BaseActivity.SHOW_LOADING);
            i.putExtra("KRecipelRecordId", record.getId());
            ActivityUtil.startActivity(context, i);
        }

        @Override
        public void onOther(KModelRecipel.KRecipelRecord record) {

        }

        @Override
        public void onItemClick(final KModelRecipel.KRecipelRecord record) {

        }
    };


    //刷新电子处方数据
    private void refreshData(List<RecordItem> recordList) {
        // Replaces the contents of `dataList`; a null list leaves it empty. The adapter is
        // notified either way so the view matches.
        Logger.debug(TAG, "refreshDataMode()");
        dataList.clear();
        if (recordList != null) {
            Logger.debug(TAG, "refreshDataMode()", recordList.size());
            dataList.addAll(recordList);
        }
        adapter.notifyDataSetChanged();
    }


    private Observer eventObserver = new Observer() {
        @Override
        public void onNotify(Object obj, int eventId, Object... args) {
            switch (eventId) {
                case 10028:
                    Logger.debug(TAG, "MODE_RECIPEL_RECORD_UPDATE");
                    //更新了电子处方信息
                    loadData(keyword);
                    break;
                case 10027:
                    Logger.debug(TAG, "MODE_CREATE_ELECTRON_ORDER");
                    loadData(keyword);

                    break;
                // 确认收货
                case 10087:
                    Logger.debug(TAG, "MODE_RECEIVED_GOODS");
                    loadData(keyword);
                    break;
                // 帮用户购买中药
                case 10084:
                    Logger.debug(TAG, "MODE_HELP_BUY_MEDICINE");
                    loadData(keyword);
                    break;
                //签署电子处方
                case 10085:
                    Logger.debug(TAG, "MODE_CREATE_ELECTRON_ORDER");
                    loadData(keyword);
                    break;
            }
        }
    };

    // 刷新
    private void setupRefreshList(NTRefreshListView container,
                                  final ZYJData.RecipelRecordList queryParams,
                                  final KModelRecipel.EBuyCategory buyCategory,
                                  final KModelRecipel.ERecipelRecordListType listType,
                                  final DataListLoader.DriListCallback callback,
                                  final ItemClickListener listener,
                                  final ItemActionListener longClickListener,
                                  final NTRecipelRecordItemView2.RecordActionListener recordListener,
                                  final int buyMode,
                                  final String keyword) {
        // `queryParams` and `keyword` are captured as final parameters, but `pageIndex` in the
        // load listener is the field read when the task runs, so load-more follows the latest page
        // from the callbacks. Both requests run on the thread pool, not the UI thread.
        container.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        DataListLoader.refreshRecipelRecords(queryParams, buyCategory, listType, callback, listener,
                                longClickListener, recordListener, buyMode, keyword);
                    }
                }, "onRefresh recipelRecordList"));
            }
        });

        container.setLoadListener(new NTRefreshListView.OnLoadListener() {

            @Override
            public void onLoad() {
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        DataListLoader
                                .loadRecipelRecords(queryParams, buyCategory, listType,
                                        pageIndex, callback, listener, longClickListener, recordListener, buyMode,
                                        keyword);
                    }
                }, "onLoad recipelRecordList"));
            }
        }, false);
    }

    /**
     * Both dialogs are created on first delete and reused for later ones, then handed to
     * `ServerRequests` to show the confirmation.
     */
    private void showRecordDialog(final KModelRecipel.KRecipelRecord record) {
        if (recordDialog == null) {
            recordDialog = new CommonDialog(context);
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        ServerRequests.showDelRecipelDialog(recordDialog, loadingDialog, context, record);
    }

    private void openFullScreen(KModelRecipel.KRecipelRecord record) {
        Intent i = new Intent(context, FullScreenActivity.class);

        i.putExtra("fs.vt", 1);
        i.putExtra("fs.v5", 1);
        i.putExtra("fs.v8", "");
        i.putExtra("fs.v11", record);
        // Request code 108 is the one `onActivityResult` handles to share the record.
        ActivityUtil.startActivityResult(getBaseActivity(), i, 108);
    }

    private void updateResultType(int resultType) {
        listView.setResultType(resultType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, "onActivityResult()", requestCode);
        // -1 is `Activity.RESULT_OK`; cancelled results or results without data are ignored.
        if (-1 == resultCode && null != data) {
            switch (requestCode) {
                case 108: {
                    ToastUtil.show(context, "正在准备分享...");
                    // The share type defaults to 7 when the result carries no `fs.v3`. The record
                    // comes back under the same `fs.v11` key it was sent with.
                    int shareType = data.getExtras().getInt("fs.v3", 7);
                    KModelRecipel.KRecipelRecord record = (KModelRecipel.KRecipelRecord) data.getExtras()
                            .get("fs.v11");
                    Logger.debug(TAG, "handleShare()", shareType, record.getId());
                    ShareUtil.shareRecipelRecord2(shareType, record);
                    break;
                }
            }
        }
    }

    class HideKeyboardTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            ImageUtils2.hideSoftInput(context, searchBar.getSearchEdit());
            return false;
        }

    }

    /**
     * Static, so it carries no hidden reference to the page. The weak reference lets the page be
     * collected even while `SearchManager` still holds this listener.
     */
    static class WeakSearchListener implements SearchManager.PickListener {
        private final WeakReference<SearchElectronRecipelPage> pageRef;

        private WeakSearchListener(SearchElectronRecipelPage page) {
            pageRef = new WeakReference<SearchElectronRecipelPage>(page);
        }

        @Override
        public void onPick(String result) {
            // A picked result fills the search box, which triggers the debounced search, and shows
            // the loading dialog that a loader callback later dismisses. Empty picks or a
            // collected page are ignored.
            if (pageRef.get() != null && !StringUtils.isEmpty(result)) {
                pageRef.get().setSearchText(result);
                pageRef.get().showLoading();
            }
        }

        @Override
        public void onError(String msg) {
            if (pageRef.get() != null) {
                ToastUtil.show(pageRef.get().context, msg);
            }
        }
    }

}
