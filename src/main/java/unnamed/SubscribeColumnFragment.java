/*
 * Shows the episode list of a subscription column, with a header for sorting, play-all and
 * download that only subscribers get. onCreate reads the detail argument, registers one observer
 * for four event ids and binds AudioPlayService. The list is wired up only when the service
 * connection callback runs loadContent, which picks the page type and installs the refresh and
 * load listeners through bindRefresh. Those listeners pass the shared termData, sortType, pageType
 * and nextPage to DataListLoader. dataListener then replaces the shown items on the UI thread and
 * stores the next page, and onDestroy undoes the event registration and the service binding.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.base.media.music.service.AudioPlayService;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.BatchDownloadActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelSubscribe;

import uilib.components.NTOrderColumnPlayView;
import uilib.components.item.NTColumnContentItemView;
import uilib.components.list.NTRefreshListView;

/**
 * 专栏
 */
public class SubscribeColumnFragment extends BaseFragment implements ListFragmentHost.ListFragmentCallback {

    // 订阅详情
    private KModelSubscribe.KSubscribeDetail subscribeDetail;
    // 在订物品列表
    private NTRefreshListView listView;
    /**
     * Holds the items list by reference; showItems rewrites that list and then notifies the
     * adapter.
     */
    private ItemListAdapter adapter;
    private LinearLayout emptyView;
    /**
     * Created only for subscribers, in initSortHeader; the sort click listener expects it to
     * exist.
     */
    private NTOrderColumnPlayView orderColumnView;
    // 排序方式
    private KModelSubscribe.ESortType sortType = KModelSubscribe.ESortType.ESTE_ASC;
    /**
     * Set by loadContent to 2 for subscribers and 1 otherwise, then passed to every refresh and
     * load request.
     */
    private int pageType = 2;
    /**
     * Set from the binder on connect and cleared on disconnect; it is passed to the loader as it
     * stands, so it may be null.
     */
    private AudioPlayService playService;

    private List<BaseItemModel> items = new ArrayList<>();
    /**
     * Passed to every loader call; play-all and download read its list25 to get the whole list.
     */
    private ZYJData.TermList termData = new ZYJData.TermList();
    /**
     * Page index for the next load request; each refresh or load callback overwrites it with the
     * value the loader returns.
     */
    private int nextPage = 0;

