/*
 * Shows a paged list of recipe books. It starts in a "popular" mode and switches to keyword search
 * as the user types in the title bar's search field. The list's refresh and load-more listeners
 * are swapped between the two modes: bindRefreshListeners installs the popular requests, and
 * searchRecipes installs search requests bound to the current keyword. Each network reply is
 * parsed into recipeStore, which is cleared for page 0 and appended to for later pages.
 * buildRecipeItems then turns the store into list items, which are pushed into the adapter on the
 * UI thread. currentPage and recipeStore are shared by both modes, and an event observer replaces
 * an updated book in the store and rebuilds the list.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelRecipel;
import cyviro.model.KModelTopic;

import uilib.components.item.NTRecipeContentItemView;
import uilib.components.list.NTRefreshListView;

public class RecipeSearchFragment extends BasePage {

    /**
     * A no-op book click listener handed to every RecipeItem built here; item clicks are handled
     * through itemClickListener instead.
     */
    class EmptyRecipeCallback implements NTRecipeContentItemView.RecipelClickListener {
        private EmptyRecipeCallback() {
        }

        /**
         * Does nothing, so a click routed to this listener has no effect.
         */
        @Override
        public void onRecipelClick(KModelRecipel.KRecipelBook book) {

        }
    }


    SearchTitleBar searchTitleBar;

    private NTRefreshListView recipeListView;
    private ItemListAdapter recipeAdapter;

    private LoadingDialog loadingDialog;

    /**
     * Backing list given to the adapter in initListView; refreshRecipeList clears and refills it
     * from freshly built items.
     */
    private List<BaseItemModel> recipeItems = new java.util.ArrayList<BaseItemModel>();
    /**
     * Accumulates the books of every page loaded in the current mode; the page 0 handlers clear
     * it, and the load-more handlers append to it.
     */
    private ZYJData.RecipelBookList recipeStore = new ZYJData.RecipelBookList();
    /**
     * Written from each reply's KPage total; the shown code stores it but does not read it back.
     */
    private int totalCount = 0;
    /**
     * Index of the last page loaded successfully; page 0 replies reset it and load-more requests
     * ask for currentPage + 1.
     */
    private int currentPage = 0;

    public RecipeSearchFragment(Context context) {
        super(context, R.layout.layout_all_attention);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // Builds the search title bar with its hint and action text, then wires the text watcher,
        // the search action and the right-hand icon.
        searchTitleBar = new SearchTitleBar(context, "输入处方名称", "搜索");
        searchTitleBar.setLeftTopBackground(R.drawable.icon_search_back);
        // Every edit to the search field runs SearchTextWatcher, which switches the list between
        // popular and search modes.
        searchTitleBar.getSearchEdit().addTextChangedListener(new SearchTextWatcher());
        searchTitleBar.setSearchListener(new SearchTitleBar.SearchListener() {
            @Override
            public void onSearch(String keyword) {
                // Empty and whitespace-only input are rejected here, matching the isBlank check in
                // searchRecipes.
                if (StringUtils.isBlank(keyword)) {
                    ToastUtil.show(context, "请输入关键字哦！");
                    return;
                }
                // The dialog is shown before searchRecipes installs the search listeners; the
                // network callbacks are what hide it again.
                showLoading();
                searchRecipes(keyword);
            }
        });
        searchTitleBar.getTitleBar().setBackgroundResource(R.drawable.et_search_edittext_bg);
        searchTitleBar.setRightTextStyle(R.color.black, 16);
        searchTitleBar.getTitleContainer().setBackgroundColor(context.getResources().getColor(R.color.white));
        searchTitleBar.getRightListenIcon().setVisibility(View.VISIBLE);
        searchTitleBar.getRightListenIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the SearchManager pick flow; a picked key comes back through
                // searchCallback.onPick, which fills the search field.
                SearchManager.getInstance().start(searchCallback, getBaseActivity());
            }
        });
        return searchTitleBar;
    }

    /**
     * Creates the dialog lazily on first use and reuses it afterwards.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }
        loadingDialog.show();
    }

    /**
     * Does nothing when no dialog has been created or the dialog is not showing, so the callbacks
     * may call it unconditionally.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * keyword must be non-null because its length is read. Setting the text fires
     * SearchTextWatcher, which starts search mode for a non-empty keyword.
     */
    public void setSearchKeyword(final String keyword) {
        searchTitleBar.getSearchEdit().setText(keyword);
        // Puts the cursor after the last character, e.g. position 4 for a four-character keyword.
        searchTitleBar.getSearchEdit().setSelection(keyword.length());
    }

    @Override
    protected void init(Intent intent) {
        // setupViews looks up the list inside the inherited view, so it runs only after the base
        // init.
        super.init(intent);
        setupViews();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same event id that bookObserver checks. It must stay paired with the removal in
        // onDestroy.
        EventCenter.getInstance().addListener(10054, bookObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops bookObserver from receiving event 10054 after the page is destroyed.
        EventCenter.getInstance().remove(bookObserver);
    }


    /**
     * The list must exist before bindRefreshListeners attaches its listeners to it.
     */
    private void setupViews() {
        initListView();
        bindRefreshListeners();
    }

    /**
     * Configures the list view, adds a fixed header text and attaches the adapter over
     * recipeItems.
     */
    private void initListView() {
        this.recipeListView = (NTRefreshListView) SkinManager.findView(view, R.id.lv);
        this.recipeListView.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_gray_color)));
        this.recipeListView.setDividerHeight(1);
        this.recipeListView.setHeaderDividersEnabled(true);

        TextView headerView = new TextView(context);
        // dp is 10 dp converted to pixels; if it comes out as 20 px, the header gets 40 px left
        // and top padding and 20 px right and bottom padding.
        int dp = ImageUtils2.dpToPx(context, 10.0f);
        headerView.setPadding(2 * dp, 2 * dp, dp, dp);
        headerView.setText("热门处方");
        headerView.setTextColor(context.getResources().getColor(R.color.gray_77));
        headerView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.color.main_f8_color));
        // The header is added before setAdapter.
        this.recipeListView.addHeaderView(headerView);

        this.recipeListView.setFooterAndHeaderBackgoundColor(SkinManager.getInstance().getResources().getColor(R.color.main_f8_color));
        // The adapter is built over recipeItems, the same list that refreshRecipeList later clears
        // and refills.
        recipeAdapter = new ItemListAdapter(context, recipeItems, null);
        this.recipeListView.setVerticalScrollBarEnabled(false);
        this.recipeListView.setEnableElasticityScroll(false);
        this.recipeListView.setFocusable(false);
        this.recipeListView.setIsEnablePerformanceModel(true);
        this.recipeListView.setAdapter(recipeAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void bindRefreshListeners() {
        // Resets the load state before the popular-mode listeners replace any search-mode ones.
        recipeListView.resetLoadState();
        this.recipeListView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                requestPopRecipes();
            }
        });

        // Load-more in popular mode asks for the page after currentPage.
        this.recipeListView.setLoadListener(new NTRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                loadMorePopRecipes();
            }
        }, false);
    }


    /**
     * Fetches page 0 of popular recipes, 15 per page, and replaces the whole list with the result.
     */
    private void requestPopRecipes() {
        KModelBase.KPageRequest pageRequest = KModelBase.KPageRequest.newBuilder()
                .setPageIndex(0)
                .setPageSize(15)
                .build();
        KModelTopic.CSGetPopRecipels param = KModelTopic.CSGetPopRecipels.newBuilder()
                .setPageRequest(pageRequest)
                .build();
        NetworkCallback networkCallback = new NetworkCallback() {
            @Override
            public void onFinish(int reqId, final KCore.ECmd eCmd, final int resultCode,
                                 final int errCode, final String errStr, final GeneratedMessage data) {
                // Hiding the dialog is posted first, so it is dismissed on both success and
                // failure.
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                }));
                // A non-zero result or error code, or missing data, leaves the list unchanged and
                // only sets result type 0.
                if (resultCode != 0 || errCode != 0 || data == null) {
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            recipeListView.updateLastUpdateTime();
                            recipeListView.setResultType(0);
                        }
                    }));
                    return;
                }
                KModelTopic.SCGetPopRecipels result = (KModelTopic.SCGetPopRecipels) data;
                KModelBase.KPage kp = result.getPage();
                // A fresh first page resets paging, so the next load-more asks for page 1.
                totalCount = kp.getTotalCount();
                currentPage = 0;
                ByteString buf = kp.getList();
                KModelTopic.KListPopRecipel up = null;
                // The page body is a serialized list; if it cannot be parsed, the empty default
                // instance is used and the reply counts as an empty page.
                try {
                    up = KModelTopic.KListPopRecipel.parseFrom(buf);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    up = KModelTopic.KListPopRecipel.getDefaultInstance();
                }
                // Clearing before appending makes the store hold exactly this first page.
                recipeStore.clear();
                recipeStore.addAllToTail(up.getRecipelsList());
                final int count = up.getRecipelsList().size();
                // Mode 2 and the no-op book callback are passed the same way by every caller of
                // buildRecipeItems.
                final ArrayList<RecipeItem> list = buildRecipeItems(recipeStore,
                        new EmptyRecipeCallback(), itemClickListener, 2);
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(
                        new Runnable() {
                            @Override
                            public void run() {
                                refreshRecipeList(list);
                                recipeListView.updateLastUpdateTime();
                                // Result type follows the same rule in every handler: 0 when the
                                // list has no items, 1 when this reply held at least 15 books (a
                                // full page), otherwise 2. For example, 15 books give 1 and 7
                                // books give 2.
                                if (recipeItems.size() == 0) {
                                    recipeListView.setResultType(0);
                                    return;
                                } else {
                                    if (count != 0 && count >= 15) {
                                        recipeListView.setResultType(1);
                                        return;
                                    } else {
                                        recipeListView.setResultType(2);
                                        return;
                                    }
                                }
                            }
                        }));
            }
        };
        // The reply arrives later through networkCallback.onFinish; this method returns right
        // after sending.
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetPopRecipels, param, true, networkCallback);

    }


    /**
     * Blank keywords are ignored, so the list stays in whatever mode it was in.
     */
    private void searchRecipes(final String keyword) {
        if (StringUtils.isBlank(keyword)) {
            return;
        }
        // Resets the load state before search listeners replace the popular ones; every keystroke
        // with text reinstalls them for the new keyword.
        this.recipeListView.resetLoadState();
        // The search request is sent from onRefresh, so no request goes out until the list
        // triggers a refresh; keyword is captured for every later refresh.
        this.recipeListView.setRefreshListener(new NTRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Search page 0 uses the same page size of 15 as the popular list.
                KModelBase.KPageRequest pageRequest = KModelBase.KPageRequest.newBuilder()
                        .setPageIndex(0)
                        .setPageSize(15)
                        .build();
                KModelRecipel.CSSearchRecipelBook box = KModelRecipel.CSSearchRecipelBook.newBuilder()
                        .setKey(keyword)
                        .setPageRequest(pageRequest)
                        .build();
                NetworkCallback networkCallback = new NetworkCallback() {
                    @Override
                    public void onFinish(int reqId, final KCore.ECmd eCmd, final int resultCode,
                                         final int errCode, final String errStr, final GeneratedMessage data) {
                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        }));
                        if (resultCode != 0 || errCode != 0 || data == null) {
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    recipeListView.updateLastUpdateTime();
                                    recipeListView.setResultType(0);
                                }
                            }));
                            return;
                        }
                        KModelRecipel.SCSearchRecipelBook result = (KModelRecipel.SCSearchRecipelBook) data;
                        KModelBase.KPage kp = result.getPage();
                        // A new search result resets paging just as a popular refresh does.
                        totalCount = kp.getTotalCount();
                        currentPage = 0;
                        ByteString buf = kp.getList();
                        KModelRecipel.KListRecipelBook up = null;
                        try {
                            up = KModelRecipel.KListRecipelBook.parseFrom(buf);
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            up = KModelRecipel.KListRecipelBook.getDefaultInstance();
                        }
                        final int count = up.getListList().size();

                        // Clears the books of the previous mode or keyword before storing this
                        // search's first page.
                        recipeStore.clear();
                        recipeStore.addAllToTail(up.getListList());
                        final ArrayList<RecipeItem> list = buildRecipeItems(recipeStore,
                                new EmptyRecipeCallback(), itemClickListener, 2);
                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshRecipeList(list);
                                        recipeListView.updateLastUpdateTime();
                                        if (recipeItems.size() == 0) {
                                            recipeListView.setResultType(0);
                                            return;
                                        } else {
                                            if (count != 0 && count >= 15) {
                                                recipeListView.setResultType(1);
                                                return;
                                            } else {
                                                recipeListView.setResultType(2);
                                                return;
                                            }
                                        }
                                    }
                                }));
                    }
                };
                NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSSearchRecipelBook, box, true, networkCallback);
            }
        }, true);

        // Load-more in search mode repeats the captured keyword with the next page index.
        this.recipeListView.setLoadListener(new NTRefreshListView.OnLoadListener() {

            @Override
            public void onLoad() {
                // page is fixed when the request is built and committed to currentPage only on
                // success, so a failed load asks for the same page again.
                final int page = currentPage + 1;
                KModelBase.KPageRequest pageRequest = KModelBase.KPageRequest.newBuilder()
                        .setPageIndex(page)
                        .setPageSize(15)
                        .build();
                KModelRecipel.CSSearchRecipelBook box = KModelRecipel.CSSearchRecipelBook.newBuilder()
                        .setKey(keyword)
                        .setPageRequest(pageRequest)
                        .build();
                NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSSearchRecipelBook, box, true, new NetworkCallback() {
                    @Override
                    public void onFinish(int reqId, final KCore.ECmd eCmd, final int resultCode,
                                         final int errCode, final String errStr, final GeneratedMessage data) {
                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        }));
                        // On failure only the load indicator is finished; items and result type
                        // stay as they were.
                        if (resultCode != 0 || errCode != 0 || data == null) {
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    recipeListView.finishLoad();
                                }
                            }));
                            return;
                        }
                        KModelRecipel.SCSearchRecipelBook result = (KModelRecipel.SCSearchRecipelBook) data;

                        KModelBase.KPage kp = result.getPage();
                        totalCount = kp.getTotalCount();
                        // Records the page that just arrived, which the next load-more builds on.
                        currentPage = page;
                        ByteString buf = kp.getList();
                        KModelRecipel.KListRecipelBook up = null;
                        try {
                            up = KModelRecipel.KListRecipelBook.parseFrom(buf);
                        } catch (InvalidProtocolBufferException e) {
                            e.printStackTrace();
                            up = KModelRecipel.KListRecipelBook.getDefaultInstance();
                        }
                        // Appends without clearing, so the rebuilt list holds all search pages
                        // loaded so far.
                        recipeStore.addAllToTail(up.getListList());
                        final int count = up.getListList().size();
                        final ArrayList<RecipeItem> list = buildRecipeItems(recipeStore,
                                new EmptyRecipeCallback(), itemClickListener, 2);
                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshRecipeList(list);
                                        recipeListView.finishLoad();
                                        if (recipeItems.size() == 0) {
                                            recipeListView.setResultType(0);
                                            return;
                                        } else {
                                            if (count != 0 && count >= 15) {
                                                recipeListView.setResultType(1);
                                                return;
                                            } else {
                                                recipeListView.setResultType(2);
                                                return;
                                            }
                                        }
                                    }
                                }));
                    }
                });
            }
        }, false);
    }

    /**
     * Replaces recipeItems with list, or just empties it when list is null, then notifies the
     * adapter; callers run it on the UI thread.
     */
    private void refreshRecipeList(ArrayList<RecipeItem> list) {
        this.recipeItems.clear();
        if (list != null) {
            this.recipeItems.addAll(list);
        }
        this.recipeAdapter.notifyDataSetChanged();
    }


    /**
     * Opens the book stored as the item's tag; items without a tag are ignored.
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel item, int position) {
            // The tag is cast directly, so each item passed here must carry a KRecipelBook or null
            // as its tag.
            KModelRecipel.KRecipelBook book = (KModelRecipel.KRecipelBook) item.getTag();
            if (book == null) {
                return;
            }
            ActivityUtil2.openRecipeContent(context, book, 0);
        }
    };

    /**
     * Rebuilds one RecipeItem for each non-null book in store, in store order, each with the given
     * callback, view mode and click listener.
     */
    private ArrayList<RecipeItem> buildRecipeItems(ZYJData.RecipelBookList store,
                                                   NTRecipeContentItemView.RecipelClickListener callback,
                                                   ItemClickListener itemClickListener, int ContentViewMode) {
        ArrayList<RecipeItem> list = new ArrayList<RecipeItem>();
        // The store's books are read once through getList16 and iterated by index.
        ArrayList<KModelRecipel.KRecipelBook> copies = store.getList16();

        for (int i = 0, size = copies.size(); i < size; i++) {
            KModelRecipel.KRecipelBook book = copies.get(i);
            // Null entries are skipped, so the result can be shorter than the store.
            if (book != null) {
                RecipeItem item = new RecipeItem(book, callback, ContentViewMode, false);
                item.setRenderer(itemClickListener);
                list.add(item);
            }
        }

        return list;
    }

    /**
     * Only afterTextChanged acts; it switches modes from the full current text of the search
     * field.
     */
    public class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable edit) {
            String keyword = edit.toString();
            // An empty field shows the right-hand icon again and restores the popular-mode
            // listeners; the list items are left as they are until the next refresh.
            if (StringUtils.isEmpty(keyword)) {
                searchTitleBar.getRightListenIcon().setVisibility(View.VISIBLE);
                bindRefreshListeners();
            } else {
                // Any text hides the icon and installs search listeners for that exact text, even
                // whitespace, which searchRecipes then rejects as blank.
                searchTitleBar.getRightListenIcon().setVisibility(View.GONE);
                searchRecipes(keyword);
            }
        }
    }

    /**
     * Fetches the page after currentPage from the popular list and appends it to the store.
     */
    private void loadMorePopRecipes() {
        final int page = this.currentPage + 1;
        KModelBase.KPageRequest pageRequest = KModelBase.KPageRequest.newBuilder()
                .setPageIndex(page)
                .setPageSize(15)
                .build();
        KModelTopic.CSGetPopRecipels param = KModelTopic.CSGetPopRecipels.newBuilder()
                .setPageRequest(pageRequest)
                .build();
        NetworkCallback networkCallback = new NetworkCallback() {
            @Override
            public void onFinish(int reqId, final KCore.ECmd eCmd, final int resultCode,
                                 final int errCode, final String errStr, final GeneratedMessage data) {
                // Unlike the other handlers, this failure path never calls hideLoading; it
                // finishes the load and sets result type 0.
                if (resultCode != 0 || errCode != 0 || data == null) {
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            recipeListView.finishLoad();
                            recipeListView.setResultType(0);
                        }
                    }));
                    return;
                }
                KModelTopic.SCGetPopRecipels result = (KModelTopic.SCGetPopRecipels) data;
                KModelBase.KPage kp = result.getPage();
                totalCount = kp.getTotalCount();
                // currentPage advances only here, after a successful reply, keeping the page index
                // in step with what the store holds.
                currentPage = page;
                ByteString buf = kp.getList();
                KModelTopic.KListPopRecipel up = null;
                try {
                    up = KModelTopic.KListPopRecipel.parseFrom(buf);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    up = KModelTopic.KListPopRecipel.getDefaultInstance();
                }
                // Appends to the books already loaded so the rebuilt list keeps the earlier
                // popular pages.
                recipeStore.addAllToTail(up.getRecipelsList());
                final int count = up.getRecipelsList().size();
                final ArrayList<RecipeItem> list = buildRecipeItems(recipeStore,
                        new EmptyRecipeCallback(), itemClickListener, 2);
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(
                        new Runnable() {
                            @Override
                            public void run() {
                                refreshRecipeList(list);
                                recipeListView.finishLoad();
                                if (recipeItems.size() == 0) {
                                    recipeListView.setResultType(0);
                                    return;
                                } else {
                                    if (count != 0 && count >= 15) {
                                        recipeListView.setResultType(1);
                                        return;
                                    } else {
                                        recipeListView.setResultType(2);
                                        return;
                                    }
                                }
                            }
                        }));
            }
        };
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetPopRecipels, param, true, networkCallback);

    }

    // Holds the page weakly so a pending search callback does not keep it alive.
    static class WeakSearchCallback implements SearchManager.PickListener {
        /**
         * Cleared once the page is collected, after which both callbacks do nothing.
         */
        private final WeakReference<RecipeSearchFragment> activityRef;

        private WeakSearchCallback(RecipeSearchFragment activity) {
            activityRef = new WeakReference<RecipeSearchFragment>(activity);
        }

        /**
         * Empty keys are ignored. Otherwise the key is written into the search field, which runs
         * the text watcher and the search setup, and the loading dialog is shown.
         */
        @Override
        public void onPick(String key) {
            if (activityRef.get() != null && !StringUtils.isEmpty(key)) {
                activityRef.get().setSearchKeyword(key);
                activityRef.get().showLoading();
            }
        }

        @Override
        public void onError(String message) {
            if (activityRef.get() != null) {
                ToastUtil.show(activityRef.get().context, message);
            }
        }
    }

    /**
     * Created with the page itself as the weak referent and passed to SearchManager from the
     * right-icon click.
     */
    private WeakSearchCallback searchCallback = new WeakSearchCallback(this);

    /**
     * Keeps the list in step with book updates broadcast through EventCenter while the page is
     * registered.
     */
    private Observer bookObserver = new Observer() {
        @Override
        public void onNotify(Object publisher, int id, Object... params) {
            // Only this event id is handled, matching the registration in onCreate.
            if (id == 10054) {
                final KModelRecipel.KRecipelBook book = (KModelRecipel.KRecipelBook) params[0];
                // Swaps the updated book into the store, then rebuilds every item and refreshes
                // the list so the change shows.
                recipeStore.replace(book);
                ArrayList<RecipeItem> list = buildRecipeItems(recipeStore,
                        new EmptyRecipeCallback(), itemClickListener, 2);
                refreshRecipeList(list);
            }
        }
    };
}
