/*
 * Shows a refreshable list of user cards loaded in pages through DataListLoader, with
 * loadFriends/refreshFriends for FROM_TYPE_1 and loadFans/refreshFans for FROM_TYPE_2.
 * createTitleBar reads select.mode, v2 and EFromType from the launching intent. init reads the
 * user name before binding views and installing the refresh and load listeners. Loader tasks run
 * through ThreadPool and report to dataListener, which records pageIndex and posts showList to the
 * UI thread to refill the shared items list. In FROM_TYPE_1 select mode the title is a search bar
 * whose edits reload by name, and a tapped user goes back to the caller unless v2 is set.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.AddFriendsActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cyviro.core.KRegist;

import uilib.components.NTTextView;
import uilib.components.item.NTCardInfoItemView;
import uilib.components.list.NTRefreshListView;

/**
 * 关注/粉丝列表界面
 */
public class ConsiliaListFragment extends BasePage {

    /**
     * Entry types read from the EFromType extra. FROM_TYPE_1 loads through the friend loaders and
     * allows select mode, and FROM_TYPE_2 loads through the fan loaders. Any other value,
     * FROM_TYPE_3 included, installs no loader listeners.
     */
    public static final int FROM_TYPE_1 = 1;

    public static final int FROM_TYPE_2 = 2;
    public static final int FROM_TYPE_3 = 3;


    private LinearLayout emptyView;

    private NTRefreshListView listView;
    private ItemListAdapter listAdapter;
    private String userName;
    /**
     * Read from extra v1 in init and sent back as v1 when a user is picked.
     */
    private boolean fromHint;
    /**
     * 标识是关闭的显示
     */
    private boolean showCloseButton;
    private SearchTitleBar searchBar;

    private LoadingDialog loadingDialog;

    /**
     * The adapter receives this same list instance in bindViews, so showList clears and refills it
     * in place rather than replacing it.
     */
    private List<BaseItemModel> items = new ArrayList<>();
    private ZYJData.UserIdList dataHolder = new ZYJData.UserIdList();
    /**
     * Last page index reported by a loader callback. The refresh and load tasks read this field
     * when they run, so each call uses the most recent value.
     */
    private int pageIndex = 0;

