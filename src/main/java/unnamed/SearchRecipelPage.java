/*
 * Searches recipe books by keyword and shows the results, along with a history list or a popular
 * list depending on the page mode. Text typed in the search bar or picked through SearchManager is
 * held back for 500 ms by a Handler. After that, searchRecipels attaches refresh and load
 * listeners to the result list, and these send paged CSSearchRecipelBook requests of 15 entries.
 * Each network callback parses the page's list bytes and switches to the UI thread through
 * ThreadPool. There it rebuilds RecipeItem lists from the accumulated data, resets the adapter's
 * backing list in place and sets which lists are visible. The page mode and select mode come from
 * the intent in init and must be set before the views are built, because every init and visibility
 * branch checks pageType. Tapping an item either hands the book back to the caller or opens a
 * detail screen whose result is passed back the same way.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.ThreadPool;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.EditRecipelRecordActivity;
import com.belnora.zyj.ui.activity.RecipeContentDetailActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelTopic;

import uilib.components.NTTextView;
import uilib.components.item.NTRecipeContentItemView;
import uilib.components.list.NTRefreshListView;
import uilib.frame.BaseActivity;

/**
 * Implements OnLayoutChangeListener so that a jump in the root layout's bottom edge can be read as
 * the soft keyboard opening or closing.
 */
public class SearchRecipelPage extends BasePage implements View.OnLayoutChangeListener {
    private static final String TAG = "SearchRecipelPage";
    //有历史记录
    private NTRefreshListView historyListView;
    /**
     * Backing list of historyAdapter. refreshHistoryList clears and refills this same list object,
     * so the adapter never needs a new reference.
     */
    private List<BaseItemModel> historyItems = new ArrayList<BaseItemModel>();
    private ItemListAdapter historyAdapter;
    private LinearLayout historyFooter;
    private CommonDialog deleteDialog;
    /**
     * Set in initViews to one third of the display height. A change in the root layout's bottom
     * larger than this counts as the keyboard moving. For example, a 1920 px display gives 640.
     */
    private int keyboardThreshold = 0;

    //处方列表
    private NTRefreshListView recipelListView;
    /**
     * Backing list of recipelAdapter. It always holds items built from the whole of
     * searchDataList, not just the latest page.
     */
    private List<BaseItemModel> recipelItems = new ArrayList<BaseItemModel>();
    private ItemListAdapter recipelAdapter;
    private SearchTitleBar searchBar;
    /**
     * Made visible by updateListVisibility only when a finished search leaves recipelItems empty.
     */
    private NTTextView noDataView;

    // 大家都在讨论列表
    private NTRefreshListView allDiscussionListView;
    /**
     * Backing list of allDiscussionAdapter. It is only filled when pageType is 3, because only
     * then are the discussion list and its listeners set up.
     */
    private List<BaseItemModel> allDiscussionItems = new ArrayList<BaseItemModel>();
    private ItemListAdapter allDiscussionAdapter;

    //网络数据相关
    private int searchTotalCount = 0;
    /**
     * Index of the last search page merged into searchDataList. A load-more request asks for this
     * plus one.
     */
    private int searchPageIndex = 0;
    /**
     * Holds every page received for the current keyword. It is cleared whenever a new keyword is
     * entered and when a refresh succeeds.
     */
    private ZYJData.RecipelBookList searchDataList = new ZYJData.RecipelBookList();
    /**
     * Same roles as the search counters, but for the popular list that CSGetPopRecipels fills in
     * pageType 3.
     */
    private int discussionTotalCount = 0;
    private int discussionPageIndex = 0;
    private ZYJData.RecipelBookList discussionDataList = new ZYJData.RecipelBookList();

    /**
     * Latest non-empty search text. Search callbacks compare their captured key with it to drop
     * stale responses, and SearchRunnable reads it when it fires.
     */
    private String keyword;
    private LoadingDialog loadingDialog;

    /**
     * Fixed once init reads it from the intent; all later branching depends on it.
     */
    private int pageType;
    /**
     * Read only when pageType is 1, and sent as the book id of every search request in that mode.
     */
    private String recipelId;

    public SearchRecipelPage(Context context) {
        super(context, R.layout.layout_search_recipel);
    }


