/*
 * Shows a refreshable, paged list of topics, new or hot, for an id taken from the fragment
 * arguments. Pull-to-refresh and load-more run DataListLoader on worker threads; its callbacks
 * post the results to the UI thread, replace the items behind the adapter and record the page
 * index for the next load. A topic update, from event 10053 or a like, is merged into the shared
 * query and the whole list is rebuilt from it. The observer is added in onCreate and removed in
 * onDestroy, and the list listeners are attached in onActivityCreated, after onCreateView has
 * created the list view.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KRegist;
import cyviro.model.KModelCell;

import uilib.components.item.NTNewTopicView;
import uilib.components.list.NTRefreshListView;

public class TopicListFragment extends BaseFragment {
    /**
     * setupRefresh tests only for TYPE_NEW; any other value, TYPE_HOT included, selects the hot
     * listing.
     */
    public static final int TYPE_NEW = 1;
    public static final int TYPE_HOT = 2;
    /**
     * Returns null until onCreateView has found the list view.
     */
    @Override
    public View getContentView() {
        return listView;
    }

    KModelCell.ETopicListType topicListType;
    private NTRefreshListView listView;
    private ItemListAdapter adapter;
    private LinearLayout emptyView;
    /**
     * Page reached so far: set to 0 by the refresh callback, set to the reported index by the load
     * callback, and read when the next load starts.
     */
    private int pageIndex = 0;
    /**
     * Backing list shared with the adapter by reference; each update clears it and refills it,
     * then notifies the adapter.
     */
    private List<BaseItemModel> items = new ArrayList<>();
    /**
     * Topic data passed to every loader call and later patched by onTopicUpdated, which rebuilds
     * the rows from it.
     */
    private ZYJData.TopicList query = new ZYJData.TopicList();
    private String id = "";
    private int type;

    /**
     * The loader may call back off the UI thread, so all view work is posted there, while
     * pageIndex is assigned directly on the calling thread.
     */
    private DataListLoader.TopicLoadCallback topicLoadListener = new DataListLoader.TopicLoadCallback() {
        @Override
        public void onRefresh(final int retCode, final ZYJData.TopicList topics, final ArrayList<BaseItemModel> list, final int requestCount, final int topicCount) {
            ThreadPool.TPRunnable runnable = new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    showTopics(list, requestCount, topicCount);
                    listView.updateLastUpdateTime();
                }
            });
            ThreadPool.getInstance().runInUiThread(runnable);
            // A refresh restarts paging, so the next load-more asks for the page after 0.
            TopicListFragment.this.pageIndex = 0;
        }

        @Override
        public void onLoad10(int retCode, final ZYJData.TopicList topics, final ArrayList<BaseItemModel> list, int pageIndex, final int requestCount, final int topicCount) {
            ThreadPool.TPRunnable actionRunnable = new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    showTopics(list, requestCount, topicCount);
                    listView.finishLoad();
                }
            });
            ThreadPool.getInstance().runInUiThread(actionRunnable);
            // Keeps the index the loader reports so the next onLoad continues from it.
            TopicListFragment.this.pageIndex = pageIndex;
        }

        @Override
        public void onComplete(ArrayList<BaseItemModel> list) {


        }
    };
    /**
     * Card actions: a click opens the topic, the avatar opens the publisher's profile, and a like
     * rebuilds the list through onTopicUpdated; delete does nothing.
     */
    private NTNewTopicView.ITopicViewListener itemActionListener = new NTNewTopicView.ITopicViewListener() {
        @Override
        public void onClick(ZYJData.CellItem data) {
            ActivityUtil2.openTopic(TopicListFragment.this.getActivity(), data.topic);
        }

        @Override
        public void onAvatar(ZYJData.CellItem data) {
            KRegist.KUserId userId = data.topic.getPublisherId();
            ActivityUtil.openUserInfo(TopicListFragment.this.getContext(), userId);
        }

        @Override
        public void onLike(ZYJData.CellItem data) {
            onTopicUpdated(data.topic);
        }

        @Override
        public void onDelete(ZYJData.CellItem cellItem) {

        }
    };
    /**
     * Row clicks read the CellItem from the model's tag and ignore rows without one.
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel item, int position) {
            ZYJData.CellItem data = (ZYJData.CellItem) item.getTag();
            if (data == null) {
                return;
            }
            ActivityUtil2.openTopic(TopicListFragment.this.getActivity(), data.topic);
        }
    };

    public static TopicListFragment newInstance(int type, String id) {
        TopicListFragment topicListFragment = new TopicListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        bundle.putString("ID", id);
        topicListFragment.setArguments(bundle);
        return topicListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer is added before any view exists and is removed in onDestroy.
        EventCenter.getInstance().addListener(10053, topicUpdateObserver);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing TYPE falls back to 1, the new listing.
            type = bundle.getInt("TYPE", 1);
            id = bundle.getString("ID");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View menuView = inflater.inflate(R.layout.fragment_base_list, container, false);
        emptyView = (LinearLayout) menuView.findViewById(R.id.default_empty);
        listView = (NTRefreshListView) menuView.findViewById(R.id.listview);
        initListView();
        return menuView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupRefresh();
    }

    /**
     * Picks the listing type from type, then attaches refresh and load listeners that run the
     * loader on ThreadPool worker threads. onLoad passes pageIndex as it stands when the load
     * starts. If the id argument was null, no listeners are attached and topicListType stays
     * unset.
     */
    private void setupRefresh() {
        if (id == null) {
            return;
        }
        topicListType = (type == TYPE_NEW) ? KModelCell.ETopicListType.ETLT_Topic_Recipel_New : KModelCell.ETopicListType.ETLT_Topic_Recipel_Hot;
        listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        DataListLoader.refreshTopics(id, query, topicListType, topicLoadListener, itemActionListener, itemClickListener);
                    }
                }, "onRefresh topic"));
            }
        });
        listView.setLoadListener(new NTRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        DataListLoader.loadTopics(id, query, topicListType, pageIndex, topicLoadListener, itemActionListener, itemClickListener);
                    }
                }, "onLoad topic"));
            }
        }, false);
    }


    /**
     * The adapter wraps the items field itself, so later changes to that list appear after
     * notifyDataSetChanged.
     */
    private void initListView() {
        adapter = new ItemListAdapter(getActivity(), items, null);
        listView.setFocusable(false);
        listView.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_line_color_low)));
        listView.setDividerHeight(ImageUtils2.dpToPx(getActivity(), 8.0F));
        listView.setIsEnablePerformanceModel(true);
        listView.setFooterDividersEnabled(false);// 设置footer线是否显示
        listView.setAdapter(adapter);
    }

    /**
     * A non-empty list replaces the items and shows the list view. Result type 2 is set when
     * requestCount is 0 or below topicCount, else 1; for example, requestCount 10 with topicCount
     * 20 gives 2. A null or empty list shows the empty view without clearing the old items.
     */
    private void showTopics(List<BaseItemModel> items, int requestCount, int topicCount) {
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            if (requestCount == 0 || requestCount < topicCount) {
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
     * Expects event 10053 to carry the updated KTopic as its first argument.
     */
    private Observer topicUpdateObserver = new Observer() {
        @Override
        public void onNotify(Object from, int notifyId, Object... args) {
            if ((notifyId == 10053)) {
                KModelCell.KTopic topic = (KModelCell.KTopic) args[0];
                onTopicUpdated(topic);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(topicUpdateObserver);
    }


    /**
     * Ignores null; otherwise the topic is replaced inside query and every row is rebuilt from
     * query with fixed options and the current topicListType, so the rows always mirror query.
     */
    private void onTopicUpdated(KModelCell.KTopic topic) {
        if (topic == null) {
            return;
        }
        query.replace(topic);
        ArrayList<BaseItemModel> updatedList = DataListLoader.buildTopicItems(query, itemActionListener, itemClickListener, false, false, topicListType, null, 257);
        items.clear();
        items.addAll(updatedList);
        adapter.notifyDataSetChanged();
    }
    /**
     * Does nothing before the list view exists; it resets the load state so load-more can run
     * again, then asks the list view to refresh.
     */
    @Override
    public void refresh() {
        if (listView != null) {
            listView.resetLoadState();
            listView.notifyRefresh();
        }
    }
}
