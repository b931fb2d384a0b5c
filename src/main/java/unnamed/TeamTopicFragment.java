/*
 * Shows a team's topics with pull-to-refresh and load-more. The listeners call DataListLoader on a
 * pool thread with the shared topicQuery, and loadCallback then records nextOffset and posts the
 * list update and footer state to the UI thread. topicQuery also holds the loaded topics: a like,
 * or event 10137 carrying a topic, edits it and rebuilds the visible items locally without a new
 * request. The event observer is added in onCreate and removed in onDestroy. loadData, unlike the
 * listeners, runs the refresh directly on the thread that calls it.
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
import cyviro.model.KModelTeam;

import uilib.components.item.NTNewTopicView;
import uilib.components.list.NTRefreshListView;
import unnamed.ListFragmentHost.ListFragmentCallback;

// 功能：团队 - 话题列表
public class TeamTopicFragment extends  BaseFragment implements ListFragmentCallback
{
    private ItemListAdapter adapter;
    private NTRefreshListView listView;
    private LinearLayout emptyView;

    /**
     * The adapter keeps this same list object, so setItems clears and refills it in place instead
     * of replacing it.
     */
    private List<BaseItemModel> items = new ArrayList<BaseItemModel>();
    /**
     * Offset sent with the next load-more request. A successful refresh sets it to 1, the page
     * after the refreshed one, and a successful load-more sets it to the loader's returned offset.
     */
    private int nextOffset = 0;
    /**
     * This is the query and result holder shared by every loader call, by onLike and by the
     * observer, so all rebuilt item lists come from its contents.
     */
    private ZYJData.TopicList topicQuery = new ZYJData.TopicList();
    private KModelCell.ETopicCategory category = KModelCell.ETopicCategory.ETC_NONE;
    private KModelCell.ETopicListType listType = KModelCell.ETopicListType.ETLT_Topic_Team;
    private KModelTeam.KTeamDetail teamDetail;
    /**
     * These two flags are passed to the loader calls. onLike and the observer pass literal false
     * for the same two arguments when they rebuild the items.
     */
    private final boolean enableReply = false;
    private final boolean enableShare = false;

    public static TeamTopicFragment newInstance(KModelTeam.KTeamDetail teamDetail)
    {   // 自定义方法，传入必要的初始化参数
        TeamTopicFragment f = new TeamTopicFragment();
        Bundle args = new Bundle();
        args.putSerializable("KTeamDetail", teamDetail);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This registration is paired with the removal in onDestroy.
        EventCenter.getInstance().addListener(10137, observer);

        Bundle args = getArguments();
        if (args != null)
        {
            this.teamDetail = (KModelTeam.KTeamDetail) args.getSerializable("KTeamDetail");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_team_activity_list, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The listeners are bound here, after onCreateView has found listView. If teamDetail is
        // null, no listeners are set and the list never loads.
        bindRefreshListeners();
    }

    // 功能：绑定View
    private void bindViews(View view)
    {
        this.listView = (NTRefreshListView) view.findViewById(R.id.listview);
        this.adapter = new ItemListAdapter(getActivity(), this.items, null);
        this.listView.setFocusable(false);
        // The divider is an 8 dp coloured gap between topic cards.
        this.listView.setDivider(new ColorDrawable(SkinManager.getInstance().getColor(R.color.main_f8_color)));
        this.listView.setDividerHeight(ImageUtils2.dpToPx(getActivity(), 8.0F));
        this.listView.setIsEnablePerformanceModel(true);
        this.listView.setFooterDividersEnabled(false);
        this.listView.setAdapter(this.adapter);
        this.emptyView = (LinearLayout) view.findViewById(R.id.default_empty);
    }

    // 功能：绑定刷新控制器
    private void bindRefreshListeners()
    {
        // Both listeners read teamDetail.getTeamId(), so without a detail they are not installed
        // at all.
        if (this.teamDetail == null)
        {
            return;
        }

        this.listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // The loader runs off the UI thread, so every callback in loadCallback posts its
                // view changes back through runInUiThread.
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        DataListLoader.refreshTeamTopics(topicQuery, listType, category, loadCallback, topicActionListener, clickListener, enableReply, enableShare, 259, teamDetail.getTeamId());
                    }   // end run()
                }, "onRefresh topic"));
            }   // end onRefresh()
        });

        this.listView.setLoadListener(new NTRefreshListView.OnLoadListener()
        {
            @Override
            public void onLoad()
            {
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // nextOffset is read when the task runs, so it uses whatever the last
                        // successful callback stored.
                        DataListLoader.loadTeamTopics(topicQuery, listType, category, nextOffset, loadCallback, topicActionListener, clickListener, enableReply, enableShare, 259, teamDetail.getTeamId());
                    }   // end run()
                }, "onLoad topic"));
            }   // end onLoad()
        }, false);  // end setLoadListener()
    }   // end bindRefreshListeners()

    private DataListLoader.TopicListCallback loadCallback = new DataListLoader.TopicListCallback()
    {
        @Override
        public void onRefresh(int iRet, ZYJData.TopicList topicList, ArrayList<BaseItemModel> items, int totalCount, int perPageCount)
        {
            // On a failed refresh, only the refresh indicator is stopped. The current items and
            // nextOffset stay as they were.
            if (iRet != 0)
            {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        stopRefresh();
                    }   // end run()
                }));   // end runInUiThread()

                return;
            }

            // The refresh got page 0, so the next load-more asks for page 1.
            nextOffset = 1;
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    setItems(items);
                    stopRefresh();

                    // The result type is 1 when there is at least one full page, and 2 otherwise.
                    // For example, totalCount 25 with perPageCount 10 gives 1, while totalCount 6
                    // or 0 gives 2.
                    if (totalCount != 0 && totalCount >= perPageCount)
                    {
                        getListView().setResultType(1);
                    }
                    else
                    {
                        getListView().setResultType(2);
                    }
                }   // end run()
            }));   // end runInUiThread()
        }   // end onRefresh()

        @Override
        public void onLoadMore(int iRet, ZYJData.TopicList topicList, ArrayList<BaseItemModel> items, int totalCount, int nextOffset, int perPageCount)
        {
            // On a failed load-more, the returned items are still shown, but nextOffset is not
            // updated, so the next load-more asks for the same offset again.
            if (iRet != 0)
            {
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setItems(items);
                        stopLoadMore();

                        if (totalCount != 0 && totalCount >= perPageCount)
                        {
                            getListView().setResultType(1);
                        }
                        else
                        {
                            getListView().setResultType(2);
                        }
                    }   // end run()
                }));

                return;
            }

            // The qualifier is needed because the parameter nextOffset hides the field.
            TeamTopicFragment.this.nextOffset = nextOffset;
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    setItems(items);
                    stopLoadMore();

                    if (totalCount != 0 && totalCount >= perPageCount)
                    {
                        getListView().setResultType(1);
                    }
                    else
                    {
                        getListView().setResultType(2);
                    }
                }   // end run()
            }));

        }   // end onLoadMore()

        @Override
        public void onComplete(ArrayList<BaseItemModel> items)
        {

        }   // end onComplete()
    };   // end loadCallback

    // 功能：点击项目
    private ItemClickListener clickListener = new ItemClickListener()
    {
        @Override
        public void onClick(BaseItemModel item, int position)
        {
            // The tag holds the CellItem. An item with no tag is ignored rather than opening an
            // empty topic.
            ZYJData.CellItem data = (ZYJData.CellItem) item.getTag();
            if (data == null)
            {
                return;
            }

            ActivityUtil2.openTopic(getContext(), data.topic);
        }   // end onClick()
    };

    // 功能：主题操作
    private NTNewTopicView.ITopicViewListener topicActionListener = new NTNewTopicView.ITopicViewListener()
    {
        @Override
        public void onClick(ZYJData.CellItem data)
        {
            ActivityUtil2.openTopic(getContext(), data.topic);
        }   // end onClick()

        @Override
        public void onAvatar(ZYJData.CellItem data)
        {
            // Tapping the avatar opens the topic publisher's profile, not the topic itself.
            KRegist.KUserId kUserId = data.topic.getPublisherId();
            ActivityUtil.openUserInfo(getContext(), kUserId);
        }   // end onAvatar()

        // This does nothing; the only place the list drops topics is the event-10137 observer.
        @Override
        public void onDelete(ZYJData.CellItem data)
        {
        }

        @Override
        public void onLike(ZYJData.CellItem data)
        {
            // The changed topic is swapped into topicQuery and the whole list is rebuilt from it
            // locally, with no network request and no change to nextOffset.
            topicQuery.replace(data.topic);
            ArrayList<BaseItemModel> items = DataListLoader.buildTopicItems(topicQuery, topicActionListener, clickListener, false, false, null, null, 259);
            setItems(items);  // 更新信息
        }   // end onLike()
    };

    public int getItemCount()
    {
        return items.size();
    }

    /**
     * A null or empty list leaves this.items untouched but hides the list and shows the empty
     * view. For example, removing the last topic shows the empty view while the stale item stays
     * hidden in the adapter.
     */
    public void setItems(List<BaseItemModel> items)
    {
        if (items != null && items.size() > 0)
        {
            this.items.clear();
            this.items.addAll(items);
            adapter.notifyDataSetChanged();

            emptyView.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyView.setVisibility(View.VISIBLE);
            this.listView.setVisibility(View.GONE);
        }
    }

    public void stopRefresh()
    {
        // Updating the last-update time is the only call this makes to end a refresh.
        this.listView.updateLastUpdateTime();
    }

    public void stopLoadMore()
    {
        this.listView.finishLoad();
    }

    public NTRefreshListView getListView()
    {
        return listView;
    }

    @Override
    public View getContentView()
    {
        // This returns null until onCreateView has run.
        return listView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // This removes the observer registered in onCreate, so events no longer reach a destroyed
        // fragment.
        EventCenter.getInstance().remove(observer);
    }

    // 功能：事件中心
    private Observer observer = new Observer()
    {
        @Override
        public void onNotify(Object sender, int id, Object... args)
        {
            // Only event 10137 is handled, and it expects args[0] to be a KTopic.
            if (id == 10137)
            {
                final KModelCell.KTopic topic = (KModelCell.KTopic) args[0];
                // The removal from topicQuery and the rebuild both run on the UI thread, because
                // setItems touches views.
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        topicQuery.remove(topic);
                        ArrayList<BaseItemModel> items = DataListLoader.buildTopicItems(topicQuery, topicActionListener, clickListener, false, false, null, null, 259);
                        setItems(items);
                    }   // end run()
                }));   // end runInUiThread()
            }   // end if()
        }   // end onNotify()
    };   // end observer

    @Override
    public void loadData()
    {
        if (this.teamDetail == null)
        {
            return;
        }

        // Unlike the pull listener, this calls the loader on the caller's thread and does not go
        // through ThreadPool.
        DataListLoader.refreshTeamTopics(topicQuery, listType, category, loadCallback, topicActionListener, clickListener, enableReply, enableShare, 259, teamDetail.getTeamId());
    }
}   // end class TeamTopicFragment
