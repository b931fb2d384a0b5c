/*
 * Lists the activity topics of one team in a pull-to-refresh list, and shows an empty view in
 * place of the list when there are no items. The team detail comes in through newInstance's
 * arguments and is read in onCreate. onCreateView builds the list and adapter, and
 * onActivityCreated binds the refresh and load-more listeners only if a team detail was found.
 * Both listeners call DataListLoader on a pool thread with the team id, the shared dataList and a
 * WeakCallback. That callback posts setItems and the footer state to the UI thread and stores
 * nextOffset for the next load-more.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.belnora.zyj.Bean.BaseDataList;
import com.belnora.zyj.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelTeam.KTeamDetail;
import cyviro.model.KModelTopic.EActionPeriodType;
import cyviro.model.KModelTopic.EActionStatus;
import cyviro.model.KModelTopic.EActionType;
import cyviro.model.KModelTopic.EOnLineType;
import cyviro.model.KModelTopic.EPriceType;
import cyviro.model.KModelTopic.KActionTopic;

import uilib.components.list.NTRefreshListView;

public class TeamActivityFragment extends BaseFragment implements ListFragmentHost.ListFragmentCallback {

    /**
     * Stays null when no arguments were set. In that case no listeners are bound and the list
     * never loads.
     */
    private KTeamDetail teamDetail;

    private NTRefreshListView listView;
    private ItemListAdapter adapter;
    private LinearLayout emptyView;

    private List<BaseItemModel> items = new ArrayList<>();
    /**
     * The same instance is passed to both the refresh and load-more calls.
     */
    private BaseDataList dataList = new BaseDataList<>();
    /**
     * Set to nextOffset by the refresh and load callbacks. Each
     * load-more request sends it.
     */
    private int offset = 0;


    public static TeamActivityFragment newInstance(KTeamDetail kTeamDetail) {

        Bundle args = new Bundle();
        // The key must match the one read back in onCreate.
        args.putSerializable("KTeamDetail", kTeamDetail);
        TeamActivityFragment fragment = new TeamActivityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            teamDetail = (KTeamDetail)bundle.getSerializable("KTeamDetail");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_activity_list, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bound here rather than in onCreate because the listeners use listView, which exists only
        // after onCreateView.
        bindRefreshListeners();
    }

    /**
     * Sets up the list with a 0.5 dp skinned divider and no header or footer dividers, and finds
     * the empty view that setItems swaps with the list.
     */
    private void initViews(View view) {
        listView = (NTRefreshListView)view.findViewById(R.id.listview);
        adapter = new ItemListAdapter(getActivity(), items, null);
        listView.setDivider(new ColorDrawable(SkinManager.getInstance().getColor(R.color.main_f8_color)));
        listView.setDividerHeight(ImageUtils2.dpToPx(getContext(), 0.5f));
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setIsEnablePerformanceModel(false);
        listView.setAdapter(adapter);

        emptyView = (LinearLayout) view.findViewById(R.id.default_empty);

    }

    private void bindRefreshListeners() {
        if (teamDetail == null)
            return;

        listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Started on a pool thread; results come back through callback.
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Every filter is set to NONE or empty except the team id. The refresh
                        // passes no offset, while the load below passes offset.
                        DataListLoader.refreshActionList(
                                "",
                                false,
                                false,
                                "",
                                EActionType.EATP_NONE,
                                EOnLineType.EOLT_NONE,
                                EActionPeriodType.EAPD_NONE,
                                EActionStatus.EACS_NONE,
                                EPriceType.EPRT_NONE,
                                teamDetail.getTeamId(),
                                false,
                                "",
                                dataList,
                                callback, itemClickListener,
                                29,
                                0
                        );
                    }
                }, "doRefreshTopicByUserId"));
            }
        });

        listView.setOnLoadListener(new NTRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Same arguments as the refresh, plus the current offset.
                        DataListLoader.loadActionList(
                                "",
                                false,
                                false,
                                "",
                                EActionType.EATP_NONE,
                                EOnLineType.EOLT_NONE,
                                EActionPeriodType.EAPD_NONE,
                                EActionStatus.EACS_NONE,
                                EPriceType.EPRT_NONE,
                                teamDetail.getTeamId(),
                                false,
                                "",
                                dataList,
                                callback, offset, itemClickListener,
                                29,
                                0
                        );
                    }
                }, "doLoadTopicByUserId"));
            }
        }, false);
    }

    // 加载网络数据后，设置
    static class WeakCallback implements DataListLoader.BaseDataListCallback {
        /**
         * Holds the fragment weakly. Once the fragment is collected, results are dropped and
         * neither views nor offset are touched.
         */
        private final WeakReference<TeamActivityFragment> activityRef;

        private WeakCallback(TeamActivityFragment activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onCompelteRefresh(int resultCode, final BaseDataList dataList, final ArrayList<UniversalElementView> list, final int nextOffset, final int total, final int limit) {
            final TeamActivityFragment fragment = activityRef.get();
            if (fragment == null)
                return;

            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the UI thread, since the fragment may have gone between
                    // posting and running.
                    if (activityRef.get() == null) {
                        return;
                    }
                    fragment.setItems(list);
                    fragment.listView.updateLastUpdateTime();
                    // For example, total 5 and limit 10 give type 2 and also hide the footer.
                    // total 30 and limit 10 give type 1.
                    if (total != 0 && total >= limit) {
                        fragment.listView.setResultType(1);
                    } else {
                        fragment.listView.setResultType(2);
                        fragment.listView.setFooterVisibility(View.GONE);
                    }
                }
            }));

            // Set from the callback's thread without checking resultCode, before the posted UI
            // update has run.
            fragment.offset = nextOffset;
        }

        @Override
        public void onCompelteLoad(int resultCode, final BaseDataList dataList, final ArrayList<UniversalElementView> list, final int nextOffset, final int total, final int limit) {
            final TeamActivityFragment fragment = activityRef.get();
            if (fragment == null) {
                return;
            }

            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    if (activityRef.get() == null) {
                        return;
                    }
                    // Replaces the whole list with what the loader returned. An empty result
                    // switches to the empty view.
                    fragment.setItems(list);
                    fragment.listView.finishLoad();
                    if (total != 0 && total >= limit) {
                        fragment.listView.setResultType(1);
                    } else {
                        fragment.listView.setResultType(2);
                    }
                }
            }));

            fragment.offset = nextOffset;
        }
    }

    /**
     * Built while the fragment is constructed, and holds it only weakly.
     */
    private WeakCallback callback = new WeakCallback(this);

    /**
     * A null or empty list clears the items, hides the list and shows the empty view. Any other
     * list fills the items and shows the list instead.
     */
    public void setItems(List<UniversalElementView> list) {
        if (list == null || list.size() <= 0) {
            items.clear();
            adapter.notifyDataSetChanged();
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();

        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null until onCreateView has run.
     */
    @Override public View getContentView() {
        return listView;
    }

    @Override
    public void onFirstShow() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel item, int position) {
            // Items are expected to be UniversalElementView tagged with a KActionTopic. A missing tag or
            // topic ignores the click.
            UniversalElementView cardInfoItem = (UniversalElementView)item;
            // The tag must be a KActionTopic; its inner topic is what gets opened.
            KActionTopic actionTopic = (KActionTopic)cardInfoItem.getTag();
            if (actionTopic == null || actionTopic.getKtopic() == null)
                return;

            ActivityUtil2.openTopic(getContext(), actionTopic.getKtopic());
        }
    };

}
