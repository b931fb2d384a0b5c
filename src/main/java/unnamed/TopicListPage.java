/*
 * Lists topics in a refreshable list. It acts either as a plain browser or, in select mode or with
 * EFromType 1001, behind a search bar that filters by keyword. createTitleBar reads the intent
 * flags, init wires up the list, and loadSubjects installs refresh and load listeners that run
 * DataListLoader on a pool thread. Results come back through resultCallback, which posts to the UI
 * thread to store the new pageIndex and swap the list contents. Typing, a search tap or a
 * SearchManager pick all end in loadSubjects, and tapping an item either returns the subject to
 * the caller or opens its detail screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.SubjectActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelTopic;

import uilib.components.NTTextView;
import uilib.components.list.NTRefreshListView;
import uilib.frame.BaseActivity;

public class TopicListPage extends BasePage {
    private ItemListAdapter adapter;
    private NTRefreshListView listView;

    private SearchTitleBar searchBar;
    private LoadingDialog loadingDialog;

    private List<BaseItemModel> items = new ArrayList<>();
    private LinearLayout emptyView;

    /**
     * Passed unchanged to every loader call; this class never modifies it.
     */
    private ZYJData.SubjectList query = new ZYJData.SubjectList();
    private int fromType = 0;
    private boolean selectMode = false;
    /**
     * Page position last reported by a loader result. Each refresh or load task reads it when it
     * runs, not when its listener was installed.
     */
    private int pageIndex = 0;

    /**
     * Compared with the EFromType extra; a match enables the search bar and the alternate header
     * text. Item clicks return the literal 1001 rather than this field, so changing it does not
     * change the result code.
     */
    public static int selectRequestCode = 1001;

    public TopicListPage(Context context) {
        super(context, R.layout.layout_case_list);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // Both flags are read only here, so fromType stays 0 and selectMode stays false until the
        // title bar has been created.
        selectMode = getBaseActivity().getIntent().getBooleanExtra("select.mode", false);
        fromType = getBaseActivity().getIntent().getIntExtra("EFromType", 0);
        // Either flag turns on search, but item clicks return a result only when selectMode is
        // true; with just EFromType 1001, a tap still opens the detail screen.
        if (selectMode || fromType== selectRequestCode) {
            searchBar = new SearchTitleBar(context, "输入话题名称", "搜索");
            searchBar.setLeftTopBackground(R.drawable.icon_search_back);
            // Every edit reloads through SearchTextWatcher, including text set by setSearchText.
            searchBar.getSearchEdit().addTextChangedListener(new SearchTextWatcher());
            searchBar.setSearchListener(new SearchTitleBar.SearchListener() {
                @Override
                public void onSearch(String word) {
                    // An empty submit only shows a prompt toast. A non-empty one shows the dialog,
                    // which stays up until resultCallback.onRefresh hides it.
                    if (StringUtils.isEmpty(word)) {
                        ToastUtil.show(context, "请输入关键字哦！");
                        return;
                    }
                    showLoadingDialog();
                    loadSubjects(word);
                }
            });
            searchBar.getTitleBar().setBackgroundResource(R.drawable.et_search_edittext_bg);
            searchBar.setRightTextStyle(R.color.black, 16);
            searchBar.getTitleContainer().setBackgroundColor(context.getResources().getColor(R.color.white));
            searchBar.getRightListenIcon().setVisibility(View.VISIBLE);
            searchBar.getRightListenIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts an external pick; the chosen text comes back through
                    // searchCallback.onPick.
                    SearchManager.getInstance().start(searchCallback, TopicListPage.this.getBaseActivity());
                }
            });
            return searchBar;
        } else {
            return new TitleBar(context, "话题", null, null, null, null, null, null, null, null);
        }
    }

    private void showLoadingDialog() {
        // Created on first use and reused after that; later calls only show it again.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }
        loadingDialog.show();
    }

    private void hideLoadingDialog() {
        // Does nothing if the dialog was never created or is already hidden, so result callbacks
        // can call it unconditionally.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Works only when the search bar exists (select mode or EFromType 1001); otherwise searchBar
     * is null. Setting the text fires SearchTextWatcher, which reloads with it, and the selection
     * puts the cursor at the end.
     */
    public void setSearchText(String text) {
        searchBar.getSearchEdit().setText(text);
        searchBar.getSearchEdit().setSelection(text.length());
    }

    /**
     * Built once at construction and handed to SearchManager on each pick request.
     */
    private SearchCallback searchCallback = new SearchCallback(this);

    // Holds the page through a weak reference.
    static class SearchCallback implements SearchManager.PickListener {
        /**
         * Checked on every callback; once the page is gone, the callbacks return early.
         */
        private final WeakReference<TopicListPage> activityRef;

        private SearchCallback(TopicListPage activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onPick(String result) {
            if (activityRef.get() == null)
                return;
            // An empty pick is ignored. A non-empty one fills the search box, which triggers the
            // reload, and then shows the dialog that the next refresh result hides.
            if (!StringUtils.isEmpty(result)) {
                activityRef.get().setSearchText(result);
                activityRef.get().showLoadingDialog();
            }
        }

        @Override
        public void onError(String message) {
            if (activityRef.get() == null)
                return;
            ToastUtil.show(activityRef.get().context, message);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void init(Intent intent) {
        super.init(intent);
        // Views must exist before loadData, because loadSubjects works directly on listView.
        setupViews();
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void setupViews() {
        initListView();
    }

    private void initListView() {
        // updateList toggles emptyView and listView against each other.
        emptyView = (LinearLayout) view.findViewById(R.id.consilialist_default_empty);
        listView = (NTRefreshListView) SkinManager.findView(view, R.id.consilia_list_view);
        // updateList refills this same items list and then notifies the adapter.
        adapter = new ItemListAdapter(context, items, null);

        listView.setVerticalScrollBarEnabled(false);
        listView.setEnableElasticityScroll(false);
        listView.setFocusable(false);
        listView.setDivider(SkinManager.getInstance().getResources().getDrawable(R.drawable.list_divider_padding));
        listView.setDividerHeight(1);
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(adapter);

        TextView headerView = new TextView(context);
        LinearLayout.LayoutParams pd = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Example: if 10 dp converts to 30 px, the header gets 60 px padding on the left and top
        // and 30 px on the right and bottom.
        int padding = ImageUtils2.dpToPx(context, 10.0F);
        headerView.setPadding(padding * 2, padding * 2, padding, padding);
        // fromType is set in createTitleBar; if that has not run yet, it is 0 and the plain label
        // is used.
        if (fromType == selectRequestCode) {
            headerView.setText("热门话题");
        } else {
            headerView.setText("话题");
        }
        headerView.setTextColor(context.getResources().getColor(R.color.gray));
        headerView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.color.main_f8_color));

        listView.addHeaderView(headerView);

        listView.setFooterAndHeaderBackgoundColor(SkinManager.getInstance().getResources().getColor(R.color.main_f8_color));

        NTTextView tv = (NTTextView) SkinManager.findView(view, R.id.hint_tv);
        tv.setText("暂无数据");
    }

    private void updateList(List<SubjectItemView> items, int itemsCount, int totalCount) {
        // A null or empty batch only hides the list and shows the empty view; the old items stay
        // in the adapter and the result type is left unchanged.
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // Type 1 needs a non-zero itemsCount that reaches totalCount. For example, 20 of 20
            // gives 1, while 20 of 35 or 0 of 0 gives 2.
            if (itemsCount != 0 && itemsCount >= totalCount) {
                listView.setResultType(1);
            } else {
                listView.setResultType(2);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    private void loadData() {
        // Starts with a null keyword, whereas the watcher passes an empty string when the box is
        // cleared.
        loadSubjects((String) null);
    }

    public void loadSubjects(String keyword) {
        // Each call resets the load state and replaces both listeners, so the keyword captured
        // here applies to every later refresh and load until the next call. The fetch runs only
        // when the list view invokes these listeners.
        listView.resetLoadState();
        listView.setRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Loader work runs on a pool thread, and its results return through
                // resultCallback.
                ThreadPool.getInstance().run(
                        new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                DataListLoader.refreshSubjects(keyword, query, pageIndex, resultCallback, itemClickListener);
                            }
                        }, "onRefresh case"));
            }
        }, true);

        listView.setLoadListener(new NTRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                ThreadPool.getInstance().run(
                        new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                DataListLoader.loadSubjects(keyword, query, pageIndex, resultCallback, itemClickListener);
                            }
                        }, "onLoad case"));
            }
        }, false);
    }

    private DataListLoader.SubjectPageCallback resultCallback = new DataListLoader.SubjectPageCallback() {
        @Override
        public void onRefresh(int requestCode, ZYJData.SubjectList query, final ArrayList<SubjectItemView> showing,
                              final int pageIndex, final int itemsCount, final int totalCount) {
            // Results can arrive off the UI thread, so all view changes are posted to it.
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    TopicListPage.this.pageIndex = pageIndex;
                    // Only the refresh path hides the loading dialog, so a search shows the dialog
                    // until a refresh result arrives.
                    hideLoadingDialog();
                    updateList(showing, itemsCount, totalCount);
                    listView.updateLastUpdateTime();
                }
            }));
        }

        @Override
        public void onLoad8(int requestCode, ZYJData.SubjectList query, final ArrayList<SubjectItemView> showing,
                            final int pageIndex, final int itemsCount, final int totalCount) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    // A load result updates the page index and the list, leaves the dialog alone,
                    // and ends the list's loading state through finishLoad.
                    TopicListPage.this.pageIndex = pageIndex;
                    updateList(showing, itemsCount, totalCount);
                    listView.finishLoad();
                }
            }));
        }
    };

    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel baseItemModel, int index) {
            // Each item carries its KSubject as the tag; an item without one is ignored.
            KModelTopic.KSubject kSubject = (KModelTopic.KSubject) baseItemModel.getTag();
            if (kSubject == null)
                return;
            // In select mode, the subject goes back to the caller as the serializable extra
            // KSubject with result code 1001, and the activity finishes. Otherwise the detail
            // screen opens with the subject id and the loading state. Both casts and the start
            // need context to be an Activity.
            if (selectMode) {
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("KSubject", kSubject);
                data.putExtras(bundle);
                ((Activity) context).setResult(1001, data);
                ((Activity) context).finish();
            } else {
                Intent intent = new Intent(context, SubjectActivity.class);
                intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
                intent.putExtra("KSubject_Id", kSubject.getSubjectId());
                ActivityUtil.startActivity(context, intent);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public class SearchTextWatcher implements TextWatcher {
        public SearchTextWatcher() {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both branches reload with the current text, including an empty string once the box
            // is cleared. They differ only in showing the right icon when the box is empty.
            String keyword = s.toString();
            if (StringUtils.isEmpty(keyword)) {
                searchBar.getRightListenIcon().setVisibility(View.VISIBLE);
                loadSubjects(keyword);
            } else {
                searchBar.getRightListenIcon().setVisibility(View.GONE);
                loadSubjects(keyword);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }


    String keyword = "";
}