    private DataListLoader.AListCallback dataListener = new DataListLoader.AListCallback() {
        @Override
        public void onFansLoaded(int taskId, ZYJData.UserIdList holder, final ArrayList<CardInfoItemModel> list, final int pageIndex, final int pageSize, final int totalSize) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    ConsiliaListFragment.this.pageIndex = pageIndex;
                    hideLoading();
                    listView.updateLastUpdateTime();
                    showList(list, pageSize, totalSize);
                }
            }));
        }

        @Override
        public void onFansRefreshed(int taskId, ZYJData.UserIdList holder, final ArrayList<CardInfoItemModel> list, final int pageIndex, final int pageSize, final int totalSize) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    ConsiliaListFragment.this.pageIndex = pageIndex;
                    listView.finishLoad();
                    showList(list, pageSize, totalSize);
                }
            }));
        }
    };

    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel item, int position) {
            // The tag holds the KUserId, and items without one ignore the click.
            KRegist.KUserId user = (KRegist.KUserId) item.getTag();
            if (user == null) {
                return;
            }
            // The tapped user is returned only in friend select mode without the close button.
            // With v2 set, or in any other mode, the tap opens the user's info screen.
            if (selectMode && fromType == FROM_TYPE_1) {
                if (showCloseButton) {
                    ActivityUtil2.openUserInfo(context, user);
                } else {
                    // The picked user and the v1 flag go back with result code 3, not RESULT_OK.
                    // context is cast to Activity here, so this page must be hosted with an
                    // Activity context.
                    Intent in = new Intent();
                    Bundle extras = new Bundle();
                    extras.putSerializable("KUserId.id", user);
                    extras.putBoolean("v1", fromHint);
                    in.putExtras(extras);
                    ((Activity) context).setResult(3, in);
                    ((Activity) context).finish();
                }

            } else {
                ActivityUtil2.openUserInfo(context, user);
            }
        }
    };


    /**
     * 从何处进入列表
     */
    private int fromType = 0;

    /**
     * 是否选择模式
     */
    private boolean selectMode = false;

    private SearchCallback searchCallback;


    public ConsiliaListFragment(Context context) {
        super(context, R.layout.layout_case_list);
        // The callback holds this page through a WeakReference, so SearchManager keeping the
        // callback does not keep the page reachable.
        searchCallback = new SearchCallback(this);
    }


    @Override
    public BaseTitleBar createTitleBar() {
        String title = "";
        String rightText = "";

        // These fields are set here, and bindViews and the click handlers depend on them. They
        // must therefore be read before init runs.
        selectMode = getBaseActivity().getIntent().getBooleanExtra("select.mode", false);
        showCloseButton = getBaseActivity().getIntent().getBooleanExtra("v2", false);

        // fromType defaults to 0, which takes the non-FROM_TYPE_1 branch below and gets the second
        // title with empty right text.
        fromType = getBaseActivity().getIntent().getIntExtra("EFromType", 0);


        if (fromType == FROM_TYPE_1) {
            // In select mode the search bar replaces the whole title bar and is returned early, so
            // the close-button styling below is not applied.
            if (selectMode) {
                searchBar = new SearchTitleBar(context, "输入昵称", "搜索");
                searchBar.setLeftTopBackground(R.drawable.icon_search_back);
                searchBar.getSearchEdit().addTextChangedListener(new SearchTextWatcher());

                searchBar.setSearchListener(new SearchTitleBar.SearchListener() {//搜索按钮的监听

                    @Override
                    public void onSearch(String name) {
                        // An empty query only shows a toast. Otherwise the loading dialog opens
                        // before the name-filtered listeners are installed, and onFansLoaded
                        // dismisses it.
                        if (StringUtils.isEmpty(name)) {
                            ToastUtil.show(context, "请输入关键字哦！");
                        } else {
                            showLoading();
                            loadByName(name);

                        }
                    }
                });
                searchBar.getTitleBar().setBackgroundResource(R.drawable.et_search_edittext_bg);
                searchBar.setRightTextStyle(R.color.black, 16);
                searchBar.getTitleContainer().setBackgroundColor(
                        context.getResources().getColor(R.color.white));
                searchBar.getRightListenIcon().setVisibility(
                        View.VISIBLE);
                searchBar.getRightListenIcon().setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // A key picked through SearchManager comes back via
                                // searchCallback.onPick.
                                SearchManager.getInstance().start(searchCallback, getBaseActivity());
                            }
                        });

                return searchBar;
            } else {
                title = "关注";
                rightText = "添加好友";
            }
        } else {
            title = "粉丝";
        }

        TitleBar res = new TitleBar(context, title, rightText, null, null, null, null, null,
                null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //添加好友列表
                ActivityUtil.startActivity(context, AddFriendsActivity.class);

            }
        });
        res.hideAllViews();
        res.setRightTextColor(R.color.blue_text);
        // With v2 set, the left control shows a text label instead of the back icon.
        if (showCloseButton) {
            res.setLeftText("关闭");
            res.setLeftTextColor(R.color.black);
            res.setLeftIconVisible(false);
        }

        return res;
    }

    private void showLoading() {
        // The dialog is created on first use and reused afterwards. hideLoading does nothing when
        // the dialog was never created or is not showing.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(SkinManager.getInstance().getString(
                    R.string.loading));

        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Setting the text fires SearchTextWatcher, which reinstalls the listeners for the new name,
     * and the cursor is then moved to the end. This needs searchBar, which is created only in
     * friend select mode.
     */
    public void setSearchText(String name) {
        searchBar.getSearchEdit().setText(name);
        searchBar.getSearchEdit().setSelection(name.length());
    }


    @Override
    public void onDestroy() {
        // Dismisses any open loading dialog before the page is torn down.
        hideLoading();
        super.onDestroy();

    }


    @Override
    protected void init(Intent in) {
        // The user name and v1 flag come first from the show-id intent. When that intent is absent
        // or has no KUserId.name, both values are read again from the launching intent.
        if (getBaseActivity().getShowIdItent() != null) {
            userName = getBaseActivity().getShowIdItent().getExtras().getString("KUserId.name");
            fromHint = getBaseActivity().getShowIdItent().getExtras().getBoolean("v1", false);
        }

        if (userName == null) {
            userName = getBaseActivity().getIntent().getExtras().getString("KUserId.name");
            fromHint = getBaseActivity().getIntent().getExtras().getBoolean("v1", false);
        }
        // super.init runs after userName is set. loadData follows initViews because its listeners
        // are attached to the listView bound there.
        super.init(in);
        initViews();
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    private void initViews() {
        bindViews();

    }


    private void bindViews() {

        emptyView = (LinearLayout) view.findViewById(R.id.consilialist_default_empty);

        listView = (NTRefreshListView) SkinManager.findView(view, R.id.consilia_list_view);
        listAdapter = new ItemListAdapter(context, items, null);

        listView.setVerticalScrollBarEnabled(false);
        listView.setEnableElasticityScroll(false);
        listView.setFocusable(false);
        listView.setDivider(SkinManager.getInstance().getResources()
                .getDrawable(R.drawable.list_divider_padding));
        listView.setDividerHeight(1);
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(listAdapter);

        listView.setHeaderDividersEnabled(false);
        listView.setFooterAndHeaderBackgoundColor(SkinManager.getInstance().getResources()
                .getColor(R.color.main_f8_color));


        // The label header is added only in friend select mode. Its left and top padding are twice
        // its right and bottom padding, 20 dp against 10 dp.
        if (fromType == FROM_TYPE_1 && selectMode) {
            TextView tv = new TextView(context);
            int padding = ImageUtils2.dpToPx(context, 10.0F);

            tv.setPadding(2 * padding, 2 * padding, padding, padding);
            tv.setText("关注的人");

            tv.setTextColor(context.getResources().getColor(R.color.gray));
            tv.setBackgroundColor(context.getResources().getColor(R.color.main_f8_color));

            listView.addHeaderView(tv);
        }

        ((NTTextView) SkinManager.findView(view, R.id.hint_tv)).setText("暂无数据");


    }

    /**
     * Sets the result type from the sizes. A pageSize of 0, or one smaller than totalSize, sets
     * type 2, as with 20 of 35; otherwise the type is 1, as with 20 of 12. A null or empty list
     * shows the empty view and leaves items and the result type untouched.
     */
    private void showList(List<CardInfoItemModel> list, int pageSize, int totalSize) {
        if (list != null && list.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            items.clear();
            items.addAll(list);

            listAdapter.notifyDataSetChanged();

            if (pageSize == 0 || pageSize < totalSize) {
                listView.setResultType(2);
            } else {
                listView.setResultType(1);
            }

        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * FROM_TYPE_1 starts with no name filter. Any type other than 1 or 2 leaves the list without
     * refresh or load listeners.
     */
    private void loadData() {
        switch (fromType) {
            case FROM_TYPE_1:
                loadByName((String) null);

                break;
            case FROM_TYPE_2:
                loadWithListeners(dataHolder, pageIndex, dataListener, itemClickListener);
                break;

        }
    }

    /**
     * Each call resets the load state and replaces both listeners, so later refreshes and loads
     * use the name captured here. The loaders run through ThreadPool.run and report through
     * dataListener.
     */
    public void loadByName(final String name) {
        listView.resetLoadState();

        listView.setRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        DataListLoader.refreshFriends(userName, name, dataHolder, pageIndex, dataListener, itemClickListener, userClickListener);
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
                        DataListLoader.loadFriends(userName, name, dataHolder, pageIndex, dataListener, itemClickListener, userClickListener);
                    }
                }, "onLoad case"));
            }
        }, false);
    }

    public void loadWithListeners(final ZYJData.UserIdList holder, final int pageIndex, final DataListLoader.AListCallback callback, final ItemClickListener listener) {

        listView.setRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The parameter pageIndex shadows the field, so the field is named
                        // explicitly to send the latest page index rather than the value passed in
                        // at setup.
                        DataListLoader.refreshFans(userName, holder, ConsiliaListFragment.this.pageIndex, callback, listener, userClickListener);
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
                        DataListLoader.loadFans(userName, holder, ConsiliaListFragment.this.pageIndex, callback, listener, userClickListener);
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

    /**
     * 监听文本变化
     */
    public class SearchTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            String key = s.toString();
            // Both branches reload by the current text, an empty string included. The right icon
            // is visible only while the box is empty.
            if (StringUtils.isEmpty(key)) {

                searchBar.getRightListenIcon().setVisibility(View.VISIBLE);

                loadByName( key);
            } else {
                searchBar.getRightListenIcon().setVisibility(View.GONE);
                loadByName(key);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

    }

    static class SearchCallback implements SearchManager.PickListener {

        private final WeakReference<ConsiliaListFragment> ref;

        private SearchCallback(final ConsiliaListFragment fragment) {
            ref = new WeakReference(fragment);
        }

        @Override
        public void onPick(String key) {

            // Ignored when the page has been collected or the key is empty. Otherwise setting the
            // text triggers the name reload, and the loading dialog is shown.
            if (ref.get() == null || StringUtils.isEmpty(key)) {
                return;
            }
            ref.get().setSearchText(key);
            ref.get().showLoading();
        }

        @Override
        public void onError(String error) {
            if (ref.get() != null) {
                ToastUtil.show(ref.get().context, error);
            }
        }
    }




    /**
     * Handed to the loaders for clicks on the user inside a card, and opens that user's info
     * screen. As an instance field it is set during construction, before any listener that passes
     * it can run.
     */
    NTCardInfoItemView.UserClickListener userClickListener=new NTCardInfoItemView.UserClickListener() {
        @Override
        public void onUserClick(KRegist.KUserId userID) {
            ActivityUtil2.openUserInfo(context, userID);
        }
    };
}
