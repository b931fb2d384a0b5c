/*
 * Base for list fragments that show a refreshable, pageable list of UniversalElementView rows with
 * an empty-state view. Subclasses supply onRefresh3, onLoad3, loadData and onItemClick2, and the
 * pull and load gestures are wired to the first two once the activity is created. Loader results
 * come back through WeakRefreshListener, which forwards them to onRefreshComplete or
 * onLoadComplete. Those store the next page index and post setItems and footer updates to the UI
 * thread. Both listener classes hold the fragment only weakly, so pending callbacks do not keep it
 * reachable.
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

import uilib.components.list.NTRefreshListView;

/**
 * 能滚动的frame
 *
 */
public abstract class BaseScrollAbleFragment extends BaseFragment implements ListFragmentHost.ListFragmentCallback {

    protected static final String TAG = "BaseScrollAbleFragment";

    private NTRefreshListView listView;
    private ItemListAdapter adapter;

    /**
     * Shown in place of the list when setItems gets no rows; the two views are always toggled
     * together.
     */
    private LinearLayout emptyView;

    /***
     * 数据对象
     */
    private List<BaseItemModel> items = new ArrayList<BaseItemModel>();

    /***
     * 加载拿回来的对象
     */
    protected BaseDataList dataList = new BaseDataList();

    /**
     * Page index for the next request; each completion overwrites it with the value the loader
     * reports.
     */
    protected int pageIndex = 0;

    /**
     * Callback object for data loaders; it forwards completions to this fragment through a weak
     * reference.
     */
    protected WeakRefreshListener refreshListener = new WeakRefreshListener(this);

    protected WeakItemClickListener clickListener = new WeakItemClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewContent =
                inflater.inflate(R.layout.fragment_base_list, container, false);
        // Views and adapter are bound here, but listeners only in onActivityCreated.
        bindViews(viewContent);
        return viewContent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindListeners();
    }

    private void bindViews(View viewContent) {
        listView = (NTRefreshListView) viewContent.findViewById(R.id.listview);
        // The adapter shares items, which setItems refills in place.
        adapter = new ItemListAdapter(getActivity(), items, null);
        listView.setFocusable(false);
        listView.setDivider(new ColorDrawable(SkinManager.getInstance().getColor(R.color.main_f8_color)));
        // An 8 dp gap converted to pixels for the current screen density.
        listView.setDividerHeight(ImageUtils2.dpToPx(getActivity(), 8.0F));
        listView.setIsEnablePerformanceModel(true);
        listView.setFooterDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setAdapter(adapter);

        emptyView = (LinearLayout) viewContent.findViewById(R.id.default_empty);
    }

    private void bindListeners() {
        setRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefresh3();
            }
        });
        setLoadListener(new NTRefreshListView.OnLoadListener() {
            @Override
            public void onLoad() {
                onLoad3();
            }
        });
    }

    protected abstract void onRefresh3();

    protected abstract void onLoad3();

    /***
     * 子类stuben
     */
    @Override
    public abstract void loadData();

    static class WeakItemClickListener implements ItemClickListener {

        private final WeakReference<BaseScrollAbleFragment> ref;


        private WeakItemClickListener(BaseScrollAbleFragment ref) {
            this.ref = new WeakReference<BaseScrollAbleFragment>(ref);
        }

        @Override
        public void onClick(BaseItemModel item, int position) {
            // If the fragment has already been collected, the click is dropped.
            if (ref.get() == null) {
                return;
            }
            ref.get().onItemClick2(item);
        }
    }

    protected abstract void onItemClick2(BaseItemModel baseItem);

    static class WeakRefreshListener implements DataListLoader.BaseDataListCallback {

        private final WeakReference<BaseScrollAbleFragment> ref;

        private WeakRefreshListener(BaseScrollAbleFragment ref) {
            this.ref = new WeakReference<BaseScrollAbleFragment>(ref);
        }

        @Override
        public void onCompelteRefresh(int basetype, BaseDataList basedata, ArrayList<UniversalElementView> viewdata, int pageIndex, final int count, final int pageSize) {
            if (ref.get() == null) {
                return;
            }
            // basetype and basedata are ignored; only the view rows and the paging figures are
            // passed on.
            ref.get().onRefreshComplete(viewdata, pageIndex, count, pageSize);
        }

        @Override
        public void onCompelteLoad(int basetype, BaseDataList basedata, ArrayList<UniversalElementView> viewdata, final int pageIndex, final int count, final int pageSize) {
            if (ref.get() == null) {
                return;
            }
            ref.get().onLoadComplete(viewdata, pageIndex, count, pageSize);
        }
    }

    /**
     * pageIndex is set to the loader's next page at once on the calling thread, while the view
     * update is posted to the UI thread.
     */
    private void onRefreshComplete(final ArrayList<UniversalElementView> viewdata, final int nextPageIndex, final int count, final int pageSize) {
        ThreadPool.getInstance().runInUiThread(
                new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        setItems(viewdata);
                        finishRefresh();
                        // After a refresh, a short page hides the footer instead of showing result
                        // type 2. For example, 10 rows with pageSize 20 hides it, and 20 rows
                        // shows type 1.
                        if (count == 0 || count < pageSize) {
                            getListView().setFooterVisibility(View.GONE);
                        } else {
                            showResultType(1);
                        }
                    }
                }));
        pageIndex = nextPageIndex;

    }

    private void onLoadComplete(final ArrayList<UniversalElementView> viewdata, final int nextPageIndex, final int count, final int pageSize) {
        ThreadPool.getInstance().runInUiThread(
                new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        setItems(viewdata);
                        finishLoad();
                        if (count == 0 || count < pageSize) {
                            // After a load, a short page shows result type 2 and a full page shows
                            // type 1.
                            showResultType(2);
                        } else {
                            showResultType(1);
                        }
                    }
                }));
        pageIndex = nextPageIndex;

    }

    private NTRefreshListView getListView() {
        return listView;
    }

    private int getItemCount() {
        return items.size();
    }

    protected void setItems(List<UniversalElementView> items) {
        this.items.clear();
        // The argument is the full list, not a delta, so the old rows are always dropped first.
        // INVISIBLE keeps the hidden view's layout space.
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
            emptyView.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
        } else {
            //显示空白页
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    private void setRefreshListener(NTRefreshListView.OnRefreshListener listener) {
        listView.setRefreshListener(listener, true);
    }

    private void setLoadListener(NTRefreshListView.OnLoadListener listener) {
        listView.setLoadListener(listener, false);
    }

    private void setListTouchListener(View.OnTouchListener listener) {
        listView.setOnTouchListener(listener);
    }

    private void finishRefresh() {
        listView.updateLastUpdateTime();
    }

    private void finishLoad() {
        listView.finishLoad();
    }

    private void showResultType(int type) {
        listView.setResultType(type);
    }

    @Override
    public View getContentView() {
        // The list view is what this fragment reports as its content view to ListFragmentHost.
        return listView;
    }
}