    public static SubscribeColumnFragment newInstance(KModelSubscribe.KSubscribeDetail entity) {
        SubscribeColumnFragment fragment = new SubscribeColumnFragment();
        Bundle args = new Bundle();
        args.putSerializable("KSubscribeDetail", entity);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * One observer serves the four ids registered in onCreate. Any of them just redraws the list
     * from the current data, posted to the UI thread because a notification may arrive on another
     * thread.
     */
    private Observer observer = new Observer() {

        @Override
        public void onNotify(Object observable, int id, Object... datas) {
            switch (id) {
                case 10072:
                case 10073:
                case 10074:
                case 10075: {
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    }));
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onFirstShow() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            subscribeDetail = (KModelSubscribe.KSubscribeDetail) bundle.getSerializable("KSubscribeDetail");
        }
        // Each id is registered separately with the same observer, and onDestroy removes that
        // observer in one remove call.
        EventCenter.getInstance().addListener(10072, observer);
        EventCenter.getInstance().addListener(10073, observer);
        EventCenter.getInstance().addListener(10074, observer);
        EventCenter.getInstance().addListener(10075, observer);

        Intent intent = new Intent(getContext(), AudioPlayService.class);
        // BIND_AUTO_CREATE starts the service if needed; the list is wired up only when
        // onServiceConnected runs loadContent.
        getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_base_list, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews(View rootView) {
        listView = (NTRefreshListView) rootView.findViewById(R.id.listview);
        adapter = new ItemListAdapter(getActivity(), items, null);
        listView.setDivider(new ColorDrawable(SkinManager.getInstance().getColor(R.color.item_line_color)));
        // Uses a 1 px divider, unlike the 8 dp gap in the catalogue list.
        listView.setDividerHeight(1);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setIsEnablePerformanceModel(false);
        listView.setAdapter(adapter);
        // Shown in place of the list when a result holds no items.
        emptyView = (LinearLayout) rootView.findViewById(R.id.default_empty);
    }

    /**
     * Stores the new order and installs the listeners again. The listeners read sortType when they
     * fire, so the change applies to the next refresh or load.
     */
    private void loadSorted(KModelSubscribe.ESortType type) {
        sortType = type;
        listView.resetLoadState();
        bindRefresh(listView, dataListener, columnClickListener, itemClickListener, playService);
    }

    View.OnClickListener sortClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Toggles between ascending and descending. Afterwards the label and icon name the
            // order the next tap will select, the same rule initSortHeader uses for the starting
            // order.
            if (sortType == KModelSubscribe.ESortType.ESTE_ASC) {
                orderColumnView.getImageViewSort().setImageResource(R.drawable.icon_dy_px_up);
                orderColumnView.getTextViewSort().setText("正序");
                loadSorted(KModelSubscribe.ESortType.ESTE_DESC);
            } else if (sortType == KModelSubscribe.ESortType.ESTE_DESC) {
                orderColumnView.getImageViewSort().setImageResource(R.drawable.icon_dy_px_down);
                orderColumnView.getTextViewSort().setText("倒序");
                loadSorted(KModelSubscribe.ESortType.ESTE_ASC);
            }
        }
    };

    View.OnClickListener playAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing when no terms are loaded; otherwise opens playback at the first term
            // and passes the whole list along.
            if (termData.getList25().size() > 0) {
                ActivityUtil2.openAudioPlay(getContext(), termData.getList25().get(0), termData.getList25());
            }
        }
    };

    View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), BatchDownloadActivity.class);
            // The whole loaded list goes under the extra key v0.
            intent.putExtra("v0", termData.getList25());
            ActivityUtil.startActivity(getContext(), intent);
        }
    };

    /**
     * Builds the header and sets its label from the current sortType, with the same label rule as
     * sortClickListener.
     */
    private void initSortHeader() {
        orderColumnView = new NTOrderColumnPlayView(getContext());
        orderColumnView.getLinearLayoutSort().setOnClickListener(sortClickListener);
        orderColumnView.getLinearLayoutPlayAll().setOnClickListener(playAllClickListener);
        orderColumnView.getLinearLayoutDownload().setOnClickListener(downloadClickListener);

        listView.addHeaderView(orderColumnView);
        if (sortType == KModelSubscribe.ESortType.ESTE_ASC) {
            orderColumnView.getImageViewSort().setImageResource(R.drawable.icon_dy_px_down);
            orderColumnView.getTextViewSort().setText("倒序");
        } else if (sortType == KModelSubscribe.ESortType.ESTE_DESC) {
            orderColumnView.getImageViewSort().setImageResource(R.drawable.icon_dy_px_up);
            orderColumnView.getTextViewSort().setText("正序");
        }
    }

    // 绑定加载动作
    public void bindRefresh(final NTRefreshListView listView, final DataListLoader.TermListCallback internalListener,
                            final NTColumnContentItemView.TermClickListener innerClickListener, final ItemClickListener itemClickListener, final AudioPlayService service) {
        // 刷新.
        listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
            // The listener captures the parameters, but it reads termData, sortType, pageType and
            // subscribeDetail from the fields each time it fires. Refresh passes no page number;
            // load passes nextPage.
            @Override
            public void onRefresh() {
                // subscribeDetail is non-null here, because loadContent returns before binding
                // when it is null.
                DataListLoader.refreshTerms(termData, sortType, pageType, subscribeDetail.getSubscribeId(), false, internalListener, itemClickListener, innerClickListener, service);
            }
        });
        // 加载.
        listView.setLoadListener(new NTRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // nextPage is the loader's next page after each refresh and load. It is read only
                // when a load fires.
                DataListLoader.loadTerms(termData, sortType, nextPage, pageType, subscribeDetail.getSubscribeId(), false, internalListener, itemClickListener, innerClickListener, service);
            }
        }, false);
    }

    /**
     * Called from the service callbacks. Subscribers get the sort header and page type 2, others
     * page type 1, and then both get listeners bound with the current playService.
     */
    private void loadContent() {
        if (subscribeDetail == null) {
            return;
        }

        if (subscribeDetail.getSubscriber()) {
            initSortHeader();
            pageType = 2;
        } else {
            pageType = 1;
        }

        bindRefresh(listView, dataListener, columnClickListener, itemClickListener, playService);
    }

    /**
     * Both callbacks update the views on the UI thread, but each sets nextPage directly on the
     * thread that called it.
     */
    private DataListLoader.TermListCallback dataListener = new DataListLoader.TermListCallback() {
        @Override
        public void onRefresh(int reqId, ZYJData.TermList data, final ArrayList<TermItemModel> items, int nextpage, final int returnlen,
                              final int total) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    showItems(items);
                    listView.updateLastUpdateTime();

                    // Sets result type 1 when the returned count reaches the total, for example
                    // returnlen 20 with total 20. A returnlen of 0, or 10 out of 25, hides the
                    // footer instead.
                    if (returnlen != 0 && returnlen >= total) {
                        listView.setResultType(1);
                    } else {
                        listView.setFooterVisibility(View.GONE);
                    }
                }
            }));

            // 刷新成功，将页码重新设置
            nextPage = nextpage;
        }

        @Override
        public void onLoad13(int reqId, ZYJData.TermList data, final ArrayList<TermItemModel> items, int nextpage, final int returnlen,
                             final int total) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    showItems(items);
                    listView.finishLoad();

                    // Same test as on refresh, but a short page sets result type 2 rather than
                    // hiding the footer.
                    if (returnlen != 0 && returnlen >= total) {
                        listView.setResultType(1);
                    } else {
                        listView.setResultType(2);
                    }
                }
            }));

            nextPage = nextpage;
        }
    };

    /**
     * Subscribed terms play with the whole loaded list and preview terms play alone with a null
     * list. Any other term posts event 10139 with a single null argument.
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel model, int position) {
            // The row model's tag carries the term, and rows without one are ignored.
            KModelSubscribe.KTerm term = (KModelSubscribe.KTerm) model.getTag();
            if (term == null) {
                return;
            }
            if (term.getSubscriber()) {
                ActivityUtil2.openAudioPlay(getContext(), term, termData.getList25());
            } else if (term.getPreview()) {
                ActivityUtil2.openAudioPlay(getContext(), term, null);
            } else {
                // 未订阅且不可试听
                EventCenter.getInstance().notify(null, 10139, new Object[]{null});
            }
        }
    };

    private NTColumnContentItemView.TermClickListener columnClickListener = new NTColumnContentItemView.TermClickListener() {
        @Override
        public void onClick(KModelSubscribe.KTerm term) {
            if (term == null) {
                return;
            }
            // Opens the term's draft path in a web view titled 文稿, passing true and 218.
            ActivityUtil2.openWebView(getContext(), true, "文稿", term.getDraftPath(), 218);
        }
    };

    /**
     * Replaces the shown items with loadedItems rather than appending; a null or empty list shows
     * the empty view instead. INVISIBLE keeps the layout space of each hidden view.
     */
    private void showItems(List<TermItemModel> loadedItems) {
        items.clear();
        if (loadedItems != null && loadedItems.size() > 0) {
            items.addAll(loadedItems);
            emptyView.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public View getContentView() {
        return listView;
    }

    /**
     * Both connect and disconnect run loadContent again on the UI thread, so the listeners are
     * rebound with the new playService, which is null after a disconnect.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SubscribeColumnFragment.this.playService = ((AudioPlayService.LocalBinder) service).getService();
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    loadContent();
                }
            }));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            SubscribeColumnFragment.this.playService = null;
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    loadContent();
                }
            }));
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(observer);
        // Unbinds with the same connection object that onCreate passed to bindService.
        getContext().unbindService(serviceConnection);
    }

}
