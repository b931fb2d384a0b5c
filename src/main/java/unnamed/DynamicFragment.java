/*
 * Shows a pull-to-refresh, load-more list of topics in a tab. When the view is set up, rows are
 * first filled from topics cached by TopicEngine. Pulling down then asks for a hot-trend header
 * and the first page, and reaching the end asks for the page at loadOffset. Both requests go
 * through DataListLoader, and their results come back to loadCallback, which swaps rows in on the
 * UI thread and saves the page to the cache. EventCenter events and row actions rewrite topicList,
 * and every row is then rebuilt from it. Showing or hiding the tab clears all state, then either
 * reloads or swaps in the empty view.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import cyviro.model.KModelCell.ETopicType;
import cyviro.model.KModelCell.KNtItem;
import cyviro.model.KModelCell.KTopic;

import uilib.components.NTTabDynamicHeadView;
import uilib.components.item.NTNewTopicView;
import uilib.components.list.NTRefreshListView;

public class DynamicFragment extends BaseFeedFragment {

    public static final String TAG = "DynimacFragment";

    private View rootView;
    private NTRefreshListView listView;
    private ItemListAdapter adapter;
    /**
     * The one list handed to the adapter in initViews. It is only cleared and refilled in place,
     * never reassigned, so the adapter keeps seeing the same object.
     */
    private List<BaseItemModel> items = new ArrayList<>();
    private LinearLayout emptyView;

    /**
     * Topic models that onGrabbed and updateTopic rebuild every row from. loadCachedTopics appends
     * to it, showList and showEmpty clear it, and it is also passed to DataListLoader on refresh
     * and load-more.
     */
    private ZYJData.TopicList topicList = new ZYJData.TopicList();
    private NTTabDynamicHeadView headView;

    private final boolean hasCachedTopics = false;
    /**
     * Next-page offset. It is reset to 0 by showList and showEmpty, set to 1 by a successful
     * refresh, and set to the server's next value after a successful load-more.
     */
    private int loadOffset = 0;
    private final boolean hasPendingRefresh = false;

    /**
     * Together with CATEGORY_MAIN, names the cache slot that loadCachedTopics reads and both load
     * callbacks write.
     */
    public static final int TYPE_MAIN_PAGE = 1001;
    public static final int CATEGORY_MAIN = 1002;

    public DynamicFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.d(TAG, "onAttach()--------->");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate()--------->");
        // Registration here pairs with the removal in onDestroy, so events reach this fragment for
        // its whole life.
        registerEvents();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.d(TAG, "onCreateView()--------->");
        rootView = inflater.inflate(R.layout.layout_tab_dynamic, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.d(TAG, "onViewCreated()--------->");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d(TAG, "onActivityCreated()--------->");
        // initViews looks views up in rootView, so it must run after onCreateView has inflated it,
        // which the Fragment lifecycle ensures for onActivityCreated.
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d(TAG, "onStart()--------->");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume()--------->");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause()--------->");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.d(TAG, "onStop()--------->");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d(TAG, "onDestroyView()--------->");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(eventObserver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.d(TAG, "onDetach()--------->");
    }

    public void refreshPage() {
        // Calls made before initViews has created listView are ignored.
        if (listView != null) {
            listView.setRefreshing();
            setupListeners();
        }
    }

    @Override
    public void refreshSomeData() {
        // The adapter exists only after initViews. This clears each row's state and redraws
        // without fetching anything.
        if (adapter == null) {
            return;
        }
        Logger.d(TAG, "refreshSomeData---------->");
        for (BaseItemModel item : items) {
            item.clearState();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateFollowState(Object event) {

    }

    @Override
    public void updateTopic(KTopic topic) {
        // delete is false, so the topic replaces its match in topicList instead of being removed.
        updateTopic(topic, false);
    }

    @Override
    public void onPageShow() {
        showList();
    }

    @Override
    public void onPageHide() {
        showEmpty();
    }

    public void showSecondPage() {
    }

    public void hideSecondPage() {
    }

    private void registerEvents() {
        // 10114 routes to onGrabbed and 10137 to updateTopic with delete set; see eventObserver.
        EventCenter.getInstance().addListener(10114, eventObserver);
        EventCenter.getInstance().addListener(10137, eventObserver);
    }

    // after grab
    private void onGrabbed(KTopic topic) {
        if (topic == null) {
            return;
        }
        // Two kinds of entry can hold the grabbed red package: the red-package topic itself with
        // the same id, or a forward whose referenced topic is that red package. KTopic is changed
        // by building a copy, so the entry at i is replaced by a copy with grabbed set. For a
        // forward, both the inner and the outer topic are rebuilt.
        for (int i = 0; i < topicList.getList3().size(); i++) {
            KTopic currTopic = topicList.getList3().get(i);
            if (currTopic.getTopicType() == ETopicType.ETT_Red_Package && currTopic.getId().equals(topic.getId())) {
                KTopic newTopic = KTopic.newBuilder(currTopic).setGrabbed(true).build();
                topicList.getList3().set(i, newTopic);
            } else if (currTopic.getTopicType() == ETopicType.ETT_Topic_Forward) {
                KTopic refTopic = currTopic.getRefTopic();
                if (refTopic == null) {
                    // A forward without a referenced topic has nothing to mark and is skipped.
                    continue;
                }
                if (refTopic.getTopicType() == ETopicType.ETT_Red_Package && refTopic.getId().equals(topic.getId())) {
                    KTopic newRefTopic = KTopic.newBuilder(refTopic).setGrabbed(true).build();
                    KTopic newTopic = KTopic.newBuilder(currTopic).setRefTopic(newRefTopic).build();
                    topicList.getList3().set(i, newTopic);
                }
            }
        }
        // Every row is rebuilt from topicList, not only the changed one, and replaceItems swaps
        // the whole set into the adapter.
        ArrayList<BaseItemModel> arrayList = DataListLoader.buildTopicItems(
                topicList,
                topicListener,
                itemClickListener,
                false,
                false,
                null,
                null,
                257
        );
        replaceItems(arrayList);
    }

    private void initViews() {
        emptyView = (LinearLayout) rootView.findViewById(R.id.consilialist_default_empty);
        listView = (NTRefreshListView) rootView.findViewById(R.id.dynamic_list_view);

        // The adapter reads items directly, so changes to that list appear only after
        // notifyDataSetChanged.
        adapter = new ItemListAdapter(getContext(), items, null);
        Drawable drawable = new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_line_color_low));
        listView.setDivider(drawable);
        // The divider is 8 dp high, converted to pixels for this screen.
        listView.setDividerHeight(ImageUtils2.dpToPx(getContext(), 8.0F));
        listView.setFooterDividersEnabled(false);
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(adapter);

        // headView must exist before a refresh can attach it, and the cached rows are requested
        // before the refresh and load listeners are installed.
        initHeadView();
        loadCachedTopics();
        setupListeners();
    }

    private void initHeadView() {
        headView = new NTTabDynamicHeadView(getContext());
    }

    public void setupListeners() {
        // setupListeners runs from initViews, refreshPage and showList. Each time it scrolls to
        // the top and resets the list's load state before replacing both listeners.
        listView.setSelection(0);
        listView.resetLoadState();

        listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The header is changed on the UI thread. It is always removed first and added
                // back only when the trend item has a non-empty id, so at most one headView is
                // attached and a blank trend leaves no header.
                ServerRequests.getHotTrend(new ServerRequests.HotTrendCallback() {
                    @Override
                    public void onHotTrend(final KNtItem item) {
                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                listView.removeHeaderView(headView);
                                if (item != null && !StringUtils.isEmpty(item.getId())) {
                                    headView.setData(item);
                                    listView.addHeaderView(headView);
                                }
                            }
                        }));
                    }
                });
                // Called after getHotTrend returns, not from inside its callback, so loading the
                // page does not wait on the trend result.
                loadFirstPage();
            }
        });
        listView.setOnLoadListener(new NTRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                loadNextPage();
            }
        });
    }

    //刷新数据
    private void loadFirstPage() {
        // Results arrive through loadCallback.onRefresh.
        DataListLoader.refreshTopics(listView, topicList, null, null, loadCallback, topicListener, itemClickListener, false, false);
    }

    private void loadNextPage() {
        // Asks for the page at loadOffset; results arrive through loadCallback.onLoadMore.
        DataListLoader.loadTopics(listView, topicList, null, null, loadOffset, loadCallback, topicListener, itemClickListener, false, false);
    }

    //刷新界面展示
    public void refreshItems(List<BaseItemModel> tmpList) {
        // Replaces every row rather than appending; a null list just empties the rows, as showList
        // and showEmpty use it. It notifies the adapter, so it runs on the UI thread: each
        // callback posts it there.
        Logger.d(TAG, "refreshDataMode()");
        items.clear();
        if (tmpList != null) {
            Logger.d(TAG, "refreshDataMode()", tmpList.size());
            items.addAll(tmpList);
        }
        adapter.notifyDataSetChanged();
    }

    public void removeTopic(String topicId) {
        // Drops the topic from the TopicEngine cache, then from the rows, then from topicList.
        if (StringUtils.isBlank(topicId)) {
            return;
        }
        TopicEngine.getInstance().removeCachedTopics(topicId);
        // stays empty when an item has no topic
        String tagId = "";
        for (int i = 0; i < items.size(); i++) {
            tagId = "";
            try {
                // A row whose tag is not a CellItem, or has no topic, throws here; the exception
                // is caught and that row is kept.
                tagId = ((ZYJData.CellItem) items.get(i).getTag()).topic.getId();
            } catch (Exception e) {
            }
            if (tagId.equals(topicId)) {
                items.remove(i);
                // Stepping back rechecks the row that shifted into index i. For example, with
                // matches at 2 and 3, removing 2 moves the old 3 to 2, and i-- followed by i++
                // visits 2 again.
                i--;
                adapter.notifyDataSetChanged();
            }
        }
        for (int i = 0; i < topicList.getList3().size(); i++) {
            try {
                if (topicList.getList3().get(i).getId().equals(topicId)) {
                    topicList.getList3().remove(i);
                    i--;
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Each callback touches views only inside runInUiThread, whatever thread the loader calls it
     * on.
     */
    private DataListLoader.LoadCallback loadCallback = new DataListLoader.LoadCallback() {
        @Override
        public void onComplete(final ArrayList<BaseItemModel> arrayList) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    // Cached rows fill only an empty list. If rows are already showing, for
                    // example because a refresh finished first, the cached batch is dropped.
                    if (items.size() > 0) {
                        Logger.d(TAG, "onCompelteLoadCached()  size > 0");
                        return;
                    }
                    Logger.d(TAG, "onCompelteLoadCached() loaded");
                    refreshItems(arrayList);
                    listView.updateLastUpdateTime();
                }
            }));
        }

        @Override
        public void onLoadMore(
                int errId,
                final ZYJData.TopicList topicList,
                final ArrayList<BaseItemModel> arrayList,
                final int extra,
                int next,
                final int more) {
            if (errId != 0) {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d(TAG, "onCompelteLoad()");
                        listView.finishLoad();
                        // Result type is 1 when extra is non-zero and at least more, otherwise 2.
                        // For example, extra 0 always gives 2, and extra 5 with more 3 gives 1.
                        if (extra != 0 && extra >= more) {
                            listView.setResultType(1);
                        } else {
                            listView.setResultType(2);
                        }
                    }
                }));
            } else {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d(TAG, "onCompelteLoad() 加载到更新数据");
                        // The rows shown become exactly the list the loader passed; nothing is
                        // appended here.
                        refreshItems(arrayList);
                        listView.finishLoad();
                        if (extra != 0 && extra >= more) {
                            listView.setResultType(1);
                        } else {
                            listView.setResultType(2);
                        }
                    }
                }));

                // The offset advances only on success. After an error it keeps its value, so the
                // next load-more asks for the same page again.
                loadOffset = next;
                // topicList here is the callback parameter, which shadows the field, so the page
                // passed back by the loader is what gets cached.
                TopicEngine.getInstance().saveUserTopics(DynamicFragment.TYPE_MAIN_PAGE, CATEGORY_MAIN, topicList, 50);
            }
        }

        @Override
        public void onRefresh(int errId, final ZYJData.TopicList topicList, final ArrayList<BaseItemModel> arrayList, int next, int more) {
            // After a failed refresh the rows stay as they were; only the last-update time
            // changes.
            if (errId != 0) {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d(TAG, "onCompelteRefresh()");
                        listView.updateLastUpdateTime();
                    }
                }));
            } else {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d(TAG, "onCompelteRefresh() 下拉到更新数据");
                        refreshItems(arrayList);
                        listView.updateLastUpdateTime();
                    }
                }));
                // A successful refresh got page 0, so the next load-more asks for page 1.
                loadOffset = 1;
                TopicEngine.getInstance().saveUserTopics(DynamicFragment.TYPE_MAIN_PAGE, CATEGORY_MAIN, topicList, 50);
            }
        }
    };

    /**
     * Every callback is empty, so subclasses such as topicListener override only the actions they
     * handle.
     */
    public class TopicActions implements NTNewTopicView.ITopicViewListener {
        public void onPress(ZYJData.CellItem cellItem) {

        }

        @Override
        public void onAvatar(ZYJData.CellItem cellItem) {

        }

        @Override
        public void onClick(ZYJData.CellItem cellItem) {

        }

        @Override
        public void onDelete(ZYJData.CellItem cellItem) {

        }

        @Override
        public void onLike(ZYJData.CellItem cellItem) {

        }
    }

    /**
     * Unlike refreshItems, a null list leaves the current rows untouched.
     */
    private void replaceItems(List<BaseItemModel> tmpList) {
        if (tmpList == null || tmpList.size() < 0) {
            return;
        }
        items.clear();
        items.addAll(tmpList);
        adapter.notifyDataSetChanged();
    }

    private void loadCachedTopics() {
        // The cached topics are appended to the field, but rows are built from the cached list
        // alone and handed to loadCallback.onComplete. That method shows them only if no rows are
        // present.
        TopicEngine.getInstance().loadUserTopics(TYPE_MAIN_PAGE, CATEGORY_MAIN, new TopicEngine.TopicListCallback() {
            @Override
            public void onLoaded(ZYJData.TopicList topicList) {
                // The qualifier is needed because the parameter shadows the field.
                DynamicFragment.this.topicList.addAllToTail(topicList.getList3());
                ArrayList<BaseItemModel> arrayList = DataListLoader.buildTopicItems(
                        topicList,
                        topicListener,
                        itemClickListener,
                        false,
                        false,
                        null,
                        null,
                        257
                );
                loadCallback.onComplete(arrayList);
            }
        });
    }

    /**
     * Like and press both write the row's topic back into topicList and rebuild all rows; avatar
     * opens the publisher's profile.
     */
    private NTNewTopicView.ITopicViewListener topicListener = new TopicActions() {
        @Override
        public void onAvatar(ZYJData.CellItem cellItem) {
            KRegist.KUserId userId = cellItem.topic.getPublisherId();
            ActivityUtil.openUserInfo(getContext(), userId);
        }

        @Override
        public void onLike(ZYJData.CellItem cellItem) {
            updateTopic(cellItem.topic, false);
        }

        @Override
        public void onPress(ZYJData.CellItem cellItem) {
            updateTopic(cellItem.topic, false);
        }

        @Override
        public void onClick(ZYJData.CellItem cellItem) {

        }

        @Override
        public void onDelete(ZYJData.CellItem cellItem) {

        }
    };

    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel item, int position) {
            ZYJData.CellItem cellItem = (ZYJData.CellItem) item.getTag();
            // A row without a CellItem tag is logged and ignored instead of opening a topic.
            if (cellItem == null) {
                Logger.error(TAG, new Object[]{"onClick() IItemClickListener null"});
                return;
            }
            ActivityUtil.openTopic(getContext(), cellItem.topic);
        }
    };

    final void updateTopic(KTopic topic, boolean delete) {
        // A null topic is ignored. Otherwise it is removed or replaced in topicList and every row
        // is rebuilt from topicList.
        if (topic == null) {
            return;
        }
        if (delete) {
            topicList.remove(topic);
        } else {
            topicList.replace(topic);
        }
        ArrayList<BaseItemModel> arrayList = DataListLoader.buildTopicItems(
                topicList,
                topicListener,
                itemClickListener,
                false,
                false,
                null,
                null,
                257
        );
        replaceItems(arrayList);
    }

    private Observer eventObserver = new Observer() {
        @Override
        public void onNotify(Object target, int event, Object... data) {
            switch (event) {
                case 10114:
                    // data[0] is cast to KTopic, and the change runs on the UI thread because it
                    // rebuilds the adapter's rows.
                    final KTopic topic = (KTopic) data[0];
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            onGrabbed(topic);
                        }
                    }));
                    break;
                case 10137:
                    final KTopic updatedTopic = (KTopic) data[0];
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            updateTopic(updatedTopic, true);
                        }
                    }));
                    break;
            }
        }
    };

    public void showList() {
        // Clears all rows and resets the offset before reloading from the cache, so a reshown tab
        // starts from page 0 with the cached topics.
        topicList.clear();
        loadOffset = 0;
        refreshItems(null);
        listView.removeHeaderView(headView);
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        loadCachedTopics();
        setupListeners();
    }

    public void showEmpty() {
        // Clears the same state as showList but loads nothing; the listeners stay installed while
        // the list is hidden.
        topicList.clear();
        loadOffset = 0;
        refreshItems(null);
        listView.removeHeaderView(headView);
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }
}