    @Override
    protected void init(Intent intent) {
        Logger.debug(TAG, "外部activity页面跳转");
        // Reads from the activity's own intent extras rather than the intent argument. This
        // happens before super.init and initViews, and initViews already branches on pageType.
        pageType = (int) getBaseActivity().getIntent().getExtras().get("type.page");
        // Bundle.getBoolean gives false when the extra is missing, so select mode is off by
        // default.
        selectMode = getBaseActivity().getIntent().getExtras().getBoolean("select.mode");

        if (pageType == 1) {
            recipelId = (String) getBaseActivity().getIntent().getExtras().get("recipe.id");
        }

        super.init(intent);

        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        // Worked example: with a display height of 2400 px, the threshold becomes 800 px.
        keyboardThreshold = getBaseActivity().getWindowManager().getDefaultDisplay().getHeight() / 3;
        View rootLayout = view.findViewById(R.id.root_layout);
        // Registers this page as the layout listener, which is how onLayoutChange learns about the
        // keyboard.
        rootLayout.addOnLayoutChangeListener(this);
        noDataView = (NTTextView) rootLayout.findViewById(R.id.tv_no_data);
        // The footer is inflated once, before initHistoryListView runs, because that method
        // attaches it to the history list. Tapping it asks whether to delete the history.
        historyFooter = (LinearLayout) ViewInflater.inflate(R.layout.search_recipel_history_footer, null);
        historyFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteHistoryDialog();
            }
        });

        initListViewsByMode();
    }

    @Override
    public void onLayoutChange(View view, int currentLeft, int currentTop, int currentRight, int currentBottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {

        Logger.info(TAG, "onLayoutChange()", oldBottom, currentBottom, keyboardThreshold);
        // Zero bottoms are skipped so the first layout pass does not count. A shrink larger than
        // the threshold means the keyboard opened. For example, oldBottom 1800 and currentBottom
        // 1000 with a threshold of 640 gives 800, which is greater than 640.
        if (oldBottom != 0 && currentBottom != 0 && oldBottom - currentBottom > keyboardThreshold) {
            Logger.debug(TAG, "onLayoutChange()", "监听到软键盘弹起...");
            // Only in modes 0 and 4, and only with an empty search box: the results are hidden and
            // the stored history is loaded again so the user sees it while typing.
            if (StringUtils.isEmpty(searchBar.getSearchText()) && (pageType == 0 || pageType == 4)) {
                hideResultViews();
                RecipelEngine.getInstance().loadRecipelBookHistory(historyLoadListener);
            }
        } else if (oldBottom != 0 && currentBottom != 0 && currentBottom - oldBottom > keyboardThreshold) {
            Logger.debug(TAG, "onLayoutChange()", "监听到软件盘关闭...");
        }
    }

    private void initListViewsByMode() {
        // The result list is set up in every mode. The history list and the discussion list are
        // only looked up in their own modes, so those fields stay null otherwise.
        initRecipelListView();
        if (pageType == 0 || pageType == 4)
            initHistoryListView();
        else if (pageType == 3) {
            initAllDiscussionListView();
            initAllDiscussionListeners();
        }
    }

    private void initAllDiscussionListeners() {
        // Pull-to-refresh reloads the popular list from page 0. Loading more asks for the next
        // page.
        allDiscussionListView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshAllDiscussion();
            }
        });
        allDiscussionListView.setLoadListener(new NTRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                loadMoreAllDiscussion();
            }
        }, false);
    }

    private void refreshAllDiscussion() {
        Logger.debug(TAG, "doDataRefresh()");
        // A refresh always asks for page 0 with 15 entries.
        KModelBase.KPageRequest pageRequest = KModelBase.KPageRequest.newBuilder().setPageIndex(0).setPageSize(15).build();
        KModelTopic.CSGetPopRecipels command = KModelTopic.CSGetPopRecipels.newBuilder().setPageRequest(pageRequest)
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetPopRecipels, command, true, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode,
                                 String dataRetString, GeneratedMessage msg) {
                // A response is only used when both return codes are 0 and a message is present.
                // Anything else takes the failure branch.
                if (retCode == 0 && dataRetCode == 0 && msg != null) {
                    KModelBase.KPage page = ((KModelTopic.SCGetPopRecipels) msg).getPage();
                    // A refresh resets the page index to 0, so the next load-more asks for page 1.
                    discussionTotalCount = page.getTotalCount();
                    discussionPageIndex = 0;
                    ByteString bytes = page.getList();
                    KModelTopic.KListPopRecipel popRecipels = null;
                    try {
                        popRecipels = KModelTopic.KListPopRecipel.parseFrom(bytes);
                    } catch (InvalidProtocolBufferException e) {
                        Logger.error(TAG, "onFinish()", e.toString());
                        e.printStackTrace();
                    }
                    // Clearing before the append makes a refresh replace everything accumulated,
                    // instead of adding page 0 again.
                    discussionDataList.clear();
                    discussionDataList.addAllToTail(popRecipels.getRecipelsList());
                    popRecipels.getRecipelsList().size();
                    // Items are built on the callback thread. Only the adapter and visibility
                    // changes are posted to the UI thread.
                    final ArrayList<RecipeItem> items = createRecipelItems(discussionDataList, new ItemIconClickListener(), itemClickListener);
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            refreshAllDiscussionList(items);
                            allDiscussionListView.updateLastUpdateTime();
                            updateAllDiscussionVisibility();
                            // Result type 1 while fewer items are held than the server total,
                            // otherwise 2. For example, 15 items with a total of 40 gives 1, and
                            // 40 of 40 gives 2.
                            if (items.size() < discussionTotalCount) {
                                allDiscussionListView.setResultType(1);
                            } else {
                                allDiscussionListView.setResultType(2);
                            }
                        }
                    }));
                } else {
                    // On failure the popular list is emptied, and updateAllDiscussionVisibility
                    // then hides it.
                    Logger.error(TAG, "onFinish() failed", retCode, dataRetCode, dataRetString);
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            allDiscussionListView.updateLastUpdateTime();
                            refreshAllDiscussionList((List<RecipeItem>) null);
                            updateAllDiscussionVisibility();
                        }
                    }));
                }
            }
        });
    }

    private void loadMoreAllDiscussion() {
        Logger.debug(TAG, "doDataload()");
        // The next page number is captured for the callback and stored in discussionPageIndex only
        // on success. After a failure the next load-more asks for the same page again.
        final int pageIndex = discussionPageIndex + 1;
        KModelBase.KPageRequest pageRequest = KModelBase.KPageRequest.newBuilder().setPageIndex(pageIndex).setPageSize(15).build();
        KModelTopic.CSGetPopRecipels command = KModelTopic.CSGetPopRecipels.newBuilder().setPageRequest(pageRequest)
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetPopRecipels, command, true, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode,
                                 String dataRetString, GeneratedMessage msg) {
                if (retCode == 0 && dataRetCode == 0 && msg != null) {
                    KModelBase.KPage page = ((KModelTopic.SCGetPopRecipels) msg).getPage();
                    discussionTotalCount = page.getTotalCount();
                    discussionPageIndex = pageIndex;
                    ByteString bytes = page.getList();
                    KModelTopic.KListPopRecipel popRecipels = null;
                    try {
                        popRecipels = KModelTopic.KListPopRecipel.parseFrom(bytes);
                    } catch (InvalidProtocolBufferException e) {
                        Logger.error(TAG, "onFinish()", e.toString());
                        e.printStackTrace();
                    }
                    // Appends without clearing. Items are then rebuilt from all pages, so after
                    // pages 0 and 1 of 15 each the adapter shows 30 items.
                    discussionDataList.addAllToTail(popRecipels.getRecipelsList());
                    popRecipels.getRecipelsList().size();
                    Logger.info(TAG, "onFinish()", discussionDataList.getList16().size());
                    final ArrayList<RecipeItem> items = createRecipelItems(discussionDataList, new ItemIconClickListener(), itemClickListener);
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            refreshAllDiscussionList(items);
                            allDiscussionListView.finishLoad();
                            updateAllDiscussionVisibility();
                            if (items.size() < discussionTotalCount) {
                                allDiscussionListView.setResultType(1);
                            } else {
                                allDiscussionListView.setResultType(2);
                            }
                        }
                    }));
                } else {
                    // A failed load-more keeps the items and page index it already has. It only
                    // stops the loading indicator.
                    Logger.error(TAG, "onFinish() failed");
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            allDiscussionListView.updateLastUpdateTime();
                            allDiscussionListView.finishLoad();
                            updateAllDiscussionVisibility();
                        }
                    }));
                }
            }
        });
    }

    private void initRecipelListView() {
        Logger.debug(TAG, "initListView()", "处方搜索信息列表");
        recipelListView = (NTRefreshListView) view.findViewById(R.id.lv_recipel_info);
        // The adapter wraps recipelItems directly, so refreshRecipelList changes what it shows.
        recipelAdapter = new ItemListAdapter(context, recipelItems, null);
        recipelListView.setVerticalScrollBarEnabled(false);
        recipelListView.setEnableElasticityScroll(false);
        recipelListView.setFocusable(false);
        recipelListView.setDivider(SkinManager.getInstance().getDrawable(R.color.item_line_color));
        recipelListView.setDividerHeight(1);
        recipelListView.setIsEnablePerformanceModel(true);
        recipelListView.setAdapter(recipelAdapter);
        recipelListView.setOnTouchListener(new ListTouchListener());
    }

    /**
     * Sets up the history list with pull-to-refresh and load-more turned off, a "处方" header and
     * the delete footer.
     */
    private void initHistoryListView() {
        Logger.debug(TAG, "initHitstortyListView()", "处方搜索历史信息列表");
        historyListView = (NTRefreshListView) view.findViewById(R.id.lv_history_recipel_info);
        historyAdapter = new ItemListAdapter(context, historyItems, null);
        historyListView.setFreshEnable(false);
        historyListView.setLoadEnable(false);
        historyListView.setVerticalScrollBarEnabled(false);
        historyListView.setEnableElasticityScroll(false);
        historyListView.setFocusable(false);
        historyListView.setDivider(SkinManager.getInstance().getDrawable(R.color.item_line_color));
        historyListView.setDividerHeight(1);
        historyListView.setIsEnablePerformanceModel(true);
        TextView headerView = new TextView(context);
        headerView.setPadding(ImageUtils2.dpToPx(context, 20), ImageUtils2.dpToPx(context, 15),
                ImageUtils2.dpToPx(context, 10), ImageUtils2.dpToPx(context, 10));
        headerView.setText("处方");
        headerView.setTextSize(14);
        headerView.setTextColor(context.getResources().getColor(R.color.gray_77));
        headerView.setBackgroundColor(context.getResources().getColor(R.color.main_f8_color));
        historyListView.addHeaderView(headerView);

        // Adds the footer that initViews inflated, so initViews must run before this method.
        historyListView.addFooterView(historyFooter);
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnTouchListener(new ListTouchListener());
        // Empties the search box. If KeywordTextWatcher is already attached, this empty text runs
        // its history-loading branch for modes 0 and 4.
        searchBar.getSearchEdit().setText("");
    }

    /**
     * Used both for loading and for clearing history. In both cases the returned books become the
     * new history list, and the list is hidden when there are none.
     */
    private RecipelEngine.RecipelBookCallback historyLoadListener = new RecipelEngine.RecipelBookCallback() {

        @Override
        public void onResult(ArrayList<KModelRecipel.KRecipelBook> kRecipelBooks) {
            Logger.debug(TAG, "onLoadedRecipelBookHistory()", kRecipelBooks.size());
            for (KModelRecipel.KRecipelBook b : kRecipelBooks) {
                Logger.info(TAG, "onLoadedRecipelBookHistory()", b.getId(), b.getName());
            }
            ZYJData.RecipelBookList dataList = new ZYJData.RecipelBookList();
            dataList.addAllToTail(kRecipelBooks);
            // Books are wrapped in a RecipelBookList so createRecipelItems can build items the
            // same way as for search results.
            final List<RecipeItem> items = createRecipelItems(dataList, new ItemIconClickListener(), itemClickListener);

            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    // The list change and the visibility change are posted together to the UI
                    // thread, because the adapter must be changed there.
                    refreshHistoryList(items);
                    updateHistoryVisibility(historyItems.size());
                }
            }));
        }
    };

    /**
     * Sets up the popular list used in pageType 3. It gets the same "处方" header as history and
     * starts visible.
     */
    private void initAllDiscussionListView() {
        Logger.debug(TAG, "initAllDiscussionListView()", "大家都在讨论信息列表");
        allDiscussionListView = (NTRefreshListView) view.findViewById(R.id.lv_all_discussion_recipel_info);
        allDiscussionAdapter = new ItemListAdapter(context, allDiscussionItems, null);
        allDiscussionListView.setVerticalScrollBarEnabled(false);
        allDiscussionListView.setEnableElasticityScroll(false);
        allDiscussionListView.setFocusable(false);
        allDiscussionListView.setDivider(SkinManager.getInstance().getDrawable(R.color.item_line_color));
        allDiscussionListView.setDividerHeight(1);
        allDiscussionListView.setIsEnablePerformanceModel(true);
        TextView headerView = new TextView(context);
        headerView.setPadding(ImageUtils2.dpToPx(context, 20), ImageUtils2.dpToPx(context, 15),
                ImageUtils2.dpToPx(context, 10), ImageUtils2.dpToPx(context, 10));
        headerView.setText("处方");
        headerView.setTextColor(context.getResources().getColor(R.color.gray_77));
        headerView.setBackgroundColor(context.getResources().getColor(R.color.main_f8_color));
        allDiscussionListView.addHeaderView(headerView);

        allDiscussionListView.setAdapter(allDiscussionAdapter);
        allDiscussionListView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the history list when there are no entries, so an empty history takes no space.
     */
    private void updateHistoryVisibility(int size) {
        Logger.debug(TAG, "showClear()", size);
        if (size == 0) {
            historyListView.setVisibility(View.GONE);
        } else {
            historyListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used when a new keyword is entered. The pageType checks make sure only lists that were set
     * up for this mode are touched.
     */
    private void hideListViews() {
        noDataView.setVisibility(View.GONE);
        recipelListView.setVisibility(View.GONE);
        if (pageType == 0 || pageType == 4)
            historyListView.setVisibility(View.GONE);
        if (pageType == 3)
            allDiscussionListView.setVisibility(View.GONE);
    }

    /**
     * Hides only the search results and the no-data text, leaving history or popular lists as they
     * are.
     */
    private void hideResultViews() {
        noDataView.setVisibility(View.GONE);
        recipelListView.setVisibility(View.GONE);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // Builds the search title bar and connects its text watcher, search action and right icon
        // to this page.
        searchBar = new SearchTitleBar(context, "输入处方名称", "搜索");
        searchBar.setLeftTopBackground(R.drawable.icon_search_back);
        searchBar.getSearchEdit().addTextChangedListener(new KeywordTextWatcher());
        searchBar.setSearchListener(new SearchTitleBar.SearchListener() {
            @Override
            public void onSearch(String searchText) {
                Logger.debug(TAG, "onSearchClick()", searchText);
                // An empty search returns to the idle state of the mode. Modes 0 and 4 show
                // history again, and mode 3 shows the popular list again. In both, any pending
                // search is cancelled.
                if (StringUtils.isEmpty(searchText)) {
                    if (pageType == 0 || pageType == 4) {
                        handler.removeCallbacks(searchTask);
                        searchBar.getRightListenIcon().setVisibility(View.VISIBLE);
                        refreshRecipelList((List<RecipeItem>) null);
                        hideResultViews();
                        RecipelEngine.getInstance().loadRecipelBookHistory(historyLoadListener);
                    } else if (pageType == 3) {
                        handler.removeCallbacks(searchTask);
                        searchBar.getRightListenIcon().setVisibility(View.VISIBLE);
                        refreshRecipelList((List<RecipeItem>) null);
                        updateAllDiscussionVisibility();
                    }
                } else {
                    // The list is emptied here before each new keyword so results from the
                    // previous keyword are not shown with the new ones.
                    searchDataList.clear();
                    hideListViews();
                    keyword = searchText;
                    handler.removeCallbacks(searchTask);
                    // Removing the pending task before posting means only the last keyword entered
                    // within 500 ms is searched. For example, entering "a" and then "ab" 200 ms
                    // later cancels the first post, and only "ab" is searched.
                    handler.postDelayed(searchTask, 500);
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
                // Starts SearchManager with the weakly held callback. A picked text is passed back
                // through onPick into the search box.
                SearchManager.getInstance().start(searchCallback, getBaseActivity());
            }
        });
        return searchBar;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a search that is still waiting, so searchRecipels does not run after the page is
        // destroyed.
        handler.removeCallbacks(searchTask);
    }

    private void showLoading() {
        // The loading dialog is created on first use and reused after that.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }
        loadingDialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Holds the page through a WeakReference so SearchManager does not keep the page alive. Every
     * callback returns early once the page has been collected.
     */
    static class SearchCallbackImpl implements SearchManager.PickListener {
        private final WeakReference<SearchRecipelPage> pageRef;

        private SearchCallbackImpl(SearchRecipelPage page) {
            pageRef = new WeakReference<SearchRecipelPage>(page);
        }

        @Override
        public void onPick(String searchText) {
            if (pageRef.get() == null)
                return;
            // Putting the text into the box fires the text watcher, which schedules the delayed
            // search. The loading dialog shown here is dismissed by the refresh callback.
            if (!StringUtils.isEmpty(searchText)) {
                pageRef.get().setSearchText(searchText);
                pageRef.get().showLoading();
            }
        }

        @Override
        public void onError(String error) {
            if (pageRef.get() == null) {
                return;
            }
            // Errors from SearchManager are only shown as a toast.
            ToastUtil.show(pageRef.get().context, error);
        }
    }

    /**
     * Created when the page is built, and only weakly linked back to this page.
     */
    private SearchCallbackImpl searchCallback = new SearchCallbackImpl(this);

    public void setSearchText(String searchText) {
        // Setting the text fires KeywordTextWatcher like typing would. The cursor is then moved to
        // the end of the text.
        searchBar.getSearchEdit().setText(searchText);
        searchBar.getSearchEdit().setSelection(searchText.length());
    }

    /**
     * Sends no request itself. It attaches refresh and load listeners that capture this key, so
     * every request and response they make belongs to one keyword.
     */
    private void searchRecipels(final String key) {
        // Clears the list's previous load state before the new keyword's listeners are attached.
        recipelListView.resetLoadState();
        recipelListView.setRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                KModelBase.KPageRequest pageRequest = KModelBase.KPageRequest.newBuilder().setPageIndex(0).setPageSize(15).build();
                KModelRecipel.CSSearchRecipelBook command = null;
                // Modes 0, 3 and 4 send only the key and the page. Mode 1 also limits the search
                // to recipelId.
                if (pageType == 0 || pageType == 4) {
                    command = KModelRecipel.CSSearchRecipelBook.newBuilder()
                            .setKey(key)
                            .setPageRequest(pageRequest)
                            .build();
                } else if (pageType == 1) {
                    Logger.debug(TAG, "handleRecipelContentData() refresh", recipelId);
                    command = KModelRecipel.CSSearchRecipelBook.newBuilder()
                            .setKey(key)
                            .setPageRequest(pageRequest)
                            .setBookId(recipelId)
                            .build();
                } else if (pageType == 3) {
                    command = KModelRecipel.CSSearchRecipelBook.newBuilder()
                            .setKey(key)
                            .setPageRequest(pageRequest)
                            .build();
                }

                // Requests for all modes go through the same command and are handled by one
                // callback.
                NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSSearchRecipelBook, command, true, new NetworkCallback() {
                    @Override
                    public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode,
                                         String dataRetString, GeneratedMessage msg) {
                        if (retCode == 0 && dataRetCode == 0 && msg != null) {
                            KModelRecipel.SCSearchRecipelBook response = (KModelRecipel.SCSearchRecipelBook) msg;
                            KModelBase.KPage page = response.getPage();

                            final int totalCount = page.getTotalCount();
                            ByteString bytes = page.getList();
                            KModelRecipel.KListRecipelBook listRecipelBook = null;
                            try {
                                listRecipelBook = KModelRecipel.KListRecipelBook.parseFrom(bytes);
                            } catch (InvalidProtocolBufferException e) {
                                Logger.error(TAG, "handleRecipelContentData() refresh", e.toString());
                                e.printStackTrace();
                            }
                            // Copied to a final local so the UI-thread runnable can read it.
                            final KModelRecipel.KListRecipelBook books = listRecipelBook;
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // A response for a keyword that is no longer current is dropped.
                                    if (!key.equals(keyword)) {
                                        return;
                                    }
                                    // The loading dialog is dismissed only after the stale-key
                                    // check, so a dropped response leaves it showing.
                                    dismissLoading();
                                    searchTotalCount = totalCount;
                                    // A successful refresh starts from page 0 again and replaces
                                    // the accumulated list with this page.
                                    searchPageIndex = 0;
                                    searchDataList.clear();
                                    searchDataList.addAllToTail(books.getListList());
                                    final ArrayList<RecipeItem> items = createRecipelItems(searchDataList, new ItemIconClickListener(), itemClickListener);
                                    Logger.info(TAG, "handleRecipelContentData() refresh", items.size(), searchTotalCount);
                                    refreshRecipelList(items);
                                    updateListVisibility();
                                    recipelListView.updateLastUpdateTime();
                                    // Same result-type rule as the popular list: 1 while items are
                                    // fewer than the total, otherwise 2.
                                    if (items.size() < searchTotalCount) {
                                        recipelListView.setResultType(1);
                                    } else {
                                        recipelListView.setResultType(2);
                                    }
                                }
                            }));
                        } else {
                            // A failed refresh empties the results, sets type 2 and lets
                            // updateListVisibility show the no-data text.
                            Logger.error(TAG, "handleRecipelContentData() refresh failed");
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    recipelListView.updateLastUpdateTime();
                                    recipelListView.setResultType(2);
                                    refreshRecipelList((List<RecipeItem>) null);
                                    updateListVisibility();
                                }
                            }));
                        }
                    }
                });
            }
        }, true);
        recipelListView.setLoadListener(new NTRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // The next page is stored in searchPageIndex only on success, so a failed load
                // asks for the same page again.
                final int pageIndex = searchPageIndex + 1;
                KModelBase.KPageRequest pageRequest = KModelBase.KPageRequest.newBuilder().setPageIndex(pageIndex).setPageSize(15).build();
                KModelRecipel.CSSearchRecipelBook command = null;
                if (pageType == 0 || pageType == 4) {
                    command = KModelRecipel.CSSearchRecipelBook.newBuilder()
                            .setKey(key)
                            .setPageRequest(pageRequest)
                            .build();
                } else if (pageType == 1) {
                    Logger.debug(TAG, "handleRecipelContentData() load", recipelId);
                    command = KModelRecipel.CSSearchRecipelBook.newBuilder()
                            .setKey(key)
                            .setPageRequest(pageRequest)
                            .setBookId(recipelId)
                            .build();
                } else if (pageType == 3) {
                    command = KModelRecipel.CSSearchRecipelBook.newBuilder()
                            .setKey(key)
                            .setPageRequest(pageRequest)
                            .build();
                }
                NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSSearchRecipelBook, command, true, new NetworkCallback() {
                    @Override
                    public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode,
                                         String dataRetString, GeneratedMessage msg) {
                        if (retCode == 0 && dataRetCode == 0 && msg != null) {
                            KModelRecipel.SCSearchRecipelBook response = (KModelRecipel.SCSearchRecipelBook) msg;
                            KModelBase.KPage page = response.getPage();
                            final int totalCount = page.getTotalCount();
                            ByteString bytes = page.getList();
                            KModelRecipel.KListRecipelBook listRecipelBook = null;
                            try {
                                listRecipelBook = KModelRecipel.KListRecipelBook.parseFrom(bytes);
                            } catch (InvalidProtocolBufferException e) {
                                Logger.error(TAG, "handleRecipelContentData() load", e.toString());
                                e.printStackTrace();
                            }
                            final KModelRecipel.KListRecipelBook books = listRecipelBook;
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // The load indicator is stopped before the stale-key check, so
                                    // it also stops when the page is dropped.
                                    recipelListView.finishLoad();
                                    // A page for a keyword that is no longer current is dropped.
                                    if (!key.equals(keyword)) {
                                        return;
                                    }
                                    searchTotalCount = totalCount;
                                    searchPageIndex = pageIndex;
                                    // Appends to the existing pages. The items are then rebuilt
                                    // from the whole list, so the adapter grows by this page.
                                    searchDataList.addAllToTail(books.getListList());
                                    final ArrayList<RecipeItem> items = createRecipelItems(searchDataList, new ItemIconClickListener(), itemClickListener);
                                    Logger.info(TAG, "handleRecipelContentData() load", items.size(), searchTotalCount);
                                    refreshRecipelList(items);
                                    updateListVisibility();

                                    if (items.size() < searchTotalCount) {
                                        recipelListView.setResultType(1);
                                    } else {
                                        recipelListView.setResultType(2);
                                    }
                                }
                            }));
                        } else {
                            // A failed load-more keeps the current items and page index, and sets
                            // result type 1.
                            Logger.error(TAG, "handleRecipelContentData() load failed");
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    recipelListView.finishLoad();
                                    recipelListView.setResultType(1);
                                    updateListVisibility();
                                }
                            }));
                        }
                    }
                });
            }
        }, false);
    }

    /**
     * Wraps each non-null book in a RecipeItem that carries the page mode, select mode and both
     * listeners. Null entries are only logged and skipped, so the returned list can be shorter
     * than the book list.
     */
    private ArrayList<RecipeItem> createRecipelItems(ZYJData.RecipelBookList dataList,
                                                     NTRecipeContentItemView.RecipelClickListener iconClickListener,
                                                     ItemClickListener clickListener) {
        ArrayList<RecipeItem> items = new ArrayList<RecipeItem>();
        ArrayList<KModelRecipel.KRecipelBook> books = dataList.getList16();
        int size = books.size();
        Logger.debug(TAG, "changeToModeRecipeContentList()", size);
        for (int i = 0; i < size; i++) {
            KModelRecipel.KRecipelBook book = books.get(i);
            if (book == null) {
                Logger.debug(TAG, "changeToModeRecipeContentList() null");
            } else {
                RecipeItem item = new RecipeItem(book, iconClickListener, pageType, selectMode);
                item.setItemClickListener(clickListener);
                items.add(item);
            }
        }
        Logger.debug(TAG, "changeToModeRecipeContentList() end", items.size());
        return items;
    }

    /**
     * Reads keyword when it runs rather than when it is posted, so the delayed search always uses
     * the latest text.
     */
    class SearchRunnable implements Runnable {
        private SearchRunnable() {
        }

        @Override
        public void run() {
            searchRecipels(keyword);
        }
    }

    /**
     * Handler() binds to the looper of the thread that builds the page. searchTask is posted and
     * removed only through this handler.
     */
    private Handler handler = new Handler();
    private SearchRunnable searchTask = new SearchRunnable();

    /**
     * Handles a tap on a result or history row. In modes 0 and 4 it first records the book in
     * history, then either returns the book or opens its detail screen.
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel item, int position) {
            RecipeItem rItem = (RecipeItem) item;
            KModelRecipel.KRecipelBook selBook = rItem.getBook();
            if (selBook == null) {
                Logger.error(TAG, "onClick() IItemClickListener null");
                return;
            }
            if (pageType == 0 || pageType == 4)
                RecipelEngine.getInstance().addRecipelBookHistory(selBook, null);

            if (selectMode) {
                // Hides the keyboard before finishing, so it does not stay open over the calling
                // screen.
                ImageUtils2.hideSoftInput(context, searchBar.getSearchEdit());
                Intent intent = new Intent();
                // The same extras are sent back from onActivityResult, so the caller gets the same
                // shape of result either way.
                intent.putExtra("select.recipel.type", 1);
                intent.putExtra("KRecipelBook", selBook);
                getBaseActivity().setResult(Activity.RESULT_OK, intent);
                getBaseActivity().finish();
            } else {
                Intent intent = new Intent(context, RecipeContentDetailActivity.class);
                intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                intent.putExtra("recipe.book.content.info", selBook);
                intent.putExtra("select.mode", selectMode);
                // Request code 1 is the one onActivityResult checks before passing the chosen book
                // back.
                ActivityUtil.startActivityResult(getBaseActivity(), intent, 1);
            }
        }
    };

    /**
     * Handles a tap on an item's icon. It fetches the full book and then opens the record editor
     * for it.
     */
    class ItemIconClickListener implements NTRecipeContentItemView.RecipelClickListener {
        private ItemIconClickListener() {
        }

        @Override
        public void onRecipelClick(KModelRecipel.KRecipelBook rb) {
            Logger.info(TAG, "itemIconClick()", rb.getBookName(), rb.getName(),
                    rb.getMethod(), rb.getDrugItemsCount(),
                    rb.getContent(), rb.getUseMethod().getContent());

            fetchRecipelDetail(rb);
        }
    }

    private void fetchRecipelDetail(KModelRecipel.KRecipelBook rb) {
        Logger.debug(TAG, "fetchRecipeContentDetailInfo()");
        // Only the book id is sent. The editor is opened with the id from the response, not from
        // the tapped item.
        KModelRecipel.CSGetRecipelBook command = KModelRecipel.CSGetRecipelBook.newBuilder().setId(rb.getId()).build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetRecipelBook, command, false, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode,
                                 String dataRetString, GeneratedMessage msg) {
                Logger.debug(TAG, "onFinish", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode,
                        "dataRetCode", dataRetCode, "dataRetString",
                        dataRetString);
                // On failure the icon tap only logs, and no screen is opened.
                if (retCode == 0 && dataRetCode == 0 && msg != null) {
                    Logger.info(TAG, "fetchRecipeContentDetailInfo() succ");
                    final KModelRecipel.SCGetRecipelBook response = (KModelRecipel.SCGetRecipelBook) msg;
                    final KModelRecipel.KRecipelBook recipelBook = response.getRecipel();
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Logger.info(TAG, "fetchRecipeContentDetailInfo() succ",
                                    recipelBook.getId());
                            Intent intent = new Intent(context, EditRecipelRecordActivity.class);
                            intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                            intent.putExtra("KRecipelRecordId", recipelBook.getId());
                            // The editor is always opened with type.page 0, whatever mode this
                            // page is in.
                            intent.putExtra("type.page", 0);
                            ActivityUtil.startActivity2(context, intent);
                        }
                    }));
                } else {
                    Logger.error(TAG, "书目处方详情获取失败");
                    return;
                }
            }
        });
        Logger.debug(TAG, "fetchRecipeContentDetailInfo() done");
    }

    /**
     * Set in init from the intent's "select.mode" extra. Each RecipeItem is also given it when
     * built.
     */
    private boolean selectMode = false;

    /**
     * The search results are always hidden here. In mode 3 the popular list is shown only when it
     * holds items.
     */
    private void updateAllDiscussionVisibility() {
        if (allDiscussionItems.size() == 0) {
            recipelListView.setVisibility(View.GONE);
            if (pageType == 3)
                allDiscussionListView.setVisibility(View.GONE);
        } else {
            recipelListView.setVisibility(View.GONE);
            if (pageType == 3)
                allDiscussionListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The no-data text and the result list are never both visible. In modes 0 and 4, showing
     * results also hides history.
     */
    private void updateListVisibility() {
        if (recipelItems.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            recipelListView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.GONE);
            recipelListView.setVisibility(View.VISIBLE);
            if (pageType == 0 || pageType == 4)
                historyListView.setVisibility(View.GONE);
        }
    }

    /**
     * Passing null clears the results. In both cases the adapter is told the data changed.
     */
    private void refreshRecipelList(List<RecipeItem> items) {
        recipelItems.clear();
        if (items != null) {
            Logger.info(TAG, "refreshDataMode()", items.size());
            recipelItems.addAll(items);
        }
        recipelAdapter.notifyDataSetChanged();
    }

    private void refreshHistoryList(List<RecipeItem> items) {
        historyItems.clear();
        if (items != null) {
            Logger.info(TAG, "refreshHistoryDataMode()", items.size());
            historyItems.addAll(items);
        }
        historyAdapter.notifyDataSetChanged();
    }

    private void refreshAllDiscussionList(List<RecipeItem> items) {
        allDiscussionItems.clear();
        if (items != null) {
            Logger.info(TAG, "refreshAllDiscussionDataMode()", items.size());
            allDiscussionItems.addAll(items);
        }
        allDiscussionAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the keyboard on any touch of a list. Returning false lets the list still handle
     * scrolling and clicks.
     */
    class ListTouchListener implements View.OnTouchListener {
        private ListTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ImageUtils2.hideSoftInput(context, searchBar.getSearchEdit());
            return false;
        }
    }

    /**
     * The dialog is created once, but both buttons are set again on each show. Deleting clears the
     * history through historyLoadListener, so the list is rebuilt from whatever the engine
     * returns.
     */
    private void showDeleteHistoryDialog() {
        Logger.debug(TAG, "showDeleteTipsDialog()");
        if (deleteDialog == null) {
            deleteDialog = new CommonDialog(context);
        }

        deleteDialog.setTitleIcon(-1);
        deleteDialog.setMessage("删除搜索历史？");
        deleteDialog.setButtonTwo("删除", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDeleteDialog();
                RecipelEngine.getInstance().clearRecipelBookHistory(historyLoadListener);
            }
        });
        deleteDialog.setButtonOne("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDeleteDialog();
            }
        });
        deleteDialog.show();
    }

    private void dismissDeleteDialog() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data is handled. Other request codes are ignored.
        if (Activity.RESULT_OK == resultCode && data != null) {
            Logger.debug(TAG, "onActivityResult()");
            if (requestCode == 1) {
                // The book chosen on the detail screen is returned to this page's caller, and this
                // page then closes.
                KModelRecipel.KRecipelBook recipelBook = (KModelRecipel.KRecipelBook) data.getExtras().get("KRecipelBook");
                Intent intent = new Intent();
                intent.putExtra("select.recipel.type", 1);
                intent.putExtra("KRecipelBook", recipelBook);
                getBaseActivity().setResult(Activity.RESULT_OK, intent);
                getBaseActivity().finish();
            }
        }
    }

    /**
     * Runs on every text change of the search box. Only afterTextChanged does any work.
     */
    public class KeywordTextWatcher implements TextWatcher {

        public void afterTextChanged(Editable arg0) {
            String key = arg0.toString();
            Logger.debug(TAG, "key", key);
            // The empty-text branches mirror onSearch. In mode 1, an empty key falls through to
            // the final branch and schedules a search like any other text.
            if (StringUtils.isEmpty(key) && (pageType == 0 || pageType == 4)) {
                handler.removeCallbacks(searchTask);
                searchBar.getRightListenIcon().setVisibility(View.VISIBLE);
                refreshRecipelList((List<RecipeItem>) null);
                hideResultViews();
                RecipelEngine.getInstance().loadRecipelBookHistory(historyLoadListener);
            } else if (StringUtils.isEmpty(key) && pageType == 3) {
                handler.removeCallbacks(searchTask);
                searchBar.getRightListenIcon().setVisibility(View.VISIBLE);
                refreshRecipelList((List<RecipeItem>) null);
                updateAllDiscussionVisibility();
            } else {
                // Hides the right icon while text is present. The idle branches above show it
                // again.
                searchBar.getRightListenIcon().setVisibility(View.GONE);
                // Same clearing as in onSearch, so searchDataList starts empty for a new keyword.
                searchDataList.clear();
                hideListViews();
                keyword = key;
                handler.removeCallbacks(searchTask);
                // The same 500 ms delay as onSearch, so fast typing results in one search for the
                // final text.
                handler.postDelayed(searchTask, 500);
            }
        }

        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }
    }
}
