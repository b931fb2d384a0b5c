/*
 * Shows a refreshable list of subjects under a header built from a KSubject list passed in the
 * launching intent. Tapping a row opens that subject, and the title bar's search icon opens
 * search. Refresh and load-more run DataListLoader on a ThreadPool worker with the shared
 * queryParams and nextPage. loadCallback receives the results and posts to the UI thread, where
 * updateList replaces the adapter's items and sets the list's result type. init must read
 * squareData before initViews, because setupAdapter hands it to the header.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.SearchActivity;
import com.belnora.zyj.ui.activity.SubjectActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelTopic;

import uilib.components.NTSubjectSquareHeadView;
import uilib.components.list.NTRefreshListView;
import uilib.frame.BaseActivity;

/**
 * 话题广场页面
 */
public class SubjectSquarePage extends BasePage {
    private NTRefreshListView listView;
    private LinearLayout emptyView;
    private ItemListAdapter adapter;
    /**
     * The same query object is sent unchanged with every refresh and load-more request.
     */
    private ZYJData.SubjectList queryParams = new ZYJData.SubjectList();
    /**
     * The adapter is built over this list, and updateList changes it in place before notifying the
     * adapter.
     */
    private List<BaseItemModel> items = new ArrayList<>();
    private ArrayList<KModelTopic.KSubject> squareData;
    /**
     * Page number sent with the next request, starting at 0. Only onLoad12 advances it, from the
     * value the loader reports, so a refresh sends whatever page was stored last.
     */
    private int nextPage = 0;

    private DataListLoader.TopicListCallback loadCallback = new DataListLoader.TopicListCallback() {
        /**
         * 刷新及加载1、2结果
         * @param resultCode 请求结果码
         * @param params 请求参数
         * @param data 数据
         * @param nextPage 下一页编号
         * @param size 每页长度
         * @param total 总长度
         */
        @Override
        public void onRefresh(int resultCode, ZYJData.SubjectList params, Object data, int nextPage, int size, int total) {
            // Any nonzero result code counts as failure. The empty view replaces the list, and the
            // last-update time is still stamped.
            if(resultCode != 0) {
                // The loader runs on a ThreadPool worker, so every view change here is posted to
                // the UI thread.
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        listView.updateLastUpdateTime();
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                }));
                return;
            }
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    // The cast assumes data is a list of SubjectItemView. Refresh passes true, so the
                    // load state is reset before the items are replaced.
                    ArrayList<SubjectItemView> commentItemData = (ArrayList<SubjectItemView>) data;
                    updateList(commentItemData, true, size, total);
                    listView.updateLastUpdateTime();
                }
            }));
        }

        @Override
        public void onLoad12(int resultCode, ZYJData.SubjectList params, Object data, int nextPage, int size, int total) {
            // On a failed load-more only the footer is finished; the shown items and nextPage stay
            // as they were.
            if(resultCode != 0) {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        listView.finishLoad();
                    }
                }));
                return;
            }
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    ArrayList<SubjectItemView> commentItemData = (ArrayList<SubjectItemView>) data;
                    // Passing false leaves the list's load state alone. updateList then replaces
                    // the shown items with this result.
                    updateList(commentItemData, false, size, total);
                    listView.finishLoad();
                }
            }));

            // This runs right after posting, so nextPage can change before the posted list update
            // executes. The next refresh or load-more sends this value.
            SubjectSquarePage.this.nextPage = nextPage;
        }
    };

    /**
     * item点击回调
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel itemModel, int position) {
            // The item tag is the row's KSubject. Its id is sent as "KSubject_Id".
            KModelTopic.KSubject subject = (KModelTopic.KSubject)itemModel.getTag();
            // A row without a tag is ignored instead of opening a detail screen.
            if (subject == null) { return; }
            Intent intent = new Intent(context,SubjectActivity.class);
            intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
            intent.putExtra("KSubject_Id", subject.getSubjectId());
            ActivityUtil.startActivity(context,intent);
        }
    };

    public SubjectSquarePage(Context infoDataArgs) {
        super(infoDataArgs, R.layout.layout_square_subject);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // The only non-null listener goes with the search icon set below. It opens search in
        // non-select mode, with TopicListPage's request code as the source type.
        TitleBar titleBar = new TitleBar(context, "话题广场", null, null, null, null, null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,SearchActivity.class);
                        intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1013);
                        intent.putExtra("select.mode", false);
                        intent.putExtra("EFromType", TopicListPage.selectRequestCode);
                        ActivityUtil.startActivity(context,intent);
                    }
                }, null, null);
        titleBar.setRightIcon(R.drawable.icon_nav_search, 24);
        titleBar.update();
        return titleBar;
    }

    @Override
    protected void init(Intent intent) {
        super.init(intent);

        // Prefer the stored show-id intent when there is one, otherwise use the activity's own
        // intent. Both paths read the subject list under obj0, and whatever comes back, null
        // included, is handed to the header.
        if(getActivity().getShowIdItent() != null) {
            this.squareData = (ArrayList<KModelTopic.KSubject>) getActivity().getShowIdItent().getExtras().get("obj0");
        } else {
            this.squareData = (ArrayList<KModelTopic.KSubject>) getActivity().getIntent().getExtras().get("obj0");
        }
        // Views are built only after squareData is set, because setupAdapter passes it to the
        // header view.
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        listView = (NTRefreshListView) SkinManager.findView(contentView, R.id.my_pub_list_view);
        emptyView = (LinearLayout)contentView.findViewById(R.id.post_default_empty);
        setupAdapter();
        setListeners();
    }

    private void setListeners() {
        listView.setRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The loader call runs as a named ThreadPool task off the UI thread. Its results
                // come back through loadCallback.
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        DataListLoader.refreshTopics(listView, queryParams,
                                nextPage, loadCallback, itemClickListener);
                    }
                }, "doRefreshSubjectChoice"));
            }
        }, true);
        listView.setLoadListener(new NTRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        DataListLoader.loadMoreTopics(listView, queryParams,
                                nextPage, loadCallback, itemClickListener);
                    }
                }, "doLoadSubjectChoice"));
            }
        }, false);
    }

    /**
     * 数据适配器
     */
    private void setupAdapter() {
        adapter = new ItemListAdapter(context, items, null);
        listView.setDivider(SkinManager.getInstance().getDrawable(R.color.transparent));
        NTSubjectSquareHeadView headView = new NTSubjectSquareHeadView(context);
        headView.setData(squareData);
        // The header is added before setAdapter, so it sits above every adapter row.
        listView.addHeaderView(headView);
        listView.setDividerHeight(0);
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(adapter);
    }

    private void updateList(List<SubjectItemView> list, boolean isOverrideData, int size, int total) {
        // An empty or null refresh result, or one with nothing yet shown, hides the list and shows
        // the empty view.
        if (list == null || list.size() <= 0) {
            if (isOverrideData || items.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
            return;
        }

        if (isOverrideData) {
            // Only a refresh resets the list's load state; a load-more keeps it.
            listView.resetLoadState();
        }

        // The items are replaced in place rather than appended, so the list shows exactly the
        // latest result.
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        // Result type 1 when the reported size is nonzero and reaches the total, else 2. With size
        // 20 and total 15 the type is 1. With size 20 and total 45 it is 2. Size 0 always gives 2,
        // even when total is 0.
        if (size != 0 && size >= total) {
            listView.setResultType(1);
        } else {
            listView.setResultType(2);
        }
    }
}
