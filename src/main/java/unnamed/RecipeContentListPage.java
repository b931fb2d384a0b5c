/*
 * Shows the recipes of one book as a pull-to-refresh, paged list and, in select mode, returns the
 * chosen recipe to the calling activity. init reads the title, book and select flag, then builds
 * the list and binds its listeners. The refresh and load listeners request pages of 15 for the
 * book id and parse the page bytes. They append the entries to recipelData, rebuild the rows from
 * it and swap them in on the UI thread. Clicks on rows and icons open the detail or edit screens,
 * or end the activity with a result; results from screens started with request code 1 are passed
 * back the same way.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.common.ThreadPool;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.EditRecipelRecordActivity;
import com.belnora.zyj.ui.activity.RecipeContentDetailActivity;
import com.belnora.zyj.ui.activity.SearchActivity;
import com.belnora.zyj.ui.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelRecipel;

import uilib.components.item.NTRecipeContentItemView;
import uilib.components.list.NTRefreshListView;
import uilib.frame.BaseActivity;

/**
 * @Description 书目处方列表界面
 */
public class RecipeContentListPage extends BasePage {
    private static final String TAG = "RecipeContentListPage";
    private String title;
    /**
     * Set in init. It must be non-null before initData and before either listener fires, since
     * each of them calls book.getId().
     */
    private KModelRecipel.KBook book;
    private KModelRecipel.KRecipelBook recipelBook;
    private NTRefreshListView listView;
    private ItemListAdapter adapter;
    private LoadingView loadingView;
    private TitleBar titleBar;
    private LoadingDialog dialog;
    /**
     * Row list shared with the adapter. refreshItems changes its contents in place, so the adapter
     * built in initListView sees every change without being rebuilt.
     */
    private List<ListItem> items = new ArrayList<ListItem>();
    private int totalCount = 0;
    /**
     * Index of the last page loaded. Refresh resets it to 0, and a load moves it to the requested
     * page only after a successful response.
     */
    private int pageIndex = 0;
    /**
     * Holds every entry parsed from every response. Rows are rebuilt from this whole list each
     * time, not from the newest page alone.
     */
    private ZYJData.RecipelBookList recipelData = new ZYJData.RecipelBookList();
    /**
     * Chooses between picking a recipe for the caller (true) and browsing or editing (false). It
     * is passed on to the search, detail and row models.
     */
    private boolean selectMode = false;
    public RecipeContentListPage(Context context) {
        super(context, R.layout.layout_recipe_content_list);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // Only the one click listener passed here acts: it opens search limited to this book, with
        // the same select mode, under request code 1, so a pick made there reaches
        // onActivityResult.
        titleBar = new TitleBar(context, title, null, null, null, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1010);
                intent.putExtra("recipe.id", book.getId());
                intent.putExtra("type.page", 1);
                intent.putExtra("select.mode", selectMode);
                ActivityUtil.startActivityResult(getBaseActivity(), intent, 1);
            }
        }, null,null);
        return titleBar;
    }

    @Override
    protected void init(Intent intent) {
        // The inner show-id intent takes priority. The activity intent is read only when no title
        // came from it, and it then overwrites book and selectMode as well.
        if (getBaseActivity().getShowIdItent() != null) {
            Logger.d(TAG, "内部activity页面跳转");
            title=getBaseActivity().getShowIdItent().getExtras().getString("recipe.book.title");
            book=(KModelRecipel.KBook)getBaseActivity().getShowIdItent().getExtras().get("recipe.book.info");
            selectMode =  getBaseActivity().getShowIdItent().getExtras().getBoolean("select.mode");
        }
        if (title == null) {
            Logger.d(TAG, "外部activity页面跳转");
            title = getBaseActivity().getIntent().getExtras().getString("recipe.book.title");
            book = (KModelRecipel.KBook) getBaseActivity().getIntent().getExtras().get("recipe.book.info");
            selectMode =  getBaseActivity().getIntent().getExtras().getBoolean("select.mode");
        }
        // initViews runs after super.init and after book is read, because initData logs
        // book.getId().
        super.init(intent);
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    private void initViews() {
        loadingView = (LoadingView) view.findViewById(R.id.layout_loading_page_loading_view);
        initListView();
        initData();
    }

    /**
     * 述：initListView
     */
    private void initListView() {
        Logger.d(TAG, "initListView()");
        listView = (NTRefreshListView) view.findViewById(R.id.lv_recipe_content);
        adapter = new ItemListAdapter(context, items, null);
        listView.setVerticalScrollBarEnabled(false);
        listView.setEnableElasticityScroll(false);
        listView.setFocusable(false);
        listView.setDivider(SkinManager.getInstance().getDrawable(R.drawable.line_heng_sx_up));
        listView.setDividerHeight(1);
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(adapter);
    }

    private void initData(){
        // Throws if init found no book, since getId is called without a null check.
        Logger.d(TAG, "initData()", book.getId());
        // No request is sent here. Data arrives only when the list itself fires its refresh or
        // load listener.
        bindRefreshListeners();
    }

    public void showLoadingState(int retCode, int dataRetCode, String dataRetString) {
        LoadingDialogHelper.showError(loadingView, retCode, dataRetCode, dataRetString,new LoadingDialogHelper.RetryCallback() {
            @Override
            public void onRetry() {

            }
        });
    }

    /**
     * 述：绑定刷新监听
     */
    private void bindRefreshListeners() {
        listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always asks for page 0 with 15 entries, whatever pages were loaded
                // before.
                KModelBase.KPageRequest request = KModelBase.KPageRequest.newBuilder().setPageIndex(0).setPageSize(15).build();
                KModelRecipel.CSGetRecipelListByBook recipeRequest = KModelRecipel.CSGetRecipelListByBook.newBuilder().setFetchInfo(request).setBookId(book.getId()).build();
                NetworkEngine.getInstance().sendRequest(KCore.ECmd.Cmd_CSGetRecipelListByBook, recipeRequest, true, new NetworkCallback() {
                    @Override
                    public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString,
                                         GeneratedMessage itemData) {
                        if (retCode == 0 && dataRetCode == 0 && itemData != null) {
                            KModelRecipel.SCGetRecipelListByBook dataRes = (KModelRecipel.SCGetRecipelListByBook) itemData;
                            KModelBase.KPage page = dataRes.getPage();
                            totalCount = page.getTotalCount();
                            // Resets paging so the next load asks for page 1.
                            pageIndex = 0;
                            ByteString bs = page.getList();
                            KModelRecipel.KListRecipelBook recipeList = null;
                            try {
                                recipeList = KModelRecipel.KListRecipelBook.parseFrom(bs);
                            } catch (InvalidProtocolBufferException e) {
                                Logger.e(TAG, "handleRecipelContentData() refresh", e.toString());
                                e.printStackTrace();
                                // An unparsable list falls back to the empty default. count then
                                // becomes 0 and the list is marked as having nothing more.
                                recipeList = KModelRecipel.KListRecipelBook.getDefaultInstance();
                            }
                            final int count = recipeList.getListList().size();
                            // Appends without clearing recipelData, so the page-0 entries are
                            // added after any entries already held.
                            recipelData.addAllToTail(recipeList.getListList());
                            // Rows are built on the callback thread. Only the swap into items and
                            // the list-view calls run on the UI thread.
                            final ArrayList<RecipeItem> recipelItems = buildItems(recipelData, new IconClickListener(), itemClickListener);
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                public void run() {
                                    refreshItems(recipelItems);
                                    listView.updateLastUpdateTime();
                                    listView.finishLoad();
                                    // a full page means more data may follow
                                    if (count == 0 || count < 15) {
                                        listView.setResultType(2);
                                    } else {
                                        listView.setResultType(1);
                                    }
                                }
                            }));
                        } else {
                            Logger.e(TAG, "handleRecipelContentData() refresh failed");
                            // Copied into finals so the UI-thread runnable can read them.
                            final int failRetCode = retCode;
                            final int failDataRetCode = dataRetCode;
                            final String failDataRetString = dataRetString;
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                public void run() {
                                    listView.finishLoad();
                                    titleBar.showProgress(false);
                                    // The error is shown through loadingView. Its retry callback
                                    // does nothing.
                                    showLoadingState(failRetCode, failDataRetCode, failDataRetString);
                                }
                            }));
                        }
                    }
                });
            }
        });

        listView.setLoadListener(new NTRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Computed from the current pageIndex, which changes only on success. If pageIndex
                // is 2, this asks for page 3; if that fails, pageIndex stays 2 and the next load
                // asks for page 3 again.
                final int nextPage = pageIndex + 1;
                KModelBase.KPageRequest request = KModelBase.KPageRequest.newBuilder().setPageIndex(nextPage).setPageSize(15).build();
                KModelRecipel.CSGetRecipelListByBook recipeRequest = KModelRecipel.CSGetRecipelListByBook.newBuilder().setFetchInfo(request).setBookId(book.getId()).build();
                NetworkEngine.getInstance().sendRequest(KCore.ECmd.Cmd_CSGetRecipelListByBook, recipeRequest, true, new NetworkCallback() {
                    @Override
                    public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString,
                                         GeneratedMessage itemData) {
                        if (retCode == 0 && dataRetCode == 0 && itemData != null) {
                            KModelRecipel.SCGetRecipelListByBook dataRes = (KModelRecipel.SCGetRecipelListByBook) itemData;
                            KModelBase.KPage page = dataRes.getPage();
                            totalCount = page.getTotalCount();
                            pageIndex = nextPage;
                            ByteString bs = page.getList();
                            KModelRecipel.KListRecipelBook recipeList = null;
                            try {
                                recipeList = KModelRecipel.KListRecipelBook.parseFrom(bs);
                            } catch (InvalidProtocolBufferException e) {
                                // Same fallback as in refresh: a parse failure yields an empty
                                // page, which ends loading with type 2.
                                Logger.e(TAG, "handleRecipelContentData() refresh", e.toString());
                                e.printStackTrace();
                                recipeList = KModelRecipel.KListRecipelBook.getDefaultInstance();
                            }
                            final int count = recipeList.getListList().size();
                            recipelData.addAllToTail(recipeList.getListList());
                            final ArrayList<RecipeItem> recipelItems = buildItems(recipelData, new IconClickListener(), itemClickListener);
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                public void run() {
                                    refreshItems(recipelItems);
                                    listView.finishLoad();
                                    if (count == 0 || count < 15) {
                                        listView.setResultType(2);
                                    } else {
                                        listView.setResultType(1);
                                    }
                                }
                            }));
                        } else {
                            Logger.e(TAG, "handleRecipelContentData() load failed");
                            // The toast is shown from the network callback directly, outside the
                            // UI-thread runnable below.
                            ToastUtil.show(context, "刷新失败，请重试(" + retCode + "," + dataRetCode + "," + dataRetString + ")");
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                public void run() {
                                    listView.finishLoad();
                                    // A failed load marks the list as finished (type 2), so it
                                    // does not keep asking for more.
                                    listView.setResultType(2);
                                }
                            }));
                        }
                    }
                });
            }
        }, false);
    }


    /**
     * Turns each non-null entry of getList16, in order, into a RecipeItem with the icon listener,
     * the constant 1 and the current selectMode. Null entries are skipped, so the result can be
     * shorter than the source list. Each row gets itemClickListener for taps on the row itself.
     */
    private  ArrayList<RecipeItem> buildItems(ZYJData.RecipelBookList recipelBookList, NTRecipeContentItemView.RecipelClickListener iconListener, ItemClickListener itemClickListener) {
        ArrayList<RecipeItem> result = new ArrayList<RecipeItem>();
        ArrayList<KModelRecipel.KRecipelBook> recipelBooks = recipelBookList.getList16();
        int size = recipelBooks.size();
        Logger.d(TAG, "changeToModeRecipelCotentList()", size);
        for (int i = 0; i < size; i++) {
            KModelRecipel.KRecipelBook moder = recipelBooks.get(i);
            if (moder == null) {
                Logger.d(TAG, "changeToModeRecipelCotentList() null");
                continue;
            }

            RecipeItem item = new RecipeItem(moder, iconListener, 1, selectMode);
            item.setRenderer(itemClickListener);
            result.add(item);
        }
        Logger.d(TAG, "changeToModeRecipelCotentList() end", result.size());
        return result;
    }

    /**
     * 刷新处方列表
     */
    private void refreshItems(List<RecipeItem> items) {
        // The list is cleared first, so a null argument leaves the list empty rather than
        // unchanged.
        this.items.clear();
        if (items!=null) {
            Logger.d(TAG, "refreshDataMode()",items.size());
            this.items.addAll(items);
        }
        // Must follow the in-place change so the list view redraws from the new contents.
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled screens and results without data are ignored.
        if (Activity.RESULT_OK != resultCode || intent == null) {
            return;
        } else {
            Logger.d(TAG, "onActivityResult()");
            // Code 1 is the request code used by search, by the detail screen opened from a row
            // click and by the select-mode icon click.
            if (requestCode == 1) {
                // pass the recipe chosen on the detail/search page back to the caller
                KModelRecipel.KRecipelBook recipe=(KModelRecipel.KRecipelBook)intent.getExtras().get("KRecipelBook");
                Intent backIntent = new Intent();
                backIntent.putExtra("select.recipel.type", 1);
                backIntent.putExtra("KRecipelBook", recipe);
                // Finishing right after setResult hands the recipe back to whatever started this
                // page.
                getBaseActivity().setResult(Activity.RESULT_OK, backIntent);
                getBaseActivity().finish();
            }
        }
    }

    /**
     * In select mode it opens the detail screen for a result, so a pick there comes back through
     * onActivityResult. Otherwise it opens the edit screen by record id, with type.page 0, and
     * expects no result.
     */
    class IconClickListener implements NTRecipeContentItemView.RecipelClickListener {
        private IconClickListener() {
        }

        @Override
        public void onRecipelClick(KModelRecipel.KRecipelBook recipelContent) {
            Logger.d(TAG, "itemIconClick()");
            if(selectMode){
                Intent intent = new Intent(context, RecipeContentDetailActivity.class);
                intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                intent.putExtra("recipe.book.content.info", recipelContent);
                intent.putExtra("select.mode",selectMode);
                ActivityUtil.startActivityResult(getBaseActivity(), intent, 1);
            }else{
                Intent intent = new Intent(context, EditRecipelRecordActivity.class);
                intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                intent.putExtra("KRecipelRecordId", recipelContent.getId());
                intent.putExtra("type.page", 0);
                ActivityUtil.startActivity2(context,intent);
            }

        }
    }

    private void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Used when a row is tapped in select mode. It requests the record by id and, on success,
     * finishes the activity with result type 1 and the KRecipelBook that was passed in; the
     * fetched record is only logged. On failure it only logs, and the page stays open.
     */
    private void fetchRecipeDetail(final KModelRecipel.KRecipelBook recipelBook) {
        Logger.d(TAG, "fetchRecipeContentDetailInfo()");
        KModelRecipel.CSGetRecipelBook recipelRequest = KModelRecipel.CSGetRecipelBook.newBuilder().setId(recipelBook.getId())
                .build();
        NetworkEngine.getInstance().sendRequest(KCore.ECmd.Cmd_CSGetRecipelBook, recipelRequest, false, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode,
                                 String dataRetString, GeneratedMessage itemData) {
                Logger.d(TAG, "onFinish", "seqNo", seqNo, "cmdId", cmdId,
                        "retCode", retCode, "dataRetCode", dataRetCode,
                        "dataRetString", dataRetString);
                if (retCode == 0 && dataRetCode == 0 && itemData != null) {
                    Logger.i(TAG, "fetchRecipeContentDetailInfo() Succ");
                    KModelRecipel.SCGetRecipelBook dataRes = (KModelRecipel.SCGetRecipelBook) itemData;
                    final KModelRecipel.KRecipelBook recipel = dataRes.getRecipel();
                    // The result is set and the activity finished on the UI thread, not on the
                    // network callback thread.
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Logger.i(TAG, "fetchRecipeContentDetailInfo() succeed", recipel.getId());
                            Intent backIntent = new Intent();
                            backIntent.putExtra("select.recipel.type", 1);
                            backIntent.putExtra("KRecipelBook", recipelBook);
                            getBaseActivity().setResult(Activity.RESULT_OK, backIntent);
                            getBaseActivity().finish();
                        }
                    }));
                } else {
                    Logger.e(TAG,"书目处方详情获取失败");
                }
            }
        });
        Logger.d(TAG, "fetchRecipeContentDetailInfo() done");
    }

    /**
     * Row taps whose row has no book are logged and ignored. In select mode the tap fetches the
     * record and returns it. Otherwise it opens the detail screen under request code 1, so a pick
     * made there still comes back through onActivityResult.
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {

        @Override
        public void onClick(BaseItemModel listItem, int position) {
            KModelRecipel.KRecipelBook recipelBook = ((RecipeItem) listItem).getBook();
            if (recipelBook == null) {
                Logger.e(TAG, "onClick() IItemClickListener null");
            } else {
                if (selectMode) {
                    fetchRecipeDetail(recipelBook);
                } else {
                    Intent intent = new Intent(context, RecipeContentDetailActivity.class);
                    intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                    intent.putExtra("recipe.book.content.info", recipelBook);
                    intent.putExtra("select.mode", selectMode);
                    ActivityUtil.startActivityResult(getBaseActivity(), intent, 1);
                }
            }
        }
    };
}
