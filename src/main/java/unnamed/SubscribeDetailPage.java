/*
 * Shows the terms of one subscription in a pull-to-refresh list, under a title bar that shows
 * audio playback animation. init reads the KSubscribeDetail from the activity intent and builds
 * the list views, while onCreate registers for events and binds AudioPlayService; the list is
 * wired to loading only when that service connects or disconnects, so term rows are built with the
 * current service. DataListLoader does the paging and calls loadCallback, which shows the rows on
 * the UI thread and records the page index. Events update one term, refresh playback visuals, or
 * reset and rebind the list.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.LinearLayout;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.base.media.music.service.AudioPlayService;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelSubscribe;

import uilib.components.item.NTColumnContentItemView;
import uilib.components.list.NTRefreshListView;

public class SubscribeDetailPage extends BasePage {
    private NTRefreshListView listView;
    private ItemListAdapter adapter;
    private KModelSubscribe.KSubscribeDetail subscribeDetail;
    private LinearLayout emptyView;
    private TitleBar headerView;
    /**
     * Holds the bound audio service, null before connection and after disconnect; row builders and
     * the play animation get whatever it holds at call time.
     */
    private AudioPlayService playService;

    private List<BaseItemModel> items = new ArrayList<BaseItemModel>();

    /**
     * Page index reported by the last loader callback; the load listener reads it when the user
     * asks for more.
     */
    private int currentPage = 0;
    /**
     * All terms loaded so far, filled by the loader and used to rebuild rows and to build the play
     * queue when a row is tapped.
     */
    private ZYJData.TermList termData = new ZYJData.TermList();
    private KModelSubscribe.ESortType sortType = KModelSubscribe.ESortType.ESTE_DESC;

    public SubscribeDetailPage(Context context) {
        super(context, R.layout.layout_column_preview);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // Kept in headerView because loadList and the playback events reach its play animation
        // view, so the title bar must exist before either runs.
        headerView = new TitleBar(context, "免费试读", "", null, null,
                null, null, null, null, null);
        headerView.setPlayAnimationRes(R.drawable.playing_anim_b);
        headerView.initView();
        return headerView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void init(Intent intent) {
        // Reads the detail from the show-id intent when present, else from the launch intent;
        // setupViews then builds the views, but loading waits for the service connection.
        if(getBaseActivity().getShowIdItent() != null){
            subscribeDetail = (KModelSubscribe.KSubscribeDetail) getBaseActivity().getShowIdItent().getExtras().get("KSubcrible");
        }else{
            subscribeDetail = (KModelSubscribe.KSubscribeDetail) getBaseActivity().getIntent().getExtras().get("KSubcrible");
        }
        super.init(intent);
        setupViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same observer handles all six event ids registered here.
        EventCenter.getInstance().addListener(10053, observer);
        EventCenter.getInstance().addListener(10066, observer);

        EventCenter.getInstance().addListener(10072, observer);
        EventCenter.getInstance().addListener(10073, observer);
        EventCenter.getInstance().addListener(10074, observer);
        EventCenter.getInstance().addListener(10075, observer);

        // Bound here and unbound in onDestroy, so the two must stay paired.
        Intent intent = new Intent(context, AudioPlayService.class);
        context.bindService(intent, playServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(observer);
        context.unbindService(playServiceConnection);
    }

    private ServiceConnection playServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder is cast to the service's LocalBinder, so the service must run in this
            // process; loading starts only once the service is known, and on the UI thread because
            // it binds list listeners and the title animation.
            playService = ((AudioPlayService.LocalBinder) binder).getService();
            ThreadPool
                    .getInstance()
                    .runInUiThread(
                            new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    loadList();
                                }
                            }));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Losing the service reloads with a null service, so rows and the animation are
            // rebuilt without it.
            playService = null;
            ThreadPool
                    .getInstance()
                    .runInUiThread(
                            new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    loadList();
                                }
                            }));
        }
    };

    private void setupViews() {
        initViews();
    }

    /**
     * Wires refresh and load to the loader with the current sort type and sets the title bar's
     * play animation from playService; it runs on every service connect or disconnect.
     */
    private void loadList() {
        bindRefreshListeners(listView,
                loadCallback,
                termClickListener,
                itemClickListener,
                sortType);

        PageUtil.bindPlayAnimation(headerView.getPlayAnimationView(), playService, false);
    }

    /**
     * Both callbacks store the loader's page index at once on the calling thread while the row
     * update is posted to the UI thread, so the next load request uses the new index.
     */
    private DataListLoader.TermListCallback loadCallback = new DataListLoader.TermListCallback() {
        @Override
        public void onRefresh(int requestId, ZYJData.TermList termList,
                ArrayList<TermItemModel> list, int currentPage, int loadSize, int totalSize) {
            ThreadPool
                    .getInstance()
                    .runInUiThread(
                            new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    showList(list, loadSize, totalSize);
                                    listView.updateLastUpdateTime();
                                }
                            }));
            SubscribeDetailPage.this.currentPage = currentPage;
        }

        @Override
        public void onLoad13(int requestId, ZYJData.TermList termList,
                ArrayList<TermItemModel> list, int currentPage, int loadSize, int totalSize) {
            ThreadPool
                    .getInstance()
                    .runInUiThread(
                            new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    showList(list, loadSize, totalSize);
                                    listView.finishLoad();
                                }
                            }));
            SubscribeDetailPage.this.currentPage = currentPage;
        }
    };

    /**
     * Replaces all rows only when the list has entries, and the footer result is 1 when loadSize
     * is nonzero and has reached totalSize, else 2: 20 of 20 gives 1, 10 of 20 gives 2, 0 of 0
     * gives 2; an empty or null list shows the empty view and hides the footer but leaves the old
     * rows in items.
     */
    private void showList(List<TermItemModel> datas, int loadSize, int totalSize) {
        if (datas != null && datas.size() > 0) {
            items.clear();
            items.addAll(datas);
            adapter.notifyDataSetChanged();
            listView.setFooterVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            if (loadSize != 0 && loadSize >= totalSize) {
                listView.setResultType(1);
            } else {
                listView.setResultType(2);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setFooterVisibility(View.GONE);
            listView.setFooterDividersEnabled(false);
        }
    }

    /**
     * The refresh listener asks DataListLoader for the first terms and the load listener for those
     * after currentPage, both with the given sort; playService and currentPage are read from the
     * fields when each gesture fires, not when binding.
     */
    public void bindRefreshListeners(final NTRefreshListView listView,
            final DataListLoader.TermListCallback callback,
            final NTColumnContentItemView.TermClickListener termClickListener,
            final ItemClickListener onItemClickListener,
            final KModelSubscribe.ESortType sortTypeArg) {
        listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                DataListLoader.refreshTerms(termData, sortTypeArg, 3,
                        subscribeDetail.getSubscribeId(),
                        true, callback,
                        onItemClickListener, termClickListener, playService);
            }
        });

        listView.setLoadListener(new NTRefreshListView.OnLoadListener() {
                @Override
                public void onLoad() {
                    DataListLoader.loadTerms(termData, sortTypeArg, currentPage, 3,
                            subscribeDetail.getSubscribeId(),
                            true, callback,
                            onItemClickListener, termClickListener, playService);
                }
            }, false);
    }

    /**
     * Replaces the matching term in termData, rebuilds every row with the current service and
     * listeners, and redraws; a null term is ignored.
     */
    private void onTermUpdated(KModelSubscribe.KTerm term) {
        if (term == null) {
            return;
        }
        termData.replace(term);
        ArrayList<TermItemModel> list = DataListLoader.buildTermItems(termData,
                3, itemClickListener, termClickListener,
                playService);
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the term's draft page in a web view under a fixed title; null terms are ignored.
     */
    private NTColumnContentItemView.TermClickListener termClickListener =
            new NTColumnContentItemView.TermClickListener() {
                @Override
                public void onClick(KModelSubscribe.KTerm term) {
                    if (term == null) {
                        return;
                    }
                    ActivityUtil2.openWebView(context, true, "文稿", term.getDraftPath(),
                            218);
                }
            };

    private Observer observer = new Observer() {
        @Override
        public void onNotify(Object sender, int eventID, Object... e) {
            switch (eventID) {
                case 10053: {
                    // Cast without a check, so this event must carry a KTerm first.
                    final KModelSubscribe.KTerm term = (KModelSubscribe.KTerm) e[0];
                    onTermUpdated(term);
                }
                break;

                case 10072:
                case 10073:
                case 10074:
                case 10075:
                    // Playback events only change how rows and the title animation look, so they
                    // redraw on the UI thread without reloading data.
                    ThreadPool
                            .getInstance()
                            .runInUiThread(
                                    new ThreadPool.TPRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            PageUtil.bindPlayAnimation(headerView.getPlayAnimationView(),
                                                    playService, false);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }));
                    break;

                case 10066:
                    // Resets the footer state and rebinds with the current sort type; unlike the
                    // playback events this runs on the notifying thread.
                    SubscribeDetailPage.this.listView.resetLoadState();
                    bindRefreshListeners(listView,
                            loadCallback,
                            termClickListener,
                            itemClickListener,
                            sortType);
                    break;

            }
        }
    };
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onClick(BaseItemModel item, int position) {
            // A null tag is ignored; the play screen gets the tapped term together with the whole
            // loaded list from termData.
            KModelSubscribe.KTerm term = ((KModelSubscribe.KTerm) item.getTag());
            if (term == null) {
                return;
            }

            ActivityUtil2.openAudioPlay(context, term, termData.getList25());
        }
    };

    private void initViews() {
        // showList shows this view when a load returns no terms and hides it otherwise.
        emptyView = (LinearLayout) SkinManager.findViewById(view, R.id.default_empty);
        listView = (NTRefreshListView) SkinManager.findViewById(view, R.id.list_view);

        adapter = new ItemListAdapter(context, items, null);

        listView.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(
                R.color.item_line_color_low)));
        listView.setDividerHeight(1);
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(adapter);

        listView.setHeaderDividersEnabled(false);
    }
}
