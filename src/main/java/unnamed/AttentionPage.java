/*
 * Shows a scrollable list of recommended topics. Each row is built by DataListLoader from the
 * shared topicList and shown through ItemListAdapter over the topics list. Pull-to-refresh and
 * load-more each post a job to ThreadPool, which calls DataListLoader with loadCallback.
 * loadCallback writes nextCursor on the calling thread, then posts the row swap and the end of the
 * refresh or load indicator with runInUiThread. A topic change, whether from event 10053 through
 * dataObserver or from a like in topicViewListener, is passed to topicList.replace and then every
 * row is rebuilt from topicList.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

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

public class AttentionPage extends BasePage {

    private NTRefreshListView listView;
    private ItemListAdapter adapter;

    /**
     * Backing list handed to ItemListAdapter. setTopics clears and refills this same instance
     * instead of assigning a new one, so the adapter keeps pointing at the live rows.
     */
    private List<BaseItemModel> topics = new ArrayList<>();
    private int pageIndex = 0;
    /* 分页游标，刷新后置1，加载更多时作为分页参数 */
    private int nextCursor = 0;
    /**
     * Topic model passed to every DataListLoader call and to buildTopicItems. Events and likes
     * hand a single topic to its replace method before all rows are rebuilt from it.
     */
    private ZYJData.TopicList topicList = new ZYJData.TopicList();

    private final boolean refreshEnabled = false;
    private final boolean loadMoreEnabled = false;

    public AttentionPage(Context context) {
        super(context, R.layout.layout_all_attention);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar pc = new TitleBar(this.context, "今日推荐", null, null, null, null, null, null, null, null);
        pc.applyDefaultStyle();
        return pc;
    }

    @Override
    protected void init(Intent intent) {
        super.init(intent);
        setupViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener in onCreate, so the observer stops receiving event 10053
        // once the page is destroyed.
        EventCenter.getInstance().remove(dataObserver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy.
        EventCenter.getInstance().addListener(10053, dataObserver);
    }

    private void setupViews() {
        initListView();
        setupListeners();
    }

    private void setupListeners() {
        listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The loader call is posted to ThreadPool rather than run where onRefresh fires.
                // Its results come back through loadCallback, which moves view work back with
                // runInUiThread.
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The same id 257 is passed on refresh, on load-more and in both rebuilds,
                        // so every path builds rows the same way.
                        int listModelId = 257;
                        DataListLoader.refreshTodayRecommend(listView, topicList, null, null, loadCallback, topicViewListener, itemClickListener, false, false,listModelId);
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
                        int listModelId = 257;
                        // nextCursor is read here on a pool thread. It starts at 0 and changes
                        // only when loadCallback reports a successful refresh or load.
                        DataListLoader.loadTodayRecommend(listView, topicList, null, null, nextCursor, loadCallback, topicViewListener, itemClickListener, false, false,listModelId);
                    }
                }, "onLoad topic"));
            }
        }, false);
    }

    private void initListView() {
        listView = (NTRefreshListView) SkinManager.findView(view, R.id.lv);
        // Both the view lookup and the divider colour go through SkinManager rather than the
        // page's own resources.
        listView.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_gray_color)));

        listView.setDividerHeight(ImageUtils2.dpToPx(context, 8.0F));
        // The adapter is given the topics list, and setTopics refills that same list before
        // calling notifyDataSetChanged.
        adapter = new ItemListAdapter(context, topics, null);
        listView.setVerticalScrollBarEnabled(false);
        listView.setEnableElasticityScroll(false);
        listView.setFocusable(false);
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(adapter);

    }
    /**
     * onComplete uses this count to avoid replacing rows that are already on screen.
     */
    public int getTopicCount() {
        return topics.size();
    }
    private void showEmptyState() {
    }

    /**
     * Replaces every row. The list is cleared first and then filled from datas only if it is
     * non-null, so a null or empty argument leaves no rows and still notifies the adapter.
     */
    public void setTopics(List<BaseItemModel> datas) {
        topics.clear();
        if (datas != null)
            topics.addAll(datas);

        adapter.notifyDataSetChanged();
    }

    /**
     * Ends the refresh state by updating the list's last-update time. Called after both a
     * successful and a failed refresh, and after onComplete fills rows.
     */
    public void stopRefresh() {
        listView.updateLastUpdateTime();

    }

    /**
     * Ends the load-more state through finishLoad. Called after every load-more result, success or
     * failure.
     */
    public void stopLoadMore() {
        listView.finishLoad();

    }
    /**
     * Handles event 10053, whose first param is cast to KModelCell.KTopic. Any other event id
     * falls through to a no-op.
     */
    private Observer dataObserver = new Observer() {
        @Override
        public void onNotify(Object sender, int eventId, Object... params) {
            switch (eventId) {
                case 10053: {
                    // Same rebuild as onLike: replace the topic in topicList, rebuild all rows
                    // with id 257 and push them through setTopics.
                    KModelCell.KTopic kTopic = (KModelCell.KTopic) params[0];
                    topicList.replace(kTopic);
                    ArrayList<BaseItemModel> items = DataListLoader.buildTopicItems(topicList, topicViewListener, itemClickListener, false, false, null, null,257);
                    setTopics(items);
                }
                default:
                    break;
            }

        }
    };
    /**
     * Row callbacks passed into every DataListLoader call. A click opens the topic, the avatar
     * opens the publisher's profile and a like rebuilds the rows.
     */
    private NTNewTopicView.ITopicViewListener topicViewListener = new NTNewTopicView.ITopicViewListener() {
        @Override
        public void onClick(ZYJData.CellItem data) {
            ActivityUtil2.openTopic(context, data.topic);
        }

        @Override
        public void onAvatar(final ZYJData.CellItem data) {
            KRegist.KUserId userId = data.topic.getPublisherId();
            ActivityUtil.openUserProfile(getBaseActivity(), userId);
        }

        @Override
        public void onLike(ZYJData.CellItem data) {
            // The liked topic replaces its entry in topicList, and then the whole list is rebuilt
            // rather than a single row.
            topicList.replace(data.topic);
            ArrayList<BaseItemModel> items = DataListLoader.buildTopicItems(topicList, topicViewListener, itemClickListener, false, false, null, null,257);
            setTopics(items);
        }

        @Override
        public void onDelete(ZYJData.CellItem data) {

        }

    };
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel model, int index) {
            // The row's tag is cast to CellItem, and a null tag makes the click do nothing.
            ZYJData.CellItem item = (ZYJData.CellItem) model.getTag();
            if (item == null)
                return;
            ActivityUtil2.openTopic(context, item.topic);
        }
    };

    /**
     * Receives the results of both loader calls. Field writes happen on the calling thread, and
     * all view work is posted with runInUiThread.
     */
    private DataListLoader.AaListCallback loadCallback = new DataListLoader.AaListCallback() {
        @Override
        public void onRefresh(int resultCode, ZYJData.TopicList topicList, final ArrayList<BaseItemModel> items, final int total, final int pageSize) {
            // A nonzero resultCode counts as failure. Only the refresh indicator is stopped, and
            // the rows and nextCursor stay as they were.
            if (resultCode != 0) {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        stopRefresh();
                        if (items != null) {
                            items.size();
                        }
                    }
                }));
                return;
            }
            // This runs on the loader's thread, so the cursor is set before the UI update is
            // posted. The refresh got page 0, so the next load-more asks for page 1.
            nextCursor = 1;
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    setTopics(items);
                    stopRefresh();
                    // Result type 2 is set when the total is zero or below one page, otherwise 1.
                    // For example, total 15 with pageSize 20 gives 2, and total 40 gives 1.
                    if (total == 0 || total < pageSize) {
                        listView.setResultType(2);
                    } else {
                        listView.setResultType(1);
                    }

                    if (items != null) {
                        int size = items.size();
                        if (size <= 0) {
                            showEmptyState();
                        }
                    }
                }
            }));
        }

        @Override
        public void onLoad10(final int resultCode, ZYJData.TopicList topicList, final ArrayList<BaseItemModel> items, final int total, int cursor, final int pageSize) {
            // On failure the rows and nextCursor are kept, but the load state still ends and the
            // result type is recomputed from total and pageSize.
            if (resultCode != 0) {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        stopLoadMore();

                        if (total == 0 || total < pageSize) {
                            listView.setResultType(2);
                        } else {
                            listView.setResultType(1);
                        }
                    }
                }));
                return;
            }
            // The loader supplies the next cursor, and the next onLoad passes it back.
            nextCursor = cursor;
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    // setTopics replaces every row with items, so exactly what the loader puts in
                    // items is what the list shows afterwards.
                    setTopics(items);
                    stopLoadMore();

                    if (total == 0 || total < pageSize) {
                        listView.setResultType(2);
                    } else {
                        listView.setResultType(1);
                    }

                }
            }));
        }

        @Override
        public void onComplete(ArrayList<BaseItemModel> items) {
            // Rows are filled here only when the list is empty, so a completion that arrives after
            // a refresh or load has already shown rows changes nothing.
            if (getTopicCount() > 0) {
                return;
            }
            final ArrayList<BaseItemModel> items2 = items;
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    setTopics(items2);
                    stopRefresh();
                }
            }));
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
