package uilib.components.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnora.zyj.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.Logger;

/**
 * ListView with pull-to-refresh at the top and load-more at the bottom. Setting a refresh listener
 * starts a refresh (the header shows it only while refresh is on); updateLastUpdateTime (or
 * refreshComplete) ends it, finishLoad ends a load or a refresh.
 * setResultType tells the footer what the last page gave: 0 nothing, 1 a full page (more may
 * follow), 2 the last page.
 */
public class NTRefreshListView extends NTListView {
    private static final String TAG = "NTRefreshListView";

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    /** Other names callers use for the two listeners. */
    public interface RefreshListener extends OnRefreshListener {
    }

    public interface LoadListener extends OnLoadListener {
    }

    public interface ScrollLoadListener extends OnLoadListener {
    }

    private static final int STATE_NONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private View headerView;
    private ProgressBar headerProgress;
    private TextView headerText;
    private int headerHeight;
    private int headerState = STATE_NONE;
    private float startY = -1;

    private View footerView;
    private TextView loadFullText;
    private TextView noDataText;
    private TextView moreText;
    private ProgressBar loadingProgress;

    private OnRefreshListener refreshListener;
    private OnLoadListener loadListener;
    private boolean refreshEnable = true;
    private boolean loadEnable = true;
    private boolean loading;
    private int resultType = 1;
    private long lastUpdateTime;

    public NTRefreshListView(Context context) {
        super(context);
        initViews(context);
    }

