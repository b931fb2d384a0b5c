/*
 * Implements a drug search page. The title bar's search button, every edit of its text field and
 * the pick started from its right listen icon all lead to search, which installs refresh and
 * load-more listeners on the list. Those listeners call DataListLoader with a one-pair keyword
 * query. Results return through refreshListener, which posts showResult to the UI thread and
 * stores the next page for the following load. Tapping a row opens the drug's web page, and
 * favorite changes arriving as event 10019 are written into the cached dataList before the rows
 * are rebuilt. search, showResult and showList use listView, emptyView and adapter, so
 * initListView must run before them.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.belnora.zyj.Bean.BaseBean;
import com.belnora.zyj.Bean.BaseDataList;
import com.belnora.zyj.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelBase;
import cyviro.model.KModelRecipel;

import uilib.components.list.NTRefreshListView;

/**
 * 药物搜索
 */
public class DrugSearchFragment extends BasePage {

    public DrugSearchFragment(Context context) {
        super(context, R.layout.layout_base_refreshlist);
    }

    private ItemListAdapter adapter;
    private LinearLayout emptyView;
    private NTRefreshListView listView;
    /**
     * items is the one list the adapter reads. showResult and showList replace its contents in
     * place and then notify the adapter, so the field must not be reassigned to a new list.
     */
    private List<ListItem> items = new ArrayList<>();
    private SearchTitleBar searchBar;
    private LoadingDialog loadingDialog;

    /**
     * dataList is passed to every refresh and loadMore call. The observer later looks beans up in
     * it by id, and buildItems rebuilds the rows from it.
     */
    private BaseDataList dataList = new BaseDataList();
    /**
     * Page number passed to loadMore. A refresh and each load store the next page the loader
     * reports.
     */
    private int currentPage = 0;

