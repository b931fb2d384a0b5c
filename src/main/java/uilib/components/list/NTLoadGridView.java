/*
 * A grid with a footer that shows load-more states and asks a LoadListener for the next page.
 * Scrolling to rest with the last visible position two past the footer's position calls
 * notifyLoad, but only if loading is enabled, no load is pending and more data is expected. The
 * caller reports each page through setResultSize or setResultType, which set hasNoMoreData and
 * pick the footer row to show. The caller also calls resetLoading so the next scroll can load
 * again. Registering a refresh or load listener can fire it immediately through the one-shot
 * trigger flags.
 */
package uilib.components.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.view.GridViewWithHeaderAndFooter;

import unnamed.Logger;

public class NTLoadGridView extends GridViewWithHeaderAndFooter implements AbsListView.OnScrollListener {
    private static final String TAG = "NTLoadGridView";

    public final static int STATE_NORMAL = 0;
    public final static int STATE_REFRESHING = 1;
    public final static int STATE_LOAD_COMPLETE = 2;
    public final static int STATE_LOADING = 1;
    private final static int DEFAULT_PAGE_SIZE = 20;

    private View headerView; // 头部下拉刷新layout
    private TextView loadFullText;
    private TextView noDataText;
    private ProgressBar loadingProgress;
    private TextView moreText;
    private int headerState = STATE_NORMAL; // state

    private int scrollOffset;
    private int pendingLoadCount;
    /**
     * Set by notifyLoad and cleared only by resetLoading; while true, scrolling never starts
     * another load.
     */
    private boolean isLoading;
    /**
     * Set from the page result reported by the caller; while true, scroll-triggered loading stops.
     */
    private boolean hasNoMoreData;

    private RefreshListener refreshListener;
    private LoadListener loadListener;

    /**
     * Master switch for scroll-triggered loading; setOnLoadListener turns it back on.
     */
    private boolean isLoadEnabled = true;
    /**
     * The page size a full result is compared with in setResultSize.
     */
    private int pageSize = 10;

    /**
     * One-shot arm for triggerRefresh; consumed on use and re-armed by enableRefresh.
     */
    private boolean isRefreshEnabled = true;

    /**
     * One-shot arm for triggerLoad; no method here sets it back to true, so only the first
     * immediate load request fires.
     */
    private boolean isLoadingEnabled = true;

    private View footerView;

    public NTLoadGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NTLoadGridView(Context context) {
        super(context);
        initViews(context);
    }

    public void enableRefresh() {
        isRefreshEnabled = true;
    }

