/*
 * Searches users by nickname and shows them as card rows in a pull-to-refresh list with load-more.
 * A submitted nickname opens the loading dialog and calls loadSearchResults, which binds the
 * refresh and load listeners to that text, and each edit of the box rebinds them. Both listeners
 * fetch on a ThreadPool task and pass the current pageIndex. dataCallback then posts to the UI
 * thread, where pageIndex is updated and the rows are replaced. Clicking a row or a card's avatar
 * opens that user's profile.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cyviro.core.KRegist;

import uilib.components.NTTextView;
import uilib.components.item.NTCardInfoItemView;
import uilib.components.list.NTRefreshListView;

/**
 * User search by nickname: requests go through DataListLoader.searchUsers and loadMoreUsers, and
 * replies come back through dataCallback.
 */
public class UserSearchPage extends BasePage {

    private NTRefreshListView listView;
    private ItemListAdapter adapter;
    private LinearLayout emptyView;
    private String searchText;

    private List<ListItem> items = new ArrayList<ListItem>();

    /**
     * Passed unchanged to searchUsers and loadMoreUsers; this class never reads it.
     */
    private ZYJData.UserIdList pageData = new ZYJData.UserIdList();
    /**
     * Written by dataCallback on the UI thread and read by the pool tasks in loadSearchResults as
     * the page to request.
     */
    private int pageIndex = 0;

