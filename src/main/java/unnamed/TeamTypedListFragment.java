/*
 * Shows a paged list of teams chosen by the pageType given to newInstance. onCreateView finds the
 * list and empty views, and onActivityCreated then installs the adapter and the refresh and load
 * listeners, in that order. Both listeners call DataListLoader on a pool thread with the shared
 * query. loadCallback stores the loader's nextOffset and posts showItems to the UI thread. This
 * class starts no load itself; only the list's listeners do.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelTeam;

import uilib.components.list.NTRefreshListView;

// 功能：按类型分页的团队列表
public class TeamTypedListFragment extends Fragment
{
    private NTRefreshListView listView;
    private ItemListAdapter adapter;
    private LinearLayout emptyView;

    /**
     * Offset for the next load. It is the loader's value after a refresh or a load-more.
     */
    private int nextOffset = 0;
    private List<BaseItemModel> items = new ArrayList<>();
    private ZYJData.TeamList query = new ZYJData.TeamList();
    /**
     * This defaults to 0 when there are no arguments, and it selects the team list both loader
     * calls request.
     */
    int pageType = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.layout_base_refreshlist, container, false);
        emptyView = (LinearLayout) view.findViewById(R.id.ll_default_empty);
        listView = (NTRefreshListView) view.findViewById(R.id.listview);
        return view;
    }

    public static TeamTypedListFragment newInstance(int pageType)
    {
        TeamTypedListFragment fragment = new TeamTypedListFragment();
        Bundle args = new Bundle();
        // The int is boxed to an Integer, which getInt in onCreate reads back. If the key is
        // missing, getInt returns 0.
        args.putSerializable("type.page", pageType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null)
        {
            this.pageType = args.getInt("type.page");
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before any callback reaches showItems, which calls
        // adapter.notifyDataSetChanged().
        setupAdapter();
        bindListeners();
    }

    // 功能：绑定控制器监听器
    private void bindListeners()
    {
        this.listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // A refresh passes no offset; only the load-more call uses nextOffset.
                        DataListLoader.refreshTeams(pageType, "", query, loadCallback, clickListener, 4);
                    }   // end run()
                }, "onRefresh"));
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
                        DataListLoader.loadTeams(pageType, "", query, loadCallback, clickListener, 4, nextOffset);
                    }   // end run()
                }, "onLoad"));
            }   // end onLoad()
        }, false);   // end setLoadListener()
    }   // end bindListeners()

    private DataListLoader.TeamListCallback loadCallback = new DataListLoader.TeamListCallback()
    {
        @Override
        public void onRefresh(int iRet, ZYJData.TeamList teamList, ArrayList<TeamItemView> items, int nextOffset, final int totalCount, final int perPageCount)
        {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    showItems(items, totalCount, perPageCount);
                    listView.updateLastUpdateTime();
                }   // end run()
            }));   // end runInUiThread()

            // The field is set on the loader's thread right after the UI update is posted, so a
            // load-more started after the list update can already read the new offset.
            TeamTypedListFragment.this.nextOffset = nextOffset;
        }   // end onRefresh()

        @Override
        public void onLoadMore(int iRet, ZYJData.TeamList teamList, ArrayList<TeamItemView> items, final int nextOffset, final int totalCount, final int perPageCount)
        {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    showItems(items, totalCount, perPageCount);
                    listView.finishLoad();
                }   // end run()
            }));   // end runInUiThread()

            TeamTypedListFragment.this.nextOffset = nextOffset;
        }   // end onLoadMore()
    };   // end loadCallback

    private ItemClickListener clickListener = new ItemClickListener()
    {
        @Override
        public void onClick(BaseItemModel item, int position)
        {
            // The item is cast to TeamItemView, and its tag holds the KTeam. An item without a tag
            // is ignored.
            KModelTeam.KTeam kTeam = (KModelTeam.KTeam) ((TeamItemView) item).getTag();
            if (kTeam == null)
            {
                return;
            }

            ActivityUtil.openTeamDetail(getActivity(), kTeam.getTeamId(), null);
        }   // end onClick()
    };   // end clickListener

    // 功能：设置列表适配器
    private void setupAdapter()
    {
        this.adapter = new ItemListAdapter(getActivity(), items, null);
        this.listView.setFocusable(false);
        // The divider between team rows is 1 px high, unlike the spaced cards of the topic list.
        this.listView.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_line_color_low)));
        this.listView.setDividerHeight(1);
        this.listView.setHeaderDividersEnabled(false);
        this.listView.setFooterDividersEnabled(false);
        this.listView.setIsEnablePerformanceModel(true);
        this.listView.setAdapter(adapter);
    }   // end setupAdapter()

    // 功能：调整 items
    private void showItems(List<TeamItemView> items, int totalCount, int perPageCount)
    {
        // Items are copied into the adapter's own list in place. The result type is 1 when
        // totalCount is non-zero and at least one page, for example 12 of 4 per page, and 2
        // otherwise, for example 3 of 4.
        if (items != null && items.size() > 0)
        {
            this.items.clear();
            this.items.addAll(items);
            adapter.notifyDataSetChanged();

            listView.setFooterVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            if (totalCount != 0 && totalCount >= perPageCount)
            {
                listView.setResultType(1);
            }
            else
            {
                listView.setResultType(2);
            }
        }   // end if()
        else
        {
            // With no items, the empty view is shown and the footer hidden, but the old items stay
            // in the adapter and the list itself stays visible.
            emptyView.setVisibility(View.VISIBLE);
            listView.setFooterVisibility(View.GONE);
            listView.setFooterDividersEnabled(false);
        }
    }   // end showItems()

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}   // end TeamTypedListFragment