    /**
     * The header layout is inflated but not attached here; only the footer is added to the grid,
     * and its four status rows are looked up by id.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(R.layout.pull_to_refresh_header, null);
        footerView = inflater.inflate(R.layout.listview_footer, null);

        loadFullText = (TextView) footerView.findViewById(R.id.loadFull);
        noDataText = (TextView) footerView.findViewById(R.id.noData);
        moreText = (TextView) footerView.findViewById(R.id.more);
        loadingProgress = (ProgressBar) footerView.findViewById(R.id.loading);
        addFooter(footerView);
        setOnScrollListener(this);
    }

    private void triggerRefresh() {
        if (isRefreshEnabled) {
            isRefreshEnabled = false;
            notifyRefresh();
        }
    }

    private void triggerLoad() {
        if (isLoadingEnabled) {
            isLoadingEnabled = false;
            notifyLoad();
        }
    }

    private void measureView(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(-1, -2);
        }
        int width = getChildMeasureSpec(0, 0, p.width);
        int tempHeight = p.height;
        int height;
        if (tempHeight > 0) {
            height = MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY);
        } else {
            height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        v.measure(width, height);
    }

    private void setHeaderPadding(int topPadding) {
        headerView.setPadding(headerView.getPaddingLeft(), topPadding, headerView.getPaddingRight(), headerView.getPaddingBottom());
        headerView.invalidate();
    }

    /**
     * Registering the listener fires a refresh at once if the refresh trigger is still armed.
     */
    public void setOnRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        triggerRefresh();
    }

    public void setOnLoadListener(LoadListener loadListener, boolean ifNeedLoad) {
        isLoadEnabled = true;
        this.loadListener = loadListener;
        if (ifNeedLoad)
            triggerLoad();
    }

    public boolean isLoadEnabled() {
        return isLoadEnabled;
    }

    public void setLoadEnable(boolean loadable) {
        isLoadEnabled = loadable;
        refreshFooter(footerView);
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * A listener exception is logged and not propagated.
     */
    public void notifyRefresh() {
        Logger.debug(TAG, "onRefresh()");
        if (refreshListener != null) {
            try {
                refreshListener.onRefresh();
            } catch (Exception e) {
                Logger.error(TAG, "onRefresh()", e.toString());
            }
        }
    }

    public void notifyLoad() {
        Logger.debug(TAG, "onLoad()");
        // Set before calling the listener, so a listener that throws still blocks further loads
        // until resetLoading.
        isLoading = true;
        if (loadListener != null) {
            try {
                loadListener.onLoad();
            } catch (Exception e) {
                Logger.error(TAG, "onLoad()", e.toString());
            }
        }
    }

    public void resetLoading() {
        isLoading = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Logger.debug(TAG, "onScroll()");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Logger.debug(TAG, "onScrollStateChanged()", scrollState);
        // State 1 is a touch scroll; any focused child gives up focus when dragging starts.
        if (1 == scrollState) {
            View focusedChild = getFocusedChild();
            if (focusedChild != null) {
                focusedChild.clearFocus();
            }
        }
        loadIfNeeded(view, scrollState);
    }

    private void loadIfNeeded(AbsListView view, int scrollState) {
        Logger.debug(TAG, "ifNeedLoad()", isLoadEnabled, scrollState);
        if (!isLoadEnabled)
            return;
        if (view == null)
            return;
        if (footerView == null)
            return;
        try {
            int last = view.getLastVisiblePosition();
            int loadMorePostion = view.getPositionForView(footerView);
            Logger.debug(TAG, isLoading, hasNoMoreData, scrollState, 0, last, loadMorePostion);
            // 最后一个item
            if (!isLoading && !hasNoMoreData && scrollState == 0 && last == loadMorePostion + 2) {
            	// 开始加载更多
                notifyLoad();
            }

        } catch (Exception e) {
            Logger.debug(TAG, "ifNeedLoad()", e.toString());
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private void handleTouch(MotionEvent event) {
    }
    

    private void refreshHeaderViewByState2() {
        Logger.debug(TAG, "refreshHeaderViewByState()", headerState);
        switch (headerState) {
        }
    }

    public void setResultSize(int resultSize) {
        // Results map to footer rows: 0 shows the no-data row; 1 to pageSize-1 shows the
        // all-loaded row; exactly pageSize shows the progress and more rows and keeps loading
        // allowed. Other values change nothing.
        if (resultSize == 0) { // 如果没有数据了,显示无数据
            hasNoMoreData = true;
            loadFullText.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.GONE);
            moreText.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        } else if (resultSize > 0 && resultSize < pageSize) {
            hasNoMoreData = true;
            loadFullText.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
            moreText.setVisibility(View.GONE);
            noDataText.setVisibility(View.GONE);
        } else if (resultSize == pageSize){
            hasNoMoreData = false;
            loadFullText.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
            moreText.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
        }
    }
    
    public void setResultType(int type) {
        // Types 0 and 2 hide all footer rows, type 1 shows the progress and more rows, and each of
        // these re-allows loading; any other value is ignored.
        switch (type) {
			case 0:
				hasNoMoreData = false;
				loadFullText.setVisibility(View.GONE);
				loadingProgress.setVisibility(View.GONE);
				moreText.setVisibility(View.GONE);
				noDataText.setVisibility(View.GONE);
				break;
			case 1:
				hasNoMoreData = false;
				loadFullText.setVisibility(View.GONE);
				loadingProgress.setVisibility(View.VISIBLE);
				moreText.setVisibility(View.VISIBLE);
				noDataText.setVisibility(View.GONE);
				break;
			case 2:
				hasNoMoreData = false;
				loadFullText.setVisibility(View.GONE);
				loadingProgress.setVisibility(View.GONE);
				moreText.setVisibility(View.GONE);
				noDataText.setVisibility(View.GONE);
				break;
			default:
				break;
		}
    }
    
    public interface RefreshListener {
        public void onRefresh();
    }

    public interface LoadListener {
        public void onLoad();
    }

    public void stopLoading() {
    	
    }

    public void setFooterVisibility(int visibility) {
        if (footerView != null) {
            footerView.setVisibility(visibility);
        }
    }
}
