/*
 * Paged, pull-to-refresh list of subscriptions whose data source is chosen by the pageType
 * argument. 1001 uses the refreshSubscribes and loadSubscribePage loaders, 1002 uses
 * refreshMySubscribes and loadMySubscribes, and any other value loads nothing. Refresh and
 * load-more requests run on a ThreadPool worker. The loader answers through loadCallback, which
 * records the next page index and posts the results to the UI thread, where showResults fills the
 * items list behind the adapter. Event 10081, registered in onCreate and removed in onDestroy,
 * resets the load state and reinstalls the list listeners.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import cyviro.model.KModelSubscribe;

import uilib.components.list.NTRefreshListView;

public class SubscribeListFragment extends Fragment {
    private NTRefreshListView refreshList;
    private ItemListAdapter listAdapter;
    private LinearLayout emptyView;

    /**
     * Page index for load-more: set from nextPart after a refresh or a load.
     */
    private int nextPage = 0;
    private List<BaseItemModel> items = new ArrayList<>();
    private int pageType = 0;//页面类型
    private ZYJData.SubscribeList requestParams = new ZYJData.SubscribeList();

    private Observer dataObserver = new Observer(){

        @Override
        public void onNotify(Object sender, int id, Object... args) {
            // Only event 10081 is handled; it resets the load state and installs both listeners
            // again.
            if (id == 10081){
                refreshList.resetLoadState();
                setupRefreshListView();
            }
        }
    };

    private DataListLoader.DataListCallback loadCallback = new DataListLoader.DataListCallback() {
        @Override
        public void onRefresh(int reason, ZYJData.SubscribeList params, final ArrayList<NewTopicItemModel> itemsTemp, int nextPart, final int code, final int totalPage) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    showResults(itemsTemp, code, totalPage);
                    refreshList.updateLastUpdateTime();
                }
            }));
            // nextPage is set on the calling thread at once, while the list update waits for the
            // UI thread. For example, a refresh reporting nextPart 2 makes the next onLoad request
            // page 2.
            nextPage = nextPart;
        }

        @Override
        public void onLoad5(int reason, ZYJData.SubscribeList params, final ArrayList<NewTopicItemModel> itemsTemp, int nextPart, final int code, final int totalPage) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    showResults(itemsTemp, code, totalPage);
                    // After a load-more the footer state is finished, whereas a refresh updates
                    // the last update time instead.
                    refreshList.finishLoad();
                }
            }));
            nextPage = nextPart;
        }
    };

    private ItemClickListener itemClickListener = new ItemClickListener(){

        @Override
        public void onClick(BaseItemModel item, int position) {
            // Items reaching here must be NewTopicItemModel instances wrapping a KSubscribe, or
            // the casts throw. Items whose data is null are ignored.
            NewTopicItemModel itemModel = (NewTopicItemModel)item;
            KModelSubscribe.KSubscribe subscribe = (KModelSubscribe.KSubscribe)itemModel.getData();
            if (subscribe == null) {
                return;
            }
            ActivityUtil.openSubscribeDetail(getActivity(), subscribe.getSubscribeId());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_base_refreshlist, container, false);
        emptyView = view.findViewById(R.id.ll_default_empty);
        refreshList = view.findViewById(R.id.listview);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    public static SubscribeListFragment newInstance(int pageType) {
        SubscribeListFragment fragment = new SubscribeListFragment();
        Bundle args = new Bundle();
        args.putSerializable("type.page", pageType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key leaves pageType at 0, which matches neither loader case, so nothing is
            // ever loaded.
            pageType = bundle.getInt("type.page");
        }

        EventCenter.getInstance().addListener(10081, dataObserver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listeners are reinstalled on every resume, after the load state is reset.
        setupRefreshListView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupListView();
    }

    private void setupRefreshListView() {
        refreshList.resetLoadState();
        refreshList.setOnRefreshListener(new NTRefreshListView.OnRefreshListener(){

            @Override
            public void onRefresh() {
                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {

                        switch (pageType){
                            case 1001:
                                DataListLoader.refreshSubscribes(requestParams, loadCallback, itemClickListener, NewTopicItemModel.MODE_DISABLED);
                                break;
                            case 1002:
                                DataListLoader.refreshMySubscribes(requestParams, loadCallback, itemClickListener, NewTopicItemModel.MODE_DISABLED);
                                break;
                            default:
                                break;
                        }

                    }

                }, "onRefresh"));
            }


        });

        refreshList.setLoadListener(new NTRefreshListView.OnLoadListener(){

            @Override
            public void onLoad() {

                ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        switch (pageType){
                            case 1001:
                                // Load-more passes nextPage from the last callback; before any
                                // callback it is 0.
                                DataListLoader.loadSubscribePage(requestParams, loadCallback, nextPage, itemClickListener, NewTopicItemModel.MODE_DISABLED);
                                break;
                            case 1002:
                                DataListLoader.loadMySubscribes(requestParams, loadCallback, nextPage, itemClickListener, NewTopicItemModel.MODE_DISABLED);
                                break;
                            default:
                                break;
                        }

                    }
                }, "onLoad"));

            }

        }, false);
    }

    private void setupListView() {
        // items is the same list that showResults clears and refills before calling
        // notifyDataSetChanged.
        listAdapter = new ItemListAdapter(getActivity(), items, null);
        refreshList.setFocusable(false);
        refreshList.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_line_color_low)));
        refreshList.setDividerHeight(1);
        refreshList.setHeaderDividersEnabled(false);
        refreshList.setFooterDividersEnabled(false);
        refreshList.setFooterAndHeaderBackgoundColor(SkinManager.getInstance().getResources().getColor(R.color.main_f8_color));
        refreshList.setIsEnablePerformanceModel(true);
        refreshList.setAdapter(listAdapter);
    }

    private void showResults(List<NewTopicItemModel> itemsTemp, int code, int totalPage) {
        if (itemsTemp != null && itemsTemp.size() > 0) {
            // Each non-empty result replaces the whole list with itemsTemp, for refresh and
            // load-more alike. An empty or null result leaves items as they were and shows the
            // empty view with the footer hidden.
            items.clear();
            items.addAll(itemsTemp);
            listAdapter.notifyDataSetChanged();
            refreshList.setFooterVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            // Result type 1 is set only when code is nonzero and at least totalPage, otherwise 2.
            // For example, code 5 with totalPage 5 gives 1, code 3 with totalPage 5 gives 2, and
            // code 0 always gives 2.
            if (code != 0 && code >= totalPage) {
                refreshList.setResultType(1);
            }else{
                refreshList.setResultType(2);
            }
        }else{
            emptyView.setVisibility(View.VISIBLE);
            refreshList.setFooterVisibility(View.GONE);
            refreshList.setFooterDividersEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the observer added in onCreate, so the two lifecycle calls stay paired.
        EventCenter.getInstance().remove(dataObserver);
    }
}
