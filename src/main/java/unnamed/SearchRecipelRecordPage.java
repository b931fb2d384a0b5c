/*
 * Runs a search page for prescription records. Text typed into the title bar's search field, or a
 * keyword picked through SearchManager, waits 500 ms and is then bound, with a fixed buy category,
 * list type and page size of four, to the list's refresh and load-more listeners. Those listeners
 * hand DataListLoader calls to ThreadPool, and the shared callback posts each result to the UI
 * thread, where it replaces the items, switches between list and no-data text and sets the result
 * type, while pageIndex carries the next start index into the following load-more. In select mode
 * a clicked record is returned to the calling activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelRecipel;

import uilib.components.NTTextView;
import uilib.components.item.NTRecipelRecordItemView2;
import uilib.components.list.NTRefreshListView;

/**
 * 类描述： 处方记录搜索页面<br>
 */
public class SearchRecipelRecordPage extends BasePage implements View.OnLayoutChangeListener
{

    /**
     * 日志输出标志<br>
     */
    private static final String logTag = "SearchRecipelRecordPage";

    /**
     * Title bar built in createTitleBar; its search field drives every search, and both the list's
     * touch listener and setKeyword reach the field through it.
     */
    private SearchTitleBar searchBar;

    /**
     * 适配器
     */
    private ItemListAdapter adapter;

    /**
     * 列表
     */
    private NTRefreshListView listView;

    /**
     * Text shown instead of the list when the last result left no items; looked up from the root
     * layout in initViews.
     */
    private NTTextView noDataView;

    /**
     * 数据
     */
    private List<BaseItemModel> items = new ArrayList<BaseItemModel>();

    /**
     * Start index for the next load-more request; taken from each response's next index.
     */
    private int pageIndex = 0;

    /**
     * Condition handed to the loader by each search; it is cleared each time a new keyword is
     * queued, before the delayed search binds it.
     */
    private ZYJData.RecipelRecordList searchCondition = new ZYJData.RecipelRecordList();

    /**
     * Buy category and list type stay at these defaults; search passes them unchanged to the
     * loader.
     */
    private KModelRecipel.EBuyCategory buyCategory = KModelRecipel.EBuyCategory.EBCG_NONE;

    private KModelRecipel.ERecipelRecordListType listType = KModelRecipel.ERecipelRecordListType.ERRLT_RECENTLY;

    /**
     * Created lazily by the first showLoading call and reused afterwards.
     */
    private LoadingDialog loadingDialog;

    //-------------------------------------------------------------------------------------
    //                                      监听软件盘是否弹出或关闭
    //-------------------------------------------------------------------------------------

    /**
     * 软件盘高度变换的阈值<br>
     */
    private int keyboardThreshold = 0;

    //-------------------------------------------------------------------------------------
    //                                      选择展示模式
    //-------------------------------------------------------------------------------------

    /**
     * 是否是选择展示模式<br>
     */
    private boolean selectMode = false;

    /**
     * Passes the layout in which initViews and initListView later look up root_layout, tv_no_data
     * and lv_recipel_info.
     */
    public SearchRecipelRecordPage(Context context)
    {
        super(context, R.layout.layout_search_recent_recipel);
    }

