/*
 * Shows a course catalogue page: a refreshable list whose one header view, NTTabCourseHeadView,
 * loads the data. All setup runs from onActivityCreated, after onCreateView has found the list and
 * loading views, in this order: loading indicator, list, header, refresh listener. A timer stops
 * the loading indicator one second later, whether or not any result has arrived. A pull-to-refresh
 * asks the header to reload and stamps the list's last-update time after another second; the other
 * lifecycle callbacks only log.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import uilib.components.NTTabCourseHeadView;
import uilib.components.list.NTRefreshListView;

/**
 * 课程目录
 */
public class CourseCategoryFragment extends Fragment {
    public static final String TAG = "CourseCategoryFragment";

    // 在订物品列表
    private NTRefreshListView listView;
    /**
     * The adapter is built with a null third argument and holds the items list by reference.
     */
    private ItemListAdapter adapter;
    private List<BaseItemModel> items = new ArrayList<>();

    /**
     * Created in initHeader; onRefresh calls methods on it, so the refresh listener is installed
     * only after the header exists.
     */
    private NTTabCourseHeadView headView;

    private LoadingView loadingView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.d(TAG, "onAttach()--------->");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate()--------->");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.d(TAG, "onCreateView()--------->");
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself; listView and loadingView are looked up here so setupViews can use them later.
        View contentView = inflater.inflate(R.layout.fragment_base_list, container, false);
        listView = (NTRefreshListView) contentView.findViewById(R.id.listview);
        loadingView = (LoadingView) contentView.findViewById(R.id.layout_loading_page_loading_view);
        return contentView;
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
        // Runs here, after onCreateView has assigned listView and loadingView, which setupViews
        // uses at once.
        setupViews();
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
        Logger.d(TAG, "onDestroy()--------->");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.d(TAG, "onDetach()--------->");
    }

    /**
     * The list gets its adapter first and the header is added next. Refresh is bound last because
     * onRefresh reads headView.
     */
    private void setupViews() {
        showLoading();
        initListView();
        initHeader();
        setRefreshAction();


    }

    /**
     * Starts the spinner and schedules it to stop on the UI thread after 1000 ms, passing null for
     * all three arguments; the stop waits for no data.
     */
    private void showLoading() {
        loadingView.startLoading();
        ThreadPool.getInstance().runInUiThreadDelay(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                loadingView.stopLoading(null, null, null);
            }
        }), 1000L);
    }

    private void initListView() {
        adapter = new ItemListAdapter(getContext(), items, null);
        listView.setDivider(new ColorDrawable(SkinManager.getInstance().getResources().getColor(R.color.item_line_color_low)));
        // Leaves an 8 dp gap between rows, converted to pixels for the current context.
        listView.setDividerHeight(ImageUtils2.dpToPx(getContext(), 8F));
        listView.setHeaderDividersEnabled(false);
        // Paging is turned off, so pull-to-refresh is the only action wired on this list.
        listView.setLoadEnable(false);
        listView.setIsEnablePerformanceModel(true);
        listView.setAdapter(adapter);
    }

    private void initHeader() {
        headView = new NTTabCourseHeadView(getContext());
        listView.addHeaderView(headView);
    }

    // 绑定加载动作
    public void setRefreshAction() {
        // 刷新.
        listView.setOnRefreshListener(new NTRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes true to loadData. A delayed UI-thread task sets the last-update time one
                // second later, whether or not the reload has finished.
                headView.loadData(true);
                ThreadPool.getInstance().runInUiThreadDelay(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        listView.updateLastUpdateTime();
                    }
                }), 1000L);
            }
        });

    }

}