    /**
     * Refresh is started on a pool thread, so both callbacks post their view work with
     * runInUiThread. The page number is stored at once on the calling thread, and the next onLoad
     * passes that value to loadMore.
     */
    private DataListLoader.BaseListCallback refreshListener = new DataListLoader.BaseListCallback() {
        @Override
        public void onCompelteRefresh(int success, BaseDataList dataList, final ArrayList datas, int currentPage, final int statusCode, final int totalPage) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    showResult(datas, statusCode, totalPage);
                    // The loading dialog is dismissed only after a refresh, since showLoading is
                    // called only from onSearch and onPick.
                    hideLoading();
                    listView.updateLastUpdateTime();
                }
            }));

            DrugSearchFragment.this.currentPage = currentPage;
        }

        @Override
        public void onCompelteLoad(int success, BaseDataList dataList, final ArrayList datas, int currentPage, final int statusCode, final int totalPage) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    showResult(datas, statusCode, totalPage);
                    // finishLoad ends the list's load-more state. The dialog is left alone here
                    // because load-more never shows it.
                    listView.finishLoad();
                }
            }));
            DrugSearchFragment.this.currentPage = currentPage;
        }
    };


    /**
     * The row's tag is cast to KKbDrug, and a null tag ends the click without opening anything.
     * The drug's id, favorite flag, name, url and func go to openWebView together with the fixed
     * 229.
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel item, int position) {
            Object data = item.getTag();
            KModelRecipel.KKbDrug drug = (KModelRecipel.KKbDrug) data;
            if (drug == null) {
                return;
            }
            ActivityUtil.openWebView(context, drug.getId(), drug.getFavorite(), drug.getName(),
                    drug.getUrl(), 229, drug.getFunc());
        }
    };

    /**
     * The bar is kept in searchBar because setSearchText and SearchTextWatcher use it after this
     * method returns.
     */
    @Override
    public BaseTitleBar createTitleBar() {
        searchBar = new SearchTitleBar(context, "输入关键字", "搜索");
        searchBar.setLeftTopBackground(R.drawable.icon_search_back);
        searchBar.getSearchEdit().addTextChangedListener(new SearchTextWatcher());
        searchBar.setSearchListener(new SearchTitleBar.SearchListener() {
            @Override
            public void onSearch(String keyword) {
                // An empty keyword only shows a toast. Otherwise the dialog is shown first so that
                // hideLoading in onCompelteRefresh has something to dismiss.
                if (StringUtils.isEmpty(keyword)) {
                    ToastUtil.show(context, "请输入关键字哦！");
                } else {
                    showLoading();
                    search(keyword);
                }
            }
        });
        searchBar.getTitleBar().setBackgroundResource(R.drawable.et_search_edittext_bg);

        searchBar.setRightTextStyle(R.color.black, 16);
        searchBar.getTitleContainer().setBackgroundColor(context.getResources().getColor(R.color.white));

        // The listen icon starts visible because the field starts empty. The watcher hides it
        // while the field holds text.
        searchBar.getRightListenIcon().setVisibility(View.VISIBLE);

        searchBar.getRightListenIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // searchCallback refers to this page only weakly, so a pick still pending does not
                // keep a finished page reachable.
                SearchManager.getInstance().start(searchCallback, getBaseActivity());
            }
        });

        return searchBar;
    }

    /**
     * A single callback is created for the page and reused for every pick.
     */
    private WeakCallback searchCallback = new WeakCallback(this);

    /**
     * The class is static, so it carries no implicit reference to the page. Each method reads
     * pageRef and does nothing once the page has been collected.
     */
    static class WeakCallback implements SearchManager.PickListener {

        private final WeakReference<DrugSearchFragment> pageRef;

        private WeakCallback(DrugSearchFragment page) {
            pageRef = new WeakReference<>(page);
        }

        @Override
        public void onPick(String answer) {
            // Empty answers are ignored. setSearchText makes the EditText fire
            // SearchTextWatcher.afterTextChanged, which calls search with the picked text; the
            // dialog is shown after that.
            if (pageRef.get() != null && !StringUtils.isEmpty(answer)) {
                pageRef.get().setSearchText(answer);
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

    /**
     * The dialog is created on first use and reused afterwards. Its message is read from
     * SkinManager only once, at creation.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }
        loadingDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Places the cursor after the new text. text must be non-null because its length is read.
     */
    public void setSearchText(String text) {
        searchBar.getSearchEdit().setText(text);
        searchBar.getSearchEdit().setSelection(text.length());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must match the addListener in onCreate, or the observer keeps the page reachable from
        // EventCenter.
        EventCenter.getInstance().remove(dataObserver);
    }


    /**
     * initViews runs after super.init, and initListView looks up its widgets in view.
     */
    @Override
    protected void init(Intent intent) {
        super.init(intent);
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers dataObserver under 10019, the same number its onNotify checks and the same
        // observer onDestroy removes.
        EventCenter.getInstance().addListener(10019, dataObserver);
    }


    private void initViews() {
        initListView();
    }


    /**
     * Sets the list up hidden, with the adapter over items. Scroll bar, elastic scroll and focus
     * are turned off, and a 1 dp divider uses the low line color.
     */
    private void initListView() {
        emptyView = (LinearLayout) view.findViewById(R.id.ll_default_empty);
        listView = (NTRefreshListView) SkinManager.findView(view, R.id.listview);
        adapter = new ItemListAdapter(context, items, null);

        listView.setVerticalScrollBarEnabled(false);
        listView.setEnableElasticityScroll(false);
        listView.setFocusable(false);
        listView.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_line_color_low)));
        listView.setDividerHeight(ImageUtils2.dpToPx(context, 1.0F));
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(adapter);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        // The list stays hidden until showResult or showList receives rows.
        listView.setVisibility(View.GONE);
    }

    /**
     * Replaces all rows with itemList rather than appending. The result type is 1 when a non-zero
     * currentPage has reached totalPage and 2 otherwise. For example, 3 against 3 gives 1, 2
     * against 3 gives 2, and 0 always gives 2.
     */
    private void showResult(List<UniversalElementView> itemList, int currentPage, int totalPage) {
        if (itemList != null && itemList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            items.clear();
            items.addAll(itemList);
            adapter.notifyDataSetChanged();

            if (currentPage != 0 && currentPage >= totalPage) {
                listView.setResultType(1);
            } else {
                listView.setResultType(2);
            }
        } else {
            // A null or empty result hides the list and shows the empty view, even when items
            // still holds earlier rows.
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }


    /**
     * Builds a query of one KPair, key "1" with the keyword as value, and resets the list's load
     * state. It then replaces both list listeners with new ones that capture that query, so later
     * refreshes and loads use the keyword of the latest call.
     */
    public void search(final String keyword) {
        final List pairs = new ArrayList<KModelBase.KPair>();
        KModelBase.KPair pair = KModelBase.KPair.newBuilder()
                .setKey("1")
                .setValue(keyword)
                .build();
        pairs.add(pair);

        listView.resetLoadState();
        listView.setRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh runs on a pool thread. Load-more calls DataListLoader directly on the
                // thread that fires onLoad.
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        DataListLoader.refresh(2,
                                pairs,
                                dataList,
                                refreshListener,
                                itemClickListener,
                                52, 0);
                    }
                }, "onRefresh"));
            }
        }, true);

        listView.setLoadListener(new NTRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // currentPage is read when onLoad fires, so it holds whatever the most recent
                // refresh or load callback stored.
                DataListLoader.loadMore(2,
                        pairs,
                        dataList,
                        refreshListener,
                        currentPage,
                        itemClickListener,
                        52,
                        0);
            }
        }, false);
    }

    /**
     * Only afterTextChanged acts. Each non-empty edit, including every typed character and
     * setSearchText, calls search again and hides the listen icon. Clearing the field shows the
     * icon and leaves the rows as they are.
     */
    public class SearchTextWatcher implements TextWatcher {
        public SearchTextWatcher() {
            super();
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            String searchText = s.toString();
            if (!StringUtils.isEmpty(searchText)) {
                searchBar.getRightListenIcon().setVisibility(View.GONE);
                search(searchText);
            } else {
                searchBar.getRightListenIcon().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Handles event 10019, where args[0] is a drug id and args[1] its new favorite flag. The
     * matching bean gets a KKbDrug rebuilt from its current one with only the favorite changed,
     * and the result is written back with updateContent. An id that is not in dataList is ignored.
     */
    private Observer dataObserver = new Observer() {
        @Override
        public void onNotify(Object sender, int type, Object... args) {
            if (type == 10019) {
                String id = (String) args[0];
                boolean isFav = (boolean) args[1];
                BaseBean bean = dataList.getContent(id);
                if (bean != null) {
                    bean.setData(
                            KModelRecipel.KKbDrug.newBuilder((KModelRecipel.KKbDrug) bean.getData())
                                    .setFavorite(isFav)
                                    .build()
                    );
                    dataList.updateContent(bean);
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // Every row is rebuilt from dataList rather than the one changed item
                            // being patched. The result goes to showList, not showResult.
                            ArrayList<UniversalElementView> itemList = DataListLoader.buildItems(
                                    dataList,
                                    null,
                                    itemClickListener,
                                    52,
                                    0,
                                    0
                            );
                            showList(itemList);
                        }
                    }));
                }
            }
        }
    };

    /**
     * An empty itemList keeps the rows already shown and switches to the empty view only when
     * items is empty as well. The list's result type is left unchanged.
     */
    public void showList(List<UniversalElementView> itemList) {
        if (itemList != null && itemList.size() > 0) {
            items.clear();
            items.addAll(itemList);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else if (items.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

}