    /**
     * The select-mode flag is read from the hosting activity's intent before the base init runs;
     * Bundle.getBoolean yields false when the key is absent, so a page opened without it ignores
     * record clicks.
     */
    @Override
    protected void init(Intent intent)
    {
        //获取是否是选择展示模式
        selectMode = getBaseActivity().getIntent().getExtras().getBoolean("select.mode");

        super.init(intent);

        initViews();

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    private void initViews()
    {
        // A third of the display height, e.g. 640 px on a 1920 px tall screen, is the minimum
        // bottom shift treated as the soft keyboard opening or closing.
        keyboardThreshold = getBaseActivity().getWindowManager().getDefaultDisplay().getHeight() / 3;

        View rootLayout = view.findViewById(R.id.root_layout);
        rootLayout.addOnLayoutChangeListener(this);

        noDataView = (NTTextView) rootLayout.findViewById(R.id.tv_no_data);

        initUi();
    }

    /**
     * Compares the root layout's old and new bottom edges: with a 640 threshold, a bottom moving
     * from 1920 to 1100 (820 up) is logged as the keyboard shown, and the reverse as hidden. Zero
     * bottoms, as in a first layout with no old bounds, are ignored, and both branches only log.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        Logger.info(logTag, "onLayoutChange()", oldBottom, bottom, keyboardThreshold);

        if(oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyboardThreshold)
        {

            Logger.debug(logTag, "onLayoutChange()", "监听到软键盘弹起...");

        }
        else if(oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyboardThreshold)
        {

            Logger.debug(logTag, "onLayoutChange()", "监听到软件盘关闭...");

        }
    }

    /**
     * 初始化界面元素<br>
     */
    private void initUi()
    {
        initListView();
    }

    /**
     * 初始化列表<br>
     */
    private void initListView()
    {
        // -------------------- 初始化界面元素 ----------------------
        listView = (NTRefreshListView) view.findViewById(R.id.lv_recipel_info);

        // -------------------- 设置列表展示样式 ----------------------
        listView.setDivider(SkinManager.getInstance().getDrawable(R.color.main_f8_color));
        // The divider height is given in dp and converted to pixels for the screen.
        listView.setDividerHeight(ImageUtils2.dpToPx(context, 8.0F));

        // -------------------- 设置列表配置器 ----------------------
        adapter = new ItemListAdapter(context, items, null);
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(adapter);

        listView.setOnTouchListener(new ListTouchListener());
    }

    class ListTouchListener implements View.OnTouchListener
    {

        private ListTouchListener()
        {
        }

        /**
         * Hides the soft keyboard on any touch and returns false, so the event is not consumed and
         * the list still scrolls and handles item clicks.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {

            ImageUtils2.hideSoftInput(context, searchBar.getSearchEdit());

            return false;
        }

    }

    /**
     * 更新空界面<br>
     */
    private void updateEmptyView()
    {
        if(items.size() == 0)
        {
            noDataView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        else
        {
            noDataView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新列表数据
     *
     * @param newItems
     *            新的数据<br>
     */
    public void refreshData(List<RecordItem> newItems)
    {
        Logger.debug(logTag, "refreshDataMode()");

        // -------------------- 刷新数据源 ----------------------
        items.clear();
        // The list is always cleared first, so a null argument, as passed when the search text is
        // emptied, leaves the adapter with no items.
        if(newItems != null)
        {
            Logger.debug(logTag, "refreshDataMode()", newItems.size());

            items.addAll(newItems);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置当前数据的展示样式<br>
     *
     * @param resultType
     *            数据的展示样式<br>
     */
    public void showResultType(int resultType)
    {
        // The load callbacks pass 0 when no items are left, 1 when the response reports more, and
        // 2 otherwise.
        listView.setResultType(resultType);
    }

    @Override
    public BaseTitleBar createTitleBar()
    {
        searchBar = new SearchTitleBar(context, "输入患者名/药名", "搜索");
        searchBar.setLeftTopBackground(R.drawable.icon_search_back);
        searchBar.getSearchEdit().addTextChangedListener(new SearchTextWatcher());

        searchBar.setSearchListener(new SearchTitleBar.SearchListener()
        {
            @Override
            public void onSearch(String key)
            {
                Logger.debug(logTag, "onSearchClick()", key);

                // Empty keys are ignored here, whereas the text watcher treats an empty field as a
                // reset.
                if(StringUtils.isEmpty(key))
                {
                    return;
                }

                searchCondition.clear();

                hideListAndEmptyView();

                // 暂存搜索请求
                pendingKeyword = key;

                // Removing any queued runnable first makes the search button and typing share one
                // 500 ms delay, so only the last pending keyword is searched.
                handler.removeCallbacks(searchRunnable);
                // 延时执行搜索
                handler.postDelayed(searchRunnable, 500L);
            }

        });

        // 标题栏的背景与文字样式设置
        searchBar.getTitleBar().setBackgroundResource(R.drawable.et_search_edittext_bg);
        searchBar.setRightTextStyle(R.color.black, 16);
        searchBar.getTitleContainer().setBackgroundColor(context.getResources().getColor(R.color.white));

        // 设置右侧图标
        searchBar.getRightListenIcon().setVisibility(View.VISIBLE);
        searchBar.getRightListenIcon().setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The listener holds the page only weakly, so SearchManager keeping it does not
                // keep this page reachable.
                SearchManager.getInstance().start(searchListener, getBaseActivity());
            }
        });

        return searchBar;
    }

    /**
     * 类描述：以弱引用持有页面的选择监听器
     *
     */
    static class WeakSearchListener implements SearchManager.PickListener
    {

        /**
         * As a static nested class the listener has no implicit reference to the page; this weak
         * reference is its only link, and each callback returns early once the page has been
         * collected.
         */
        private final WeakReference<SearchRecipelRecordPage> pageRef;

        private WeakSearchListener(SearchRecipelRecordPage page)
        {
            this.pageRef = new WeakReference<SearchRecipelRecordPage>(page);
        }

        @Override
        public void onPick(String keyword)
        {
            if(pageRef.get() == null)
            {
                return;
            }

            // A non-empty pick is written into the search field, which fires SearchTextWatcher and
            // so queues the delayed search; the loading dialog then stays up until a load callback
            // hides it.
            if(!StringUtils.isEmpty(keyword))
            {
                pageRef.get().setKeyword(keyword);

                pageRef.get().showLoading();
            }
        }

        @Override
        public void onError(String keyword)
        {
            if(pageRef.get() == null)
            {
                return;
            }

            // The error string itself is shown as the toast text.
            ToastUtil.show(pageRef.get().context, keyword);
        }
    }

    /**
     * Built during field initialization with the page under construction, once per page, and
     * reused for every SearchManager start.
     */
    private WeakSearchListener searchListener = new WeakSearchListener(this);

    public void setKeyword(String keyword)
    {
        // 设置搜索关键字，文本变化后自动查询
        searchBar.getSearchEdit().setText(keyword);
        // Moves the cursor to the end of the new text; keyword must be non-null because its length
        // is read.
        searchBar.getSearchEdit().setSelection(keyword.length());
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Drops a search still waiting out its delay so it does not run after the page is
        // destroyed.
        handler.removeCallbacks(searchRunnable);
    }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the page, and searchRunnable runs there.
     */
    private Handler handler = new Handler();

    /**
     * Latest keyword queued for searching; the runnable reads it only when it fires. E.g. typing
     * 'a' then 'ab' 200 ms later removes the first post and searches 'ab' at about 700 ms.
     */
    private String pendingKeyword;

    public class SearchTextWatcher implements TextWatcher
    {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            String key = editable.toString();
            Logger.debug(logTag, "key", key);
            if(StringUtils.isEmpty(key))
            {
                // Clearing the field cancels any queued search, shows the right icon again,
                // empties the list and hides both list and no-data text, with no request made.
                handler.removeCallbacks(searchRunnable);

                // 文本清空时展示右侧图标
                searchBar.getRightListenIcon().setVisibility(View.VISIBLE);

                refreshData(null);
                hideListAndEmptyView();
                return;
            }

            // 否则隐藏右侧图标
            searchBar.getRightListenIcon().setVisibility(View.GONE);

            searchCondition.clear();

            hideListAndEmptyView();

            // 暂存搜索请求
            pendingKeyword = key;

            handler.removeCallbacks(searchRunnable);
            // 延时执行搜索
            handler.postDelayed(searchRunnable, 500L);
        }

    }

    class SearchRunnable implements Runnable
    {

        private SearchRunnable()
        {
        }

        @Override
        public void run()
        {
            search(pendingKeyword);
        }

    }

    /**
     * One shared instance is posted and removed, so removeCallbacks can cancel it by identity.
     */
    private SearchRunnable searchRunnable = new SearchRunnable();

    public void search(String key)
    {
        // Resets the list's load state and rebinds its refresh and load-more listeners with the
        // new keyword and a page size of four; the loader is called from those listeners, not
        // directly here.
        listView.resetLoadState();
        bindCallbacks(listView, searchCondition, buyCategory, listType, loadCallback, itemClickListener, null, null, 4, key);
    }

    private DataListLoader.DriListCallback loadCallback = new DataListLoader.DriListCallback()
    {

        // Handles a refresh response: view work is posted to the UI thread, where the dialog is
        // hidden, the items are replaced by records, the empty view is updated, the refresh time
        // is stamped and the result type follows item count and hasMore.
        @Override
        public void onRecipelRefreshed(int requestId, final ZYJData.RecipelRecordList recipelRecordList, final ArrayList<RecordItem> records, final int nextIndex,
                final int requestCountPer, final boolean hasMore)
        {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
            {

                @Override
                public void run()
                {
                    hideLoading();

                    refreshData(records);
                    updateEmptyView();

                    // -------------------- 更新结束 ----------------------
                    listView.updateLastUpdateTime();

                    if(items.size() == 0)
                    {
                        // -------------------- 展示没有数据 ----------------------
                        showResultType(0);
                    }
                    else
                    {
                        // -------------------- 展示加载更多 ----------------------
                        if(hasMore)
                        {

                            showResultType(1);
                        }
                        else
                        {
                            // -------------------- 展示没有更多 ----------------------
                            showResultType(2);
                        }
                    }
                }
            }));

            // Set on the callback thread, outside the posted runnable, so the next load-more
            // starts from nextIndex even before the list is redrawn.
            pageIndex = nextIndex;
        }

        // Handles a load-more response the same way, but ends the list's loading state instead of
        // stamping the refresh time; refreshData replaces the current items with records.
        @Override
        public void onLoad4(int requestId, final ZYJData.RecipelRecordList recipelRecordList, final ArrayList<RecordItem> records, final int nextIndex,
                final int requestCountPer, final boolean hasMore)
        {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
            {

                @Override
                public void run()
                {
                    hideLoading();

                    refreshData(records);
                    updateEmptyView();

                    listView.finishLoad();

                    // -------------------- 更新加载更多状态 ----------------------
                    if(items.size() == 0)
                    {
                        // -------------------- 展示没有数据 ----------------------
                        showResultType(0);
                    }
                    else
                    {
                        // -------------------- 展示加载更多 ----------------------
                        if(hasMore)
                        {
                            showResultType(1);
                        }
                        else
                        {
                            // -------------------- 展示没有更多 ----------------------
                            showResultType(2);
                        }
                    }
                }
            }));

            // As in the refresh case, stored on the callback thread so the next onLoad starts at
            // nextIndex.
            pageIndex = nextIndex;
        }
    };

    /**
     * 隐藏list和tip类view<br>
     */
    private void hideListAndEmptyView()
    {
        // Used whenever a new search is queued, so neither earlier results nor the no-data text
        // show until a response arrives.
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    private ItemClickListener itemClickListener = new ItemClickListener()
    {
        @Override
        public void onClick(BaseItemModel itemModel, int itemPosition)
        {

            // Items are cast to RecordItem, whose tag carries the record; an item without a record
            // is logged and ignored.
            RecordItem recordItem = (RecordItem) itemModel;

            KModelRecipel.KRecipelRecord record = (KModelRecipel.KRecipelRecord) recordItem.getTag();

            if(record == null)
            {
                Logger.warn(logTag, "onClick() mIItemClickListenerRecipelRecord");
                return;
            }

            // Only select mode acts on a click: the record goes back under the KRecipelRecord key
            // with selection type 3 and RESULT_OK, and the activity closes. Outside select mode a
            // click does nothing.
            if(selectMode)
            {
                // 选择模式下返回所选处方记录
                Intent intent = new Intent();
                intent.putExtra("select.recipel.type", 3);
                intent.putExtra("KRecipelRecord", record);

                getBaseActivity().setResult(Activity.RESULT_OK, intent);
                getBaseActivity().finish();
            }
        }
    };

    /**
     * Parameters shadow the page fields of the same names and are captured at bind time, except
     * pageIndex, which onLoad reads from the field when it fires, so load-more uses the index
     * stored by the latest response.
     */
    private void bindCallbacks(final NTRefreshListView lv, final ZYJData.RecipelRecordList recipelRecordList, final KModelRecipel.EBuyCategory buyCategory,
            final KModelRecipel.ERecipelRecordListType listType, final DataListLoader.DriListCallback requestCallback, final ItemClickListener itemClickListener,
            final ItemActionListener itemActionListener, final NTRecipelRecordItemView2.RecordActionListener recordActionListener, final int requestCountPer,
            final String keyword)
    {
        lv.setOnRefreshListener(new NTRefreshListView.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Loader calls are handed to ThreadPool instead of running in the listener;
                // results come back through requestCallback, which posts its view work to the UI
                // thread.
                ThreadPool.getInstance().run(
                        new ThreadPool.TPRunnable(
                                new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        DataListLoader.refreshRecipelRecords(recipelRecordList, buyCategory, listType, requestCallback, itemClickListener,
                                                itemActionListener, recordActionListener, requestCountPer, keyword);
                                    }
                                }, "onRefresh recipelRecordList"));
            }
        });

        lv.setLoadListener(new NTRefreshListView.OnLoadListener()
        {
            @Override
            public void onLoad()
            {
                ThreadPool.getInstance().run(
                        new ThreadPool.TPRunnable(
                                new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        DataListLoader.loadRecipelRecords(recipelRecordList, buyCategory, listType, pageIndex, requestCallback, itemClickListener,
                                                itemActionListener, recordActionListener, requestCountPer, keyword);
                                    }
                                }, "onLoad recipelRecordList"));
            }
        }, false);
    }

    private void showLoading()
    {
        // The dialog is built once with the loading string; later calls just show it again.
        if(loadingDialog == null)
        {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }
        loadingDialog.show();
    }

    private void hideLoading()
    {
        // Dismisses only a dialog that exists and is showing, so every load callback may call it
        // even when no SearchManager pick ever showed the dialog.
        if(loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
    }

}