    private DataListLoader.AListCallback dataCallback = new DataListLoader.AListCallback() {

        @Override
        public void onFansRefreshed(final int pageIndex, ZYJData.UserIdList pageData, final ArrayList<CardInfoItemModel> items, final int count, final int totalCount, final int pageSize) {

            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                @Override
                public void run() {
                    // After a refresh, pageIndex takes the reported count value rather than 0.
                    UserSearchPage.this.pageIndex = count;
                    hideLoading();
                    listView.updateLastUpdateTime();
                    // refreshItems gets (items, totalCount, pageSize) in the slots it names count
                    // and totalCount, so its end-of-list test compares the total with the page
                    // size. For example, a total of 30 with a page size of 20 gives result type 1.
                    refreshItems(items, totalCount, pageSize);
                }
            }));
        }

        @Override
        public void onFansLoaded(final int pageIndex, ZYJData.UserIdList pageData, final ArrayList<CardInfoItemModel> items, final int pageCount, final int totalCount, final int pageSize) {

            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                @Override
                public void run() {

                    // The page count from the loader becomes the page index passed to the next
                    // request.
                    UserSearchPage.this.pageIndex = pageCount;
                    listView.finishLoad();
                    refreshItems(items, totalCount, pageSize);

                }
            }));
        }
    };

    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(ListItem item, int index) {

            // Each row tag is expected to be a KUserId; a row with no tag does nothing.
            KRegist.KUserId userId = (KRegist.KUserId)item.getTag();
            if (userId == null) {
                return;
            }
            ActivityUtil.openUserInfo(context,userId);
        }
    };

    private LoadingDialog loadingDialog;

    /**
     * The dialog is created once on first use and reused afterwards. hideLoading dismisses it only
     * while it is showing.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this.context);
            loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public UserSearchPage(Context context) {
        super(context, R.layout.layout_case_list);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        screenBar = new SearchTitleBar(this.context, "输入昵称", "搜索");
        screenBar.setLeftTopBackground(R.drawable.icon_search_back);
        screenBar.getSearchEdit().addTextChangedListener(new UserSearchTextWatcher());

        screenBar.setSearchListener(new SearchTitleBar.SearchListener() {

            @Override
            public void onSearch(String keywords) {
                // A blank nickname only shows a toast: no loading dialog appears, and the
                // listeners keep their previous text.
                if (StringUtils.isBlank(keywords)) {
                    ToastUtil.show(UserSearchPage.this.context, "请输入关键字哦！");
                    return;
                }
                showLoading();
                loadSearchResults(keywords);
            }
        });

        screenBar.getTitleBar().setBackgroundResource(R.drawable.et_search_edittext_bg);
        screenBar.setRightTextStyle(R.color.black, 16);
        screenBar.getTitleContainer().setBackgroundColor(context.getResources().getColor(R.color.white));
        screenBar.getRightListenIcon().setVisibility(View.VISIBLE);

        screenBar.getRightListenIcon().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts SearchManager with the single searchCallback instance; any picked text
                // returns through onPick.
                SearchManager.getInstance().start(searchCallback, getBaseActivity());
            }
        });

        return screenBar;
    }

    public void setKeyword(String keyword) {
        // setText fires UserSearchTextWatcher, which rebinds the listeners to this text; the
        // cursor is then moved to the end. keyword must be non-null.
        screenBar.getSearchEdit().setText(keyword);
        screenBar.getSearchEdit().setSelection(keyword.length());
    }

    private SearchTitleBar screenBar;

    /**
     * Holds the page only weakly, so a callback kept by SearchManager does not keep the page
     * alive. Calls that arrive after the page is gone are dropped.
     */
    static class UserSearchCallback implements SearchManager.PickListener {

        private final WeakReference<UserSearchPage> pageRef;

        private UserSearchCallback(UserSearchPage page) {
            this.pageRef = new WeakReference<UserSearchPage>(page);
        }

        @Override
        public void onPick(String content) {
            if (pageRef.get() == null) {
                return;
            }

            // Blank picks are ignored. A non-blank pick is placed in the box, which rebinds the
            // search through the watcher, and the loading dialog is then shown.
            if (!StringUtils.isBlank(content)) {
                pageRef.get().setKeyword(content);
                pageRef.get().showLoading();
            }
        }

        @Override
        public void onError(String errInfo) {
            if (pageRef.get() != null) {
                ToastUtil.show(pageRef.get().context, errInfo);
            }
        }
    }

    /**
     * One callback per page, holding only a weak reference to it, is reused on every icon tap.
     */
    private UserSearchCallback searchCallback = new UserSearchCallback(this);

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void init(Intent intent) {
        super.init(intent);
        setupViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void setupViews() {
        bindListView();
    }

    private void bindListView() {
        emptyView = (LinearLayout) view.findViewById(R.id.consilialist_default_empty);
        listView = (NTRefreshListView) SkinManager.findView(view, R.id.consilia_list_view);
        adapter = new ItemListAdapter(context, items, null);
        listView.setVerticalScrollBarEnabled(false);
        listView.setEnableElasticityScroll(false);
        listView.setFocusable(false);
        listView.setDivider(SkinManager.getInstance().getResources().getDrawable(R.drawable.list_divider_padding));
        listView.setDividerHeight(1);
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(adapter);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterAndHeaderBackgoundColor(SkinManager.getInstance().getResources().getColor(R.color.main_f8_color));
        ((NTTextView) SkinManager.findView(view, R.id.hint_tv)).setText("暂无数据");
        // The list starts hidden until refreshItems receives results.
        listView.setVisibility(View.GONE);
    }

    /**
     * Null or empty results show the empty view but keep the old rows in this.items. Otherwise the
     * rows are replaced in full, and result type 2 is set when count is 0 or below totalCount,
     * else 1.
     */
    private void refreshItems(List<CardInfoItemModel> items, int count, int totalCount) {
        if (items == null || items.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            this.items.clear();
            this.items.addAll(items);
            adapter.notifyDataSetChanged();
            if (count == 0 || count < totalCount) {
                listView.setResultType(2);
            } else {
                listView.setResultType(1);
            }
        }
    }

    public void loadSearchResults(final String keyword) {
        // Each call resets the load state and replaces both listeners, so later gestures use the
        // most recent text.
        listView.resetLoadState();
        listView.setRefreshListener(new NTRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh and load-more both run on ThreadPool tasks and both pass the current
                // pageIndex; they differ only in which loader method they call.
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {

                    @Override
                    public void run() {
                        DataListLoader.searchUsers(keyword, pageData, pageIndex, dataCallback, itemClickListener, cardClickListener);
                    }
                }, "onRefresh case"));
            }
        }, true);

        listView.setLoadListener(new NTRefreshListView.OnLoadListener() {

            @Override
            public void onLoad() {
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {

                    @Override
                    public void run() {
                        DataListLoader.loadMoreUsers(keyword, pageData, pageIndex, dataCallback, itemClickListener, cardClickListener);
                    }
                }, "onLoad case"));
            }
        }, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    NTCardInfoItemView.UserClickListener cardClickListener = new NTCardInfoItemView.UserClickListener(){ //点击头像事件 进入个人详情页

        @Override
        public void onUserClick(KRegist.KUserId kUserId) {
            ActivityUtil.openUserInfo(context,kUserId);
        }
    };

    // 根据输入框输入值的改变来过滤搜索

    public class UserSearchTextWatcher implements TextWatcher {
        // 输入框里面内容发生改变的时候回调的方法
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both branches rebind the search with the current text, even when it is empty. The
            // right icon shows only while the box is blank.
            String keyword = s.toString();
            if (StringUtils.isBlank(keyword)) {
                // 把输入的搜索字符串清理，重新放搜索
                screenBar.getRightListenIcon().setVisibility(View.VISIBLE);
                loadSearchResults(keyword);
            } else {
                screenBar.getRightListenIcon().setVisibility(View.GONE);
                loadSearchResults(keyword); // 在有文字的状态下也要进行搜索
            }
        }
    }

}
