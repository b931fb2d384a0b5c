/*
 * Shows a home feed with a header tab view above a pull-to-refresh list of topic items. The header
 * holds recommended topics, focus and discuss data, subscriptions, a mall, a subject list and an
 * ad. On activity creation, both parts first fill from local cache: the header from a DAO row
 * keyed by the encoded user id, and the list from TopicEngine. Pull-to-refresh then requests the
 * header from the network and refreshes the list through DataListLoader, while load-more pages
 * with loadOffset. The loader callbacks report elapsed time, update loadOffset, post list changes
 * to the UI thread and save topics back to TopicEngine.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import cyviro.core.KCore.ECmd;
import cyviro.core.KRegist;
import cyviro.model.KModelBase.EReport;
import cyviro.model.KModelBase.KPair;
import cyviro.model.KModelCell;
import cyviro.model.KModelCell.ETopicCategory;
import cyviro.model.KModelCell.ETopicListType;
import cyviro.model.KModelCell.KTopic;
import cyviro.model.KModelSubscribe.KSubscribe;
import cyviro.model.KModelTopic.CSGetHomePage;
import cyviro.model.KModelTopic.KComunityDiscuss;
import cyviro.model.KModelTopic.KComunityFocus;
import cyviro.model.KModelTopic.KListSubject;
import cyviro.model.KModelTopic.KRecommendAd;
import cyviro.model.KModelTopic.KShoppingMall;
import cyviro.model.KModelTopic.SCGetHomePage;

import uilib.components.NTTopTabView;
import uilib.components.item.NTNewTopicView;
import uilib.components.list.NTRefreshListView;

public class TabHomeFragment extends BaseFeedFragment {
    private static final String TAG = "TabHomeFragment";
    /**
     * Static, so it is shared by every instance of this fragment. The delete-then-add of a user's
     * cached header in requestHomePage therefore runs one at a time across instances.
     */
    private static final Object cacheLock = new Object();
    private NTTopTabView topTabView;
    private NTRefreshListView listView;
    private ItemListAdapter adapter;
    /**
     * Sent to loadTopics on each load-more. A successful refresh sets it to 1, the page after the
     * refreshed one, and a successful load sets it to nextOffset. A failed call leaves it
     * unchanged.
     */
    private int loadOffset = 0;
    /**
     * Handed to the adapter in setupAdapter. setItems and refreshSomeData change this same list in
     * place and then notify the adapter; the field is never reassigned.
     */
    private List<BaseItemModel> items = new ArrayList<>();
    /**
     * Passed to the refresh and load-more calls of DataListLoader. updateTopic edits this list
     * with remove or replace and rebuilds the displayed items from it.
     */
    private ZYJData.TopicList homeRequest = new ZYJData.TopicList();
    /**
     * Together with listType, this picks the topics TopicEngine loads in loadLocalData and saves
     * after each successful network result. Both values are also passed to every loader call.
     */
    private ETopicCategory category = ETopicCategory.ETC_All;
    private ETopicListType listType = ETopicListType.ETLT_Topic_Home_Great;

    private final boolean cacheEnabled = false;
    private final boolean preloadEnabled = false;
    //主页刷新开始时间
    private long refreshStartTime;
    //主页加载开始时间
    private long loadStartTime;
    private Observer topicObserver;

    /**
     * Shared by all three list paths: loadLocalData reports through onComplete, pull-to-refresh
     * through onRefresh and load-more through onLoad10.
     */
    private DataListLoader.AaListCallback listLoadCallback = new DataListLoader.AaListCallback() {
        @Override
        public void onComplete(final ArrayList<BaseItemModel> list) {
            Logger.debug(TAG, "onCompelteLoadCached() loaded");

            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    // Cached items are shown only while the list is still empty. This keeps a
                    // cache read that finishes after a network refresh from overwriting the newer
                    // network items.
                    if (items.size() > 0) {
                        Logger.debug(TAG, "onCompelteLoadCached()  size > 0");
                        return;
                    }
                    TabHomeFragment.this.setItems(list);
                    listView.updateLastUpdateTime();
                }
            }));
        }

        @Override
        public void onRefresh(int resultCode, final ZYJData.TopicList cjList, final ArrayList<BaseItemModel> list, final int total, final int nextOffset) {
            // Elapsed milliseconds since refreshStartTime, which the refresh listener sets. For
            // example, 350 ms is reported as {"refreshTopicListTime":350}. The cost is reported
            // even when the refresh failed.
            long stopTime = System.currentTimeMillis();
            JSONObject obj = new JSONObject();
            try {
                obj.put("refreshTopicListTime", (stopTime - refreshStartTime));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TabHomeFragment.this.reportLoadCost(obj.toString());

            // On failure loadOffset is left as it was. When the returned list is null or empty,
            // the cached list is loaded instead; otherwise nothing is displayed.
            if (resultCode != 0) {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        listView.updateLastUpdateTime();
                        if (list != null && list.size() > 0) {
                            // 刷新调用有问题或者返回数据有问题
                        } else {
                            Logger.debug(TAG, "onCompelteRefresh()");
                            loadLocalData();
                        }
                    }
                }));
                return;
            }

            // Set only after a successful refresh, which got page 0, so the next load asks for
            // page 1.
            loadOffset = 1;

            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(TAG, "onCompelteRefresh() ");

                    // Replaces the whole list with the refreshed page. A null list clears it.
                    setItems(list);
                    listView.updateLastUpdateTime();
                    // For example, total 40 and nextOffset 20 give result type 1, while total 0 or
                    // total 15 with nextOffset 20 give type 2.
                    if (total != 0 && total >= nextOffset) {
                        listView.setResultType(1);
                    } else {
                        listView.setResultType(2);
                    }

                    // A successful but empty refresh falls back to the cache. Because items were
                    // just cleared, the cache result will be displayed by onComplete. A null list
                    // skips this fallback and leaves the list empty.
                    if (list != null && list.size() <= 0) {
                        loadLocalData();
                    }
                }
            }));

            // Runs on the callback's thread right after posting the UI work, without waiting for
            // it. It stores cjList under the current listType and category, with 50 passed as
            // given.
            TopicEngine.getInstance().saveTopics(listType, category, cjList, 50);
        }

        @Override
        public void onLoad10(int resultCode, final ZYJData.TopicList cjList, final ArrayList<BaseItemModel> list, final int total, final int nextOffset, final int limit) {
            long stopTime = System.currentTimeMillis();
            JSONObject obj = new JSONObject();
            try {
                obj.put("loadTopicListTime", (stopTime - loadStartTime));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TabHomeFragment.this.reportLoadCost(obj.toString());

            // On a failed load-more, the spinner is stopped and the footer state is set, but the
            // items and loadOffset stay unchanged. A later load-more therefore retries the same
            // offset.
            if (resultCode != 0) {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug(TAG, "onCompelteLoad() 只有本地缓存");
                        listView.finishLoad();
                        if (total != 0 && total >= limit) {
                            listView.setResultType(1);
                        } else {
                            listView.setResultType(2);
                        }
                    }
                }));

                return;
            }

            // The next load-more starts from the offset the server returned.
            loadOffset = nextOffset;

            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(TAG, "onCompelteLoad() 加载到更新数据");
                    // Replaces the displayed items with list rather than appending to them.
                    setItems(list);
                    listView.finishLoad();
                    // Unlike onRefresh, this compares total with limit. For example, total 15 and
                    // limit 10 give type 1, while total 8 and limit 10 give type 2.
                    if (total != 0 && total >= limit) {
                        listView.setResultType(1);
                    } else {
                        listView.setResultType(2);
                    }
                }
            }));

            TopicEngine.getInstance().saveTopics(listType, category, cjList, 50);
        }
    };

    /**
     * Handles taps inside a topic cell. A like rebuilds the list from homeRequest with the item's
     * topic, and delete does nothing here.
     */
    private NTNewTopicView.ITopicViewListener topicClickListener = new NTNewTopicView.ITopicViewListener() {
        @Override
        public void onClick(ZYJData.CellItem item) {
            Logger.debug(TAG, "onClick() ITopicViewOnClick");
            ActivityUtil2.openTopic(getContext(), item.topic);
        }

        @Override
        public void onAvatar(ZYJData.CellItem item) {
            // Opens the profile of the topic's publisher.
            KRegist.KUserId userId = item.topic.getPublisherId();
            ActivityUtil.openUserInfo(getContext(), userId);
        }

        @Override
        public void onLike(ZYJData.CellItem item) {
            updateTopic(item.topic, true);
        }

        @Override
        public void onDelete(ZYJData.CellItem item) {
        }
    };

    /**
     * The observer is built here but is registered in onCreate and removed in onDestroy.
     */
    public TabHomeFragment() {
        topicObserver = new Observer() {
            @Override public void onNotify(Object obj, int what, Object... args) {
                // Only this event code is handled, and args[0] must be a KTopic. The update is
                // posted to the UI thread because it touches the list and the header view.
                if (what == 10137) {
                    final KTopic topic = (KTopic)(args[0]);

                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            updateTopic(topic, true);
                            topTabView.updateTopic(topic);
                        }
                    }));
                }
            }
        };
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the remove in onDestroy, so the observer is registered for the fragment's
        // whole lifetime.
        EventCenter.getInstance().addListener(10137, topicObserver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the list and its adapter are set up here. The header view and listeners are added
        // later in initUi, which relies on listView already being set.
        final View view = inflater.inflate(R.layout.home_tab_fragment_list, container, false);

        listView = (NTRefreshListView) view.findViewById(R.id.listview);
        setupAdapter();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUi();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(topicObserver);
    }

    /**
     * topTabView is created before loadLocalHeadData is called, so the header data it posts finds
     * a view to fill. The listeners are bound last, after the cached list load has started.
     */
    private void initUi() {
        // add tab view
        topTabView = new NTTopTabView(getContext());
        listView.addHeaderView(topTabView);

        // 加载本地数据
        loadLocalHeadData();
        loadLocalData();

        bindListeners();
    }

    private void bindListeners() {
        listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Recorded before the requests start, so onRefresh can report the time the refresh
                // took.
                refreshStartTime = System.currentTimeMillis();
                // The header request runs alongside the list refresh, and each one updates its own
                // part of the screen when it returns.
                requestHomePage();

                // 加载列表数据
                DataListLoader.refreshTopics(
                        homeRequest,
                        listType,
                        category,
                        listLoadCallback,
                        topicClickListener,
                        itemClickListener,
                        false,
                        false,
                        257,
                        "");

                CommonEngine.getInstance().fetchBarItems();
            }
        });

        listView.setOnLoadListener(new NTRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Read by onLoad10 to report how long the load-more took.
                TabHomeFragment.this.loadStartTime = System.currentTimeMillis();
                // loadOffset is 0 until a refresh or load succeeds, and after a successful refresh
                // it is 1.
                DataListLoader.loadTopics(
                        homeRequest,
                        listType,
                        category,
                        loadOffset,
                        listLoadCallback,
                        topicClickListener,
                        itemClickListener,
                        false,
                        false,
                        257,
                        "");
            }
        }, false);
    }

    /**
     * Builds the adapter over the shared items list and styles the list with an 8 dp skinned
     * divider and no footer dividers.
     */
    private void setupAdapter() {
        adapter = new ItemListAdapter(getActivity(), items, null);
        listView.setFocusable(false);
        listView.setVerticalScrollBarEnabled(false);
        // item 之间的分割线
        listView.setDivider(new ColorDrawable(SkinManager.getInstance().getColor(R.color.item_line_color_low)));

        // 分割线高度
        listView.setDividerHeight(ImageUtils2.dpToPx(getActivity(), 8.0F));
        listView.setIsEnablePerformanceModel(true);

        listView.setFooterDividersEnabled(false);

        listView.setAdapter(adapter);
    }

    public NTRefreshListView getListView() {
        return listView;
    }

    // 读取本地缓存的首页头部数据
    private void loadLocalHeadData() {
        // Runs on a pool thread because it reads the database. It returns quietly on a blank user
        // id, a missing row or bytes that fail to parse, and in those cases the header stays empty
        // until requestHomePage succeeds.
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                HomePageTopicHeadInfoDao headDao = new HomePageTopicHeadInfoDao(getContext());
                SCGetHomePage reqModel = null;
                String udbs = NetworkEngine.getInstance().getUserId2().getUserId();
                if (StringUtils.isBlank(udbs)) {
                    return;
                }

                // The key is the Base64 of the user id bytes, the same encoding requestHomePage
                // uses when it writes the row.
                HomePageTopicHeadInfoDao.HomePageTopicHeadItem item = headDao.getItemByUdbs(Base64Codec.encode(udbs.getBytes()));
                if (item != null) {
                    try {
                        reqModel = SCGetHomePage.parseFrom(item.data);
                    } catch (InvalidProtocolBufferException e) {
                        Logger.error(TAG, "initUI()", e.toString());
                        e.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }

                List<KModelCell.KTopic> recommendTopics = reqModel.getRecommendTopics().getTopicsList();
                List<KSubscribe> recommendSubscribes = reqModel.getRecommendSubscribes().getSubscribesList();
                List<KComunityFocus> focusDataList = reqModel.getFocusDataList();
                List<KComunityDiscuss> discussDataList = reqModel.getDiscussDataList();

                KShoppingMall mall = reqModel.getShoppingMall();
                KListSubject kListSubject = reqModel.getSubjectList();

                KRecommendAd kRecommendAd = reqModel.getRecommendAd();

                refreshHeadInfo(recommendTopics, focusDataList, discussDataList, recommendSubscribes, mall, kListSubject, kRecommendAd);
            }
        }, "checkLocalHeadData()"));
    }

    /**
     * Callable from any thread. It logs the list sizes and posts the header update to the UI
     * thread, skipping it if topTabView has not been created yet.
     */
    private void refreshHeadInfo(final List<KTopic> topicList, final List<KComunityFocus> focusDataList, final List<KComunityDiscuss> discussDataList, final List<KSubscribe> recommendSubscribes, final KShoppingMall mall,
                                 final KListSubject kListSubject, final KRecommendAd kRecommendAd) {
        Logger.debug(TAG, "refreshHomePageTopicHeadInfo", topicList.size(), focusDataList.size(), discussDataList.size());

        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                if (topTabView != null) {
                    topTabView.setData(topicList, focusDataList, discussDataList, recommendSubscribes, mall, kListSubject, kRecommendAd);
                }

            }
        }));
    }

    // 请求首页头部数据，成功后缓存到本地
    public void requestHomePage() {
        // The request carries no fields.
        CSGetHomePage reqModel = CSGetHomePage.newBuilder().build();

        NetworkEngine.getInstance().sendItem2(ECmd.Cmd_CSGetHomePage, reqModel, true, new NetworkCallback() {
            @Override public void onFinish(int seqno, ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage dataRespModel) {
                Logger.debug(TAG, "getHomePage()", "seqNo", seqno, "cmdId", cmdId, "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);
                // Success needs a zero transport code, a zero data code and a non-null response.
                // Any other result is only logged, which leaves the current header and the cache
                // unchanged.
                if (retCode == 0 && dataRetCode == 0 && dataRespModel != null) {
                    SCGetHomePage model = (SCGetHomePage) dataRespModel;

                    String udbs = NetworkEngine.getInstance().getUserId2().getUserId();
                    udbs = Base64Codec.encode(udbs.getBytes());

                    List<KModelCell.KTopic> recommendTopics = model.getRecommendTopics().getTopicsList();
                    List<KSubscribe> recommendSubscribes = model.getRecommendSubscribes().getSubscribesList();
                    List<KComunityFocus> focusDataList = model.getFocusDataList();
                    List<KComunityDiscuss> discussDataList = model.getDiscussDataList();
                    KShoppingMall mall = model.getShoppingMall();
                    KListSubject kListSubject = model.getSubjectList();

                    KRecommendAd kRecommendAd = model.getRecommendAd();

                    // The old row for this user is deleted before the new bytes are added, so the
                    // stored header is replaced rather than kept alongside the old one.
                    synchronized (cacheLock) {
                        HomePageTopicHeadInfoDao dao = new HomePageTopicHeadInfoDao(getContext());
                        dao.deleteByUdbs(udbs);
                        HomePageTopicHeadInfoDao.HomePageTopicHeadItem item = new HomePageTopicHeadInfoDao.HomePageTopicHeadItem();
                        item.data = model.toByteArray();
                        item.udbs = udbs;
                        dao.addItem(item);
                    }

                    // The header is updated from the freshly parsed model, not from the bytes just
                    // written.
                    refreshHeadInfo(recommendTopics, focusDataList, discussDataList, recommendSubscribes, mall, kListSubject, kRecommendAd);
                } else {
                    Logger.error(TAG, "getHomePage() failed");
                }
            }
        });
    }

    /**
     * A null list clears the items. Before onCreateView has set the adapter, the data changes but
     * nothing is redrawn.
     */
    public void setItems(final List<BaseItemModel> list) {
        Logger.debug(TAG, "refreshDataMode()");

        items.clear();

        if (list != null) {
            Logger.debug(TAG, "refreshDataMode()", list.size());
            items.addAll(list);
        }

        if (adapter == null)
            return;

        adapter.notifyDataSetChanged();
    }

    // 加载本地缓存的列表数据
    private void loadLocalData() {
        Logger.debug(TAG, "checkLocal()", listType, category);

        // The cached topics are turned into items with null listType and category, and the result
        // is sent through onComplete. It is therefore displayed only if the list is currently
        // empty.
        TopicEngine.getInstance().loadTopics(listType, category, new TopicEngine.TopicListCallback() {
            @Override public void onLoaded(ZYJData.TopicList topicList) {
                ArrayList<BaseItemModel> list = DataListLoader.buildTopicItems(topicList, topicClickListener, itemClickListener, false, false, null, null, 257);
                listLoadCallback.onComplete(list);
            }
        });
    }

    /**
     * A false success removes the topic from homeRequest, and a true one replaces it. Every call
     * shown here passes true. Either way, the whole list is rebuilt from homeRequest.
     */
    private void updateTopic(KModelCell.KTopic topic, final boolean success) {
        if (topic == null) {
            return;
        }

        if (!success) {
            // 从内存中移除该Topic
            homeRequest.remove(topic);
        } else {
            homeRequest.replace(topic);
        }
        setItems(DataListLoader.buildTopicItems(homeRequest, topicClickListener, itemClickListener, false, false, listType, category, 257));
    }

    /**
     * Sends a single "cost" pair whose value is the JSON string built by the caller.
     */
    private void reportLoadCost(String value) {
        KPair kPair = KPair.newBuilder().setKey("cost").setValue(value).build();
        List<KPair> list = new ArrayList<>();
        list.add(kPair);
        CommonEngine.reportEventWithParams(EReport.ERPT_Topic_List_Cost, list);
    }

    @Override public void onPageShow() {

    }

    @Override public void onPageHide() {

    }

    @Override public void updateTopic(KModelCell.KTopic topic) {
        updateTopic(topic, true);
    }

    @Override public void updateFollowState(Object item) {
        // Follow state lives only in the header view, so this forwards the item there.
        topTabView.updateFollowState(item);
    }

    @Override public void reloadData() {
        // Reloads only the header. The topic list is refreshed only by pull-to-refresh.
        requestHomePage();
    }

    /**
     * Clears each item's per-item state and redraws without fetching new data. It does nothing
     * before the adapter exists.
     */
    @Override public void refreshSomeData() {
        if (adapter == null)
            return;

        Logger.debug(TAG, "refreshSomeData---------->");

        for (BaseItemModel item : items) {
            item.clearState();
        }

        adapter.notifyDataSetChanged();
    }

    @Override public void refresh() {
        if (topTabView == null)
            return;

        topTabView.refresh();
    }

    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel item, int position) {
            // The model's tag must be a CellItem. A null tag is logged and the click is ignored.
            ZYJData.CellItem cellItem = (ZYJData.CellItem) item.getTag();
            if (cellItem == null) {
                Logger.error(TAG, new Object[] { "onClick() IItemClickListener null" });
                return;
            }
            ActivityUtil2.openTopic(getContext(), cellItem.topic);
        }
    };

}