    public NTRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setEnableElasticityScroll(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
        headerProgress = (ProgressBar) ((ViewGroup) headerView).getChildAt(0);
        headerText = (TextView) ((ViewGroup) headerView).getChildAt(1);
        measureHeaderView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        addHeaderView(headerView, null, false);
        showHeaderState(STATE_NONE);

        footerView = inflater.inflate(R.layout.listview_footer, this, false);
        loadFullText = (TextView) footerView.findViewById(R.id.loadFull);
        noDataText = (TextView) footerView.findViewById(R.id.noData);
        moreText = (TextView) footerView.findViewById(R.id.more);
        loadingProgress = (ProgressBar) footerView.findViewById(R.id.loading);
        loadFullText.setText("没有更多了");
        noDataText.setText("暂无数据");
        moreText.setText("加载更多");
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoad();
            }
        });
        addFooterView(footerView, null, false);
        setResultType(1);
    }

    /**
     * Measures a view that is not laid out yet, so its height is known; a view other than the
     * list's own header is shown below the rows (the callers' footers: a create-a-place row, the
     * expired coupons' row).
     */
    public void measureHeaderView(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int heightSpec = p.height > 0 ? MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        v.measure(widthSpec, heightSpec);
        if (v != headerView && v.getParent() == null) {
            addFooterView(v);
        }
    }

    public void measureHeaderView(RelativeLayout v) {
        measureHeaderView((View) v);
    }

    // ---- listeners

    public void setOnRefreshListener(OnRefreshListener listener) {
        setOnRefreshListener(listener, true);
    }

    /** Keeps the listener; with refreshNow a refresh starts at once. */
    public void setOnRefreshListener(OnRefreshListener listener, boolean refreshNow) {
        refreshListener = listener;
        if (refreshNow) {
            startRefresh();
        }
    }

    public void setRefreshListener(OnRefreshListener listener, boolean refreshNow) {
        setOnRefreshListener(listener, refreshNow);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        setOnLoadListener(listener, false);
    }

    /** Keeps the listener and turns load-more on; with loadNow a page is asked for at once. */
    public void setOnLoadListener(OnLoadListener listener, boolean loadNow) {
        loadListener = listener;
        loadEnable = true;
        if (loadNow) {
            startLoad();
        }
    }

    public void setLoadListener(OnLoadListener listener, boolean loadNow) {
        setOnLoadListener(listener, loadNow);
    }

    public void setScrollListener(OnScrollListener listener) {
        setOnScrollListener(listener);
    }

    // ---- refresh

    public void setFreshEnable(boolean enable) {
        refreshEnable = enable;
        if (!enable) {
            showHeaderState(STATE_NONE);
        }
    }

    public void enableRefresh() {
        setFreshEnable(true);
    }

    /** Shows the header busy (while refresh is on) and calls the refresh listener. */
    public void startRefresh() {
        if (headerState == STATE_REFRESHING) {
            return;
        }
        if (refreshEnable) {
            showHeaderState(STATE_REFRESHING);
        }
        notifyRefresh();
    }

    public void autoRefresh() {
        startRefresh();
    }

    public void setRefreshing() {
        startRefresh();
    }

    public void setupRefresh() {
        startRefresh();
    }

    public void notifyRefresh() {
        if (refreshListener != null) {
            try {
                refreshListener.onRefresh();
            } catch (Exception e) {
                Logger.error(TAG, "onRefresh()", e.toString());
            }
        }
    }

    /** Ends a refresh and notes when the list was brought up to date. */
    public void updateLastUpdateTime() {
        lastUpdateTime = System.currentTimeMillis();
        onRefreshComplete();
    }

    public void onRefreshComplete() {
        loading = false;
        showHeaderState(STATE_NONE);
        updateFooter();
    }

    public void refreshComplete() {
        onRefreshComplete();
    }

    public void setHeaderViewNone() {
        showHeaderState(STATE_NONE);
    }

    public void setHeaderViewRefrehing() {
        showHeaderState(STATE_REFRESHING);
    }

    public void setHeaderVisibility(int visibility) {
        headerView.setVisibility(visibility);
    }

    public void setHeaderBackgoundResource(int resId) {
        headerView.setBackgroundResource(resId);
    }

    /** The colour behind the pull header and the load footer. */
    public void setFooterAndHeaderBackgoundColor(int color) {
        headerView.setBackgroundColor(color);
        footerView.setBackgroundColor(color);
    }

    private void showHeaderState(int state) {
        headerState = state;
        switch (state) {
            case STATE_NONE:
                setHeaderPadding(-headerHeight);
                headerProgress.setVisibility(View.GONE);
                headerText.setText("下拉刷新");
                break;
            case STATE_PULL:
                headerProgress.setVisibility(View.GONE);
                headerText.setText("下拉刷新");
                break;
            case STATE_RELEASE:
                headerProgress.setVisibility(View.GONE);
                headerText.setText("松开刷新");
                break;
            case STATE_REFRESHING:
                setHeaderPadding(0);
                headerProgress.setVisibility(View.VISIBLE);
                headerText.setText(lastUpdateTime == 0 ? "正在刷新…"
                        : "正在刷新… " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(lastUpdateTime)));
                break;
            default:
                break;
        }
    }

    /** The list shows its start: the hidden refresh header has no height, so the first row may be the one after it. */
    private boolean atTop() {
        return getFirstVisiblePosition() <= 1 && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
    }

    /** At its start the list has nothing more above (the hidden header aside): a finger drawn down there pulls it. */
    @Override
    public boolean canScrollVertically(int direction) {
        return direction < 0 ? !atTop() : super.canScrollVertically(direction);
    }

    private void setHeaderPadding(int top) {
        headerView.setPadding(headerView.getPaddingLeft(), top, headerView.getPaddingRight(), headerView.getPaddingBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshEnable && refreshListener != null && headerState != STATE_REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startY = atTop() ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (startY < 0 && atTop()) {
                        startY = ev.getY();
                    }
                    if (startY >= 0) {
                        int pull = (int) ((ev.getY() - startY) / 2);
                        if (pull > 0) {
                            setHeaderPadding(pull - headerHeight);
                            showHeaderState(pull >= headerHeight ? STATE_RELEASE : STATE_PULL);
                            setSelection(0);
                            return true;
                        }
                        if (headerState != STATE_NONE) {
                            showHeaderState(STATE_NONE);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startY = -1;
                    if (headerState == STATE_RELEASE) {
                        startRefresh();
                        return true;
                    }
                    if (headerState == STATE_PULL) {
                        showHeaderState(STATE_NONE);
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    // ---- load more

    public void setLoadEnable(boolean enable) {
        loadEnable = enable;
        updateFooter();
    }

    private void startLoad() {
        if (!loadEnable || loading || loadListener == null || resultType != 1 || headerState == STATE_REFRESHING) {
            return;
        }
        loading = true;
        updateFooter();
        try {
            loadListener.onLoad();
        } catch (Exception e) {
            loading = false;
            Logger.error(TAG, "onLoad()", e.toString());
        }
    }

    public void finishLoad() {
        loading = false;
        if (headerState == STATE_REFRESHING) {
            showHeaderState(STATE_NONE);
        }
        updateFooter();
    }

    public void loadComplete() {
        finishLoad();
    }

    public void loadMoreComplete() {
        finishLoad();
    }

    public void onLoadComplete() {
        finishLoad();
    }

    public void onLoadMoreComplete() {
        finishLoad();
    }

    public void stopLoadMore() {
        finishLoad();
    }

    public void stopLoading() {
        finishLoad();
    }

    public void resetLoadState() {
        finishLoad();
    }

    /** Ends a load under way; the footer keeps what setResultType last said of the pages. */
    public void resetFooter() {
        finishLoad();
    }

    /** Ends any refresh or load under way. */
    public void reset() {
        onRefreshComplete();
        finishLoad();
    }

    /** 0: the list is empty, 1: more pages may follow, 2: the last page is shown. */
    public void setResultType(int type) {
        resultType = type;
        updateFooter();
    }

    public void setFooterVisibility(int visibility) {
        footerView.setVisibility(visibility);
    }

    private void updateFooter() {
        boolean more = resultType == 1 && loadEnable && loadListener != null;
        moreText.setVisibility(more && !loading ? View.VISIBLE : View.GONE);
        loadingProgress.setVisibility(more && loading ? View.VISIBLE : View.GONE);
        loadFullText.setVisibility(resultType == 2 ? View.VISIBLE : View.GONE);
        noDataText.setVisibility(resultType == 0 && headerState != STATE_REFRESHING && lastUpdateTime != 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && getChildCount() < totalItemCount) {
            startLoad();
        }
    }

    public void scrollToTop() {
        setSelection(0);
    }

    /** Preloads the drawables of the rows on screen (the parent queues those not cached). */
    public void preloadVisibleDrawables() {
        onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Sizes a list that sits inside a scroll view to the full height of its rows. */
    public static void setListViewHeightBasedOnChildren(NTRefreshListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        int widthSpec = MeasureSpec.makeMeasureSpec(listView.getWidth(), MeasureSpec.AT_MOST);
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
