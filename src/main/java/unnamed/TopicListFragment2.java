/*
 * Shows a subject's topics as a pull-to-refresh, load-more list, ordered as latest or popular
 * according to the fragment arguments. A refresh requests page 0 and a load-more requests the page
 * after pageIndex, fifteen topics per page, through NetworkEngine. Each reply parses the page's
 * list bytes into topics, merges them into topicData and rebuilds the whole item list from it. UI
 * changes from those replies are posted with ThreadPool's runInUiThread, and showTopics swaps the
 * rebuilt items into the adapter's list. topicData also serves as the lock for pageIndex,
 * refreshCount and the topic data, so replies, like clicks and event 10053 updates change them one
 * at a time.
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
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import cyviro.model.KModelTopic;

import uilib.components.item.NTNewTopicView;
import uilib.components.list.NTRefreshListView;

public class TopicListFragment2 extends BaseFragment implements ListFragmentHost.ListFragmentCallback {
    /**
     * Values stored under the "TYPE" argument; refreshTopics and loadMoreTopics map them to
     * ESTT_Latest or ESTT_Pop.
     */
    public static final int TYPE_LATEST = 1;
    public static final int TYPE_POPULAR = 2;
    private int listType;
    /**
     * Index of the last page merged into topicData: 0 after a refresh, advanced by one on each
     * accepted load-more reply.
     */
    private int pageIndex = 0;
    // Counts refresh replies that reset paging. Guarded by topicData when changed.
    private volatile int refreshCount = 0;
    /**
     * Backing list given to the adapter; showTopics and onTopicUpdated clear and refill this same
     * list, then notify the adapter.
     */
    private List<BaseItemModel> topics = new ArrayList<>();
    /**
     * Cumulative topics from page 0 up to pageIndex, and the monitor that every reply and update
     * synchronizes on.
     */
    private ZYJData.TopicList topicData = new ZYJData.TopicList();
    private NTRefreshListView listView;
    private ItemListAdapter adapter;
    private LinearLayout emptyView;

    private String subjectId = "";

    /**
     * Packs the list type and subject id under "TYPE" and "ID", the keys onCreate reads back.
     */
    public static TopicListFragment2 newInstance(int type, String id) {
        TopicListFragment2 fragment = new TopicListFragment2();
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        args.putString("ID", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the remove call in onDestroy, so topic events reach this fragment for its
        // whole created lifetime.
        EventCenter.getInstance().addListener(10053, topicObserver);
        Bundle args = getArguments();
        if (args != null) {
            // Falls back to TYPE_LATEST when no type was stored.
            listType = args.getInt("TYPE", TYPE_LATEST);
            subjectId = args.getString("ID");
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_base_list, container, false);
        emptyView = (LinearLayout) root.findViewById(R.id.default_empty);
        listView = (NTRefreshListView) root.findViewById(R.id.listview);

        setupListView();
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has assigned listView, which both listeners are attached to.
        bindListeners();
    }

    private void bindListeners() {
        listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshTopics();
            }
        });

        listView.setOnLoadListener(new NTRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                loadMoreTopics();
            }
        }, false);

    }

    private void setupListView() {
        // The adapter is built over the topics list, so later refills of that list are what it
        // displays.
        adapter = new ItemListAdapter(getActivity(), topics, null);

        listView.setFocusable(false);
        listView.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_line_color_low)));
        // Items are separated by an 8dp divider in the skin's low line color.
        listView.setDividerHeight(ImageUtils2.dpToPx(getActivity(), 8.0F));
        listView.setIsEnablePerformanceModel(true);
        listView.setFooterDividersEnabled(false);
        listView.setAdapter(adapter);
    }
    /**
     * Callbacks from each topic cell: click opens the topic, avatar opens the publisher's user
     * info, like rebuilds the list with the cell's topic, and delete does nothing.
     */
    private NTNewTopicView.ITopicViewListener topicClickListener = new NTNewTopicView.ITopicViewListener() {
        @Override
        public void onClick(ZYJData.CellItem cellItem) {
            Logger.debug("Tag", "onClick() ITopicViewOnClick");
            ActivityUtil2.openTopic(getContext(), cellItem.topic);
        }

        @Override
        public void onAvatar(ZYJData.CellItem cellItem) {
            KRegist.KUserId userId = cellItem.topic.getPublisherId();
            ActivityUtil.openUserInfo(getContext(), userId);
        }

        @Override
        public void onLike(ZYJData.CellItem cellItem) {
            onTopicUpdated(cellItem.topic);
        }

        @Override
        public void onDelete(ZYJData.CellItem cellItem) {
        }
    };

    /**
     * Handles event 10053, whose first argument must be a KModelCell.KTopic; the topic replaces
     * its copy in topicData through onTopicUpdated.
     */
    private Observer topicObserver = new Observer() {
        @Override
        public void onNotify(Object sender, int id, Object... args) {
            switch (id) {
                case 10053: {
                    KModelCell.KTopic topic = (KModelCell.KTopic) args[0];
                    onTopicUpdated(topic);
                }
                break;
            }
        }
    };

    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel model, int position) {
            // The model's tag must hold the ZYJData.CellItem for that row; a null tag is logged
            // and the click ignored.
            ZYJData.CellItem item = (ZYJData.CellItem) model.getTag();
            if (item == null) {
                Logger.error("Tag", "onClick() IItemClickListener null");
                return;
            }
            ActivityUtil2.openTopic(getContext(), item.topic);
        }
    };

    private void refreshTopics() {
        Logger.debug("Tag", "doLatestDataRefresh()");

        KModelTopic.ESubjectTopicType type = null;

        // Any listType other than TYPE_POPULAR or TYPE_LATEST leaves type unset here.
        if (listType == TYPE_POPULAR) {
            type = KModelTopic.ESubjectTopicType.ESTT_Pop;
        } else if (listType == TYPE_LATEST) {
            type = KModelTopic.ESubjectTopicType.ESTT_Latest;
        }

        // Always asks for page 0 with 15 topics; 15 is also the page size showTopics compares
        // against.
        KModelBase.KPageRequest page = KModelBase.KPageRequest.newBuilder()
                .setPageIndex(0)
                .setPageSize(15)
                .build();
        KModelTopic.CSGetSubjectTopicList req = KModelTopic.CSGetSubjectTopicList.newBuilder()
                .setType(type)
                .setSubjectId(subjectId)
                .setPageRequest(page)
                .build();

        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetSubjectTopicList, req, false, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage data) {
                Logger.debug("Tag", "doDataRefresh()", "seqNo", seqNo, "cmdId", cmdId,
                        "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);

                // A reply counts as successful only when both return codes are 0 and a message is
                // present; every other outcome ends the refresh animation and sets result type 0.
                if (retCode == 0 && dataRetCode == 0 && data != null) {

                    final KModelBase.KPage page = ((KModelTopic.SCGetSubjectTopicList) data).getPage();
                    if (page == null) {
                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                listView.onRefreshComplete();
                                listView.setResultType(0);
                            }
                        }));
                        return;
                    }

                    // Paging is reset and refreshCount bumped as soon as a page arrives, before
                    // parsing. Load-more replies still in flight then see a changed count and are
                    // dropped, even if this page then fails to parse and topicData keeps its old
                    // content.
                    synchronized (topicData) {
                        pageIndex = 0;
                        refreshCount++;
                    }

                    ByteString klist = page.getList();
                    KModelCell.KListTopic topicList = null;
                    try {
                        topicList = KModelCell.KListTopic.parseFrom(klist);
                    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                        Logger.error("Tag", "doRefreshTopic() refresh", e.toString());
                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                listView.onRefreshComplete();
                                listView.setResultType(0);
                            }
                        }));
                        e.printStackTrace();
                        return;
                    }

                    final int size;
                    final ArrayList<BaseItemModel> items;
                    // Clearing, refilling and rebuilding happen under one lock so a load-more
                    // append or topic update cannot land between the clear and the rebuild.
                    synchronized (topicData) {
                        topicData.clear();
                        topicData.addAllToTail(topicList.getListList());

                        // size is this reply's topic count, not the total; showTopics uses it to
                        // decide whether more pages may follow.
                        size = topicList.getListList().size();

                        items = DataListLoader.buildTopicItems(topicData, topicClickListener, itemClickListener,
                                false, false, null, null,
                                257);
                    }

                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            showTopics(items, size, 15);
                            // Unlike load-more, a refresh resets the list footer before ending the
                            // refresh animation.
                            listView.resetFooter();
                            listView.onRefreshComplete();
                        }
                    }));
                } else {
                    Logger.error("Tag", "doRefreshTopic() failed");
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                            listView.setResultType(0);
                        }
                    }));
                }
            }
        });
    }

    private void loadMoreTopics() {
        Logger.debug("Tag", "doLatestDataRefresh()");

        // Both values are captured when the request is sent. For example, with pageIndex 2 and
        // refreshCount 4 this asks for page 3; if a refresh reply lands first and raises
        // refreshCount to 5, the page-3 reply fails the checks below and returns without touching
        // the list or the UI.
        final int nextPage = pageIndex + 1;
        final int requestRefreshCount = refreshCount;

        KModelTopic.ESubjectTopicType type = null;

        if (listType == TYPE_POPULAR) {
            type = KModelTopic.ESubjectTopicType.ESTT_Pop;
        } else if (listType == TYPE_LATEST) {
            type = KModelTopic.ESubjectTopicType.ESTT_Latest;
        }

        KModelBase.KPageRequest page = KModelBase.KPageRequest.newBuilder()
                .setPageIndex(nextPage)
                .setPageSize(15)
                .build();

        // Same request as refreshTopics apart from the page index.
        KModelTopic.CSGetSubjectTopicList req = KModelTopic.CSGetSubjectTopicList.newBuilder().setType(type).setSubjectId(subjectId)
                .setPageRequest(page)
                .build();

        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetSubjectTopicList, req, false, new NetworkCallback() {
            @Override
            public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString, GeneratedMessage data) {
                Logger.debug("Tag", "doDataRefresh()", "seqNo", seqNo, "cmdId", cmdId,
                        "retCode", retCode, "dataRetCode", dataRetCode, "dataRetString", dataRetString);

                if (retCode == 0 && dataRetCode == 0 && data != null) {
                    KModelBase.KPage page = ((KModelTopic.SCGetSubjectTopicList) data).getPage();
                    if (page == null) {
                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                listView.onRefreshComplete();
                                listView.setResultType(0);
                            }
                        }));

                        return;
                    }
                    // pageIndex is advanced before the list is parsed. A page whose list fails to
                    // parse still counts as loaded. A page requested before the latest refresh
                    // is dropped.
                    synchronized (topicData) {
                        if (requestRefreshCount != refreshCount) {
                            return;
                        }
                        pageIndex = nextPage;
                    }

                    ByteString klist = page.getList();
                    KModelCell.KListTopic topicList = null;
                    try {
                        topicList = KModelCell.KListTopic.parseFrom(klist);
                    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                        Logger.error("Tag", "doRefreshTopic() refresh", e.toString());
                        ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                            @Override
                            public void run() {
                                listView.onRefreshComplete();
                                listView.setResultType(0);
                            }
                        }));
                        e.printStackTrace();
                        return;
                    }

                    final ArrayList<BaseItemModel> items;
                    synchronized (topicData) {
                        // Checked again because a refresh reply can arrive while this page is
                        // being parsed outside the lock.
                        if (requestRefreshCount != refreshCount) {
                            return;
                        }
                        // New topics are appended after those already loaded, and the item list is
                        // rebuilt from all of topicData, not just this page.
                        topicData.addAllToTail(topicList.getListList());

                        items = DataListLoader.buildTopicItems(topicData, topicClickListener, itemClickListener,
                                false, false, null, null,
                                257);
                    }

                    // Taken from this page alone: with 15 topics showTopics sets result type 1,
                    // with 6 it sets type 2.
                    final int size = topicList.getListList().size();

                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            showTopics(items, size, 15);
                            listView.onRefreshComplete();
                        }
                    }));
                } else {
                    Logger.error("Tag", "doRefreshTopic() failed");
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                            listView.setResultType(0);
                        }
                    }));
                }
            }
        });
    }


    /**
     * Replaces the matching topic in topicData and rebuilds every item under the lock, then
     * refills the adapter's list on the calling thread, so a like or an event is reflected without
     * a network request.
     */
    private void onTopicUpdated(KModelCell.KTopic topic) {
        if (topic == null) {
            return;
        }

        ArrayList<BaseItemModel> items;
        synchronized (topicData) {
            topicData.replace(topic);
            items = DataListLoader.buildTopicItems(topicData, topicClickListener, itemClickListener,
                    false, false, null, null,
                    257);
        }
        topics.clear();
        topics.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View getContentView() {
        return listView;
    }

    /**
     * items is the full rebuilt list, while requestSize is the count from the latest reply. A
     * non-empty list is shown with result type 2 when the reply held fewer than pageSize topics (0
     * included) and type 1 for a full page. An empty list hides the list view behind the empty
     * view and leaves the result type unchanged.
     */
    private void showTopics(List<BaseItemModel> items, int requestSize, int pageSize) {
        if (items != null && items.size() > 0) {
            topics.clear();
            topics.addAll(items);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // requestSize == 0 already satisfies requestSize < pageSize for any positive pageSize.
            if (requestSize == 0 || requestSize < pageSize) {
                listView.setResultType(2);
            } else {
                listView.setResultType(1);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the observer added in onCreate.
        EventCenter.getInstance().remove(topicObserver);
    }

    @Override
    public void refresh() {
        // Does nothing before onCreateView has assigned listView; otherwise jumps to the top
        // before starting a refresh.
        if (listView != null) {
            listView.scrollToTop();
            listView.autoRefresh();
        }
    }
}
