/*
 * A ListView with rubber-band overscroll at both ends, an optional pull-down header and image
 * preloading for visible rows. dispatchTouchEvent passes each event to a GestureDetector. When the
 * list sits at its first or last row, ScrollGestureListener moves the content with scrollBy and
 * adds the move to elasticityOffset. On release, dispatchTouchEvent picks a step size and posts
 * MSG_SCROLL_BACK, and the handler keeps re-posting it until the offset is zero. The drag, release
 * and animation steps share elasticityOffset, isElasticityActive and the edge flags, and report
 * each change to ElasticityScrollerListener. The view registers itself as its own scroll listener
 * and passes scroll callbacks on to the caller's listener.
 */
package uilib.components.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.ref.SoftReference;

import unnamed.BaseItemModel;
import unnamed.ExpandImageModel;
import unnamed.TaskLoader;
import unnamed.ItemListAdapter;
import unnamed.Logger;
import unnamed.PriceFormatter;

/**
 * 带弹性滑动效果的ListView
 */
public class NTListView extends ListView implements AbsListView.OnScrollListener {
    private static final String TAG = "NTListView";

    // listener
    private OnScrollListener scrollListener;

    // performance loader
    private TaskLoader performanceHelper;
    /**
     * Assigned only when setAdapter receives an ItemListAdapter; the scroll-state handling and
     * preloadVisibleDrawables use it.
     */
    private ItemListAdapter performanceAdapter;
    /**
     * Read only inside setAdapter, so it must be set before the adapter is attached to have any
     * effect.
     */
    private boolean isPerformanceModelEnabled;

    // elastic scroller
    private GestureDetector gestureDetector;
    /**
     * True from the first elastic drag step until the scroll-back animation returns the offset to
     * zero; while true, touch DOWN and UP reach the list as CANCEL.
     */
    private boolean isElasticityActive;
    /**
     * Content displacement in pixels, applied with scrollBy and scrollTo; negative means pulled
     * down past the top, positive means pushed up past the bottom.
     */
    private int elasticityOffset;
    /**
     * Records which edge the elastic drag began at, so that after scroll-back setSelection snaps
     * to the first or last row.
     */
    private boolean isReachedTop;
    private boolean isReachedBottom;
    /**
     * Pixels removed from the offset per MSG_SCROLL_BACK step, fixed at release with the same sign
     * as the offset.
     */
    private int scrollVelocity;
    private ElasticityScrollerListener elasticityListener; // elastic scroller listener
    /**
     * True while a pull has passed the header height and the header stays expanded; it is cleared
     * by resetHeaderPadding or by a short pull.
     */
    private boolean isHeaderRefreshing;
    /**
     * Set when a pull at the top expands the header, and consumed at release so the header logic
     * runs once per pull.
     */
    private boolean isPullTriggered;
    private View headerView; // down push
    /**
     * Measured header height; the header is hidden by a negative top padding of this size.
     */
    private int headerHeight; // down push
    private final int MSG_CLEAR_PRESSED = 1;
    private final int MSG_SCROLL_BACK = 2;

    private PushDownListener pushDownListener;
    /**
     * -1 means no height cap in onMeasure.
     */
    private int listViewHeight = -1;
    private boolean unScroll = false;
    /**
     * Handler() binds to the looper of the constructing thread, normally the UI thread.
     * MSG_CLEAR_PRESSED clears the pressed state of every visible child. MSG_SCROLL_BACK moves the
     * offset one step toward zero per message.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CLEAR_PRESSED : {
                    int count = getChildCount();
                    for (int i = 0; i < count; i++) {
                        getChildAt(i).setPressed(false);
                    }
                    break;
                }
                case MSG_SCROLL_BACK : {
                    if (elasticityOffset == 0) {
                        isElasticityActive = false;
                        isReachedTop = false;
                        isReachedBottom = false;
                        handler.removeMessages(MSG_SCROLL_BACK);
                        break;
                    } else if (elasticityOffset > 0) {
                        // A step with the opposite sign would move away from zero, so the offset
                        // snaps to zero instead.
                        if (scrollVelocity < 0) {
                            elasticityOffset = 0;
                        } else {
                            elasticityOffset -= scrollVelocity;
                            // Clamp so the last step cannot overshoot past zero, e.g. offset 3
                            // with step 2 gives 1, then -1, which is clamped to 0.
                            if (elasticityOffset < 0) {
                                elasticityOffset = 0;
                            }
                        }
                    } else {
                        if (scrollVelocity > 0) {
                            elasticityOffset = 0;
                        } else {
                            elasticityOffset -= scrollVelocity;
                            if (elasticityOffset > 0) {
                                elasticityOffset = 0;
                            }
                        }
                    }

                    // scrollTo is absolute, so the content position always matches the tracked
                    // offset after each step.
                    scrollTo(0, elasticityOffset);
                    if (elasticityListener != null)
                        elasticityListener.onElasticityChanged(elasticityOffset, isReachedTop, elasticityOffset >= 0 ? false : true, headerHeight);
                    if (elasticityOffset != 0) {
                        // Re-posting with no delay drives the animation at message-queue speed
                        // until the offset reaches zero.
                        Message message = handler.obtainMessage();
                        message.what = MSG_SCROLL_BACK;
                        handler.sendMessage(message);
                    } else {
                        isElasticityActive = false;
                        // Resetting the scroll position can leave the list slightly off its edge
                        // row, so setSelection re-anchors it.
                        if (isReachedTop) {
                            setSelection(0);
                        } else if (isReachedBottom) {
                            setSelection(getCount() - 1);
                        }

                        isReachedTop = false;
                        isReachedBottom = false;
                    }
                    break;
                }
            }
        }
    };

    public NTListView(Context context) {
        super(context);
        init(context);
    }

    public NTListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Platform overscroll is turned off because the elastic effect replaces it. Registering this
     * as its own scroll listener routes through the override below to the platform.
     */
    protected void init(Context context) {
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setDividerHeight(0);
        setCacheColorHint(0);
        setSelector(android.R.color.transparent);
        setOnScrollListener(this);
        gestureDetector = new GestureDetector(new ScrollGestureListener());
    }

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Only this view reaches the platform; any other listener is stored and fed from onScroll
		// and onScrollStateChanged, so callers cannot displace the internal handling.
		if (l != this)
            scrollListener = l;
        else
            super.setOnScrollListener(l);
	}

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = super.onTouchEvent(ev);
        Logger.info("CheckClick", "NTListView onTouchEvent", ret, PriceFormatter.describeAction(ev.getAction()));
        return ret;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean superRet;
        if (enableElasticity) {
            // The detector runs first; if it used the move for an elastic drag, the list gets
            // CANCEL so it neither scrolls nor clicks as well.
            boolean eatGesture = gestureDetector.onTouchEvent(ev);
            // The original action is kept because the release branch also fires when the incoming
            // event was a CANCEL.
            int evAction = ev.getAction();
            if (eatGesture)
                ev.setAction(MotionEvent.ACTION_CANCEL);
            int action = ev.getAction();
    		if (action == MotionEvent.ACTION_DOWN) {
    			// A new touch during scroll-back is cancelled, so taps are ignored until the
    			// content settles.
    			if (isElasticityActive)
    				ev.setAction(MotionEvent.ACTION_CANCEL);
    		}
    		else if (action == MotionEvent.ACTION_UP || evAction == MotionEvent.ACTION_CANCEL) {
    			if (isElasticityActive)
    				ev.setAction(MotionEvent.ACTION_CANCEL);

                // down push logic
                if (elasticityOffset != 0) {
                    // The header decision happens once per pull: only if this pull expanded the
                    // header and no refresh is already running.
                    if (headerView != null && isPullTriggered && !isHeaderRefreshing) {
                        isPullTriggered = false;
                        isHeaderRefreshing = true;
                        if (elasticityOffset < 0) {
                            // The pull passed the header height, so the refresh starts and the
                            // offset is shortened by headerHeight, e.g. -300 with a 100 px header
                            // becomes -200 before scroll-back.
                            if (-elasticityOffset >= headerHeight) {
                                elasticityOffset += headerHeight;
                            } else {
                                // The pull was shorter than the header, so the refresh is
                                // cancelled: the header is hidden again and listeners get
                                // onPullDownReset.
                                isHeaderRefreshing = false;
                                headerView.setPadding(0, -headerHeight, 0, 0);
                                scrollTo(0, elasticityOffset);
                                if (pushDownListener != null)
                                    pushDownListener.onPullDownReset();
                            }
                        } else {
                            // A positive offset comes from the bottom edge, so an expanded header
                            // is simply collapsed.
                            elasticityOffset = 0;
                            isHeaderRefreshing = false;
                            headerView.setPadding(0, -headerHeight, 0, 0);
                            scrollTo(0, 0);
                            if (pushDownListener != null) {
                                pushDownListener.onPullDownReset();
                            }
                        }
                    }

                    // Integer division sets a linear step: a release at -20 gives -2, which takes
                    // ten messages. A release at -5 gives 0, which is forced to -1, so small
                    // offsets still return.
                    scrollVelocity = elasticityOffset / 7;
                    if (scrollVelocity == 0) {
                        if (elasticityOffset > 0) {
                            scrollVelocity = 1;
                        } else {
                            scrollVelocity = -1;
                        }
                    }
                    Message message = handler.obtainMessage();
                    message.what = MSG_SCROLL_BACK;
                    handler.sendMessage(message);

                    // preload drawables
                    preloadVisibleDrawables();
                }
    		}

            // An exception from the platform dispatch is printed and the event counts as unhandled
            // by the list.
            superRet = false;
            try {
                superRet = super.dispatchTouchEvent(ev);
            } catch (final Exception e) {
                e.printStackTrace();
            }
            evAction = ev.getAction();
            // The event counts as handled if either the list or the gesture detector consumed it.
            boolean isEventDone = superRet | eatGesture;
            Logger.debug("CheckClick", "NTListView dispatchTouchEvent() isEventDone", isEventDone, PriceFormatter.describeAction(evAction));
            return isEventDone;
        } else {
            superRet = super.dispatchTouchEvent(ev);
            int evAction = ev.getAction();
            Logger.debug("CheckClick", "NTListView dispatchTouchEvent() superRet", superRet, PriceFormatter.describeAction(evAction));
        }
        return superRet;
    }

	/**
	 * Checked on every dispatch, so a change takes effect from the next touch event, even in the
	 * middle of a gesture.
	 */
	protected boolean enableElasticity = true;

    public boolean isElasticityEnabled() {
        return enableElasticity;
    }

    public void setEnableElasticityScroll(boolean enable) {
        enableElasticity = enable;
    }

    /**
     * Only onScroll acts; the other callbacks return false so taps and flings reach the list
     * unchanged.
     */
    class ScrollGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Multi-touch moves never start or continue an elastic drag.
            if ((e1 != null && e1.getPointerCount() > 1) || (e2 != null && e2.getPointerCount() > 1))
                return false;

            final int firstVisibleItem = getFirstVisiblePosition();
            final int lastVisibleItem = getLastVisiblePosition();

            if (getChildCount() > 0) {
                final View firstVisibleChildView = getChildAt(0);
                
                // The top edge counts as reached when adapter position 0 is the first visible row
                // and its top is not above the list's top.
                if (firstVisibleItem == 0 && firstVisibleChildView != null && firstVisibleChildView.getTop() >= 0) {
                    // A new drag starts only when the finger moves down (negative distanceY); once
                    // active, moves in either direction keep feeding the offset.
                    if (!isElasticityActive && distanceY < 0.0f) {
                        isReachedTop = true;
                        // down push logic
                        if (headerView != null && !isHeaderRefreshing && !isPullTriggered) {
                            isPullTriggered = true;
                            // Expanding the header pushes rows down by headerHeight, so scrollBy
                            // by the same amount keeps the content visually in place.
                            headerView.setPadding(0, 0, 0, 0);
                            scrollBy(0, headerHeight);
                            if (pushDownListener != null)
                                pushDownListener.onPullDownStart();
                        }

                        applyDragDelta(distanceY);
                        return true;
                    } else if (isElasticityActive) {
                        applyDragDelta(distanceY);
                        return true;
                    }
                }

                int count = getCount();
                // Child views are indexed from the first visible position, so last minus first is
                // the index of the last visible child.
                final View lastVisibleChildView = getChildAt(lastVisibleItem - firstVisibleItem);
                // The bottom edge counts as reached when the last row is visible and its bottom
                // lies within the list's own height.
                if (lastVisibleItem == count - 1 && lastVisibleChildView != null 
                        && lastVisibleChildView.getBottom() <= getBottom() - getTop()) {
                    if (!isElasticityActive && distanceY > 0.0f) {
                        isReachedBottom = true;
                        applyDragDelta(distanceY);
                        return true;
                    } else if (isElasticityActive) {
                        applyDragDelta(distanceY);
                        return true;
                    }
                }
            }
            // Returning false leaves the move to the normal list scroll.
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
        
        /**
         * Resistance grows with distance: below 200 px a move counts 2/5, then 1/5, 1/6, 1/7 and
         * 1/8, and beyond 700 px 1/9. For example, offset -250 with distanceY -10 adds -2, giving
         * -252.
         */
        private void applyDragDelta(float distanceY) {
            if (!isElasticityActive)
                isElasticityActive = true;
            
            // the farther the list is already pulled, the smaller each step gets
            float offset = 0.0f;
            int absOffset = elasticityOffset;
            if (absOffset < 0)
                absOffset = -absOffset;
            if (absOffset < 200) {
                offset = 2 * distanceY / 5;
            } else if (absOffset < 300) {
                offset = 1 * distanceY / 5;
            } else if (absOffset < 400) {
                offset = 1 * distanceY / 6;
            } else if (absOffset < 500) {
                offset = 1 * distanceY / 7;
            } else if (absOffset < 700) {
                offset = 1 * distanceY / 8;
            } else {
                offset = 1 * distanceY / 9;
            }
            if (offset == 0) {
                offset = distanceY > 0.0f ? 1 : -1;
            }
            
            // The int field and the scrollBy argument both drop the fractional part of the float
            // step.
            elasticityOffset += offset;
            scrollBy(0, (int) offset);
            if (elasticityListener != null)
                elasticityListener.onElasticityChanged(elasticityOffset, isReachedTop, elasticityOffset >= 0 ? false : true, headerHeight);
        }

    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Each call with an ItemListAdapter in performance mode builds a new TaskLoader and binds
        // it for image loading.
        if (adapter instanceof ItemListAdapter) {
            performanceAdapter = (ItemListAdapter) adapter;
            if (isPerformanceModelEnabled) {
                performanceHelper = new TaskLoader();
                performanceAdapter.bindImageLoader(this, performanceHelper);
            }
        }
        
        super.setAdapter(adapter);
    }

    /**
     * Attaches an adapter without the ItemListAdapter and TaskLoader hookup.
     */
    public void setCommonAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * Cancels queued image tasks and drops the loader; preloading then does nothing until
     * setAdapter runs again in performance mode.
     */
    public void clearPerformanceHelper() {
        if (performanceHelper != null) {
            performanceHelper.cancelAll();
            performanceHelper = null;
        }
    }

    public void setIsEnablePerformanceModel(boolean isEnable) {
        isPerformanceModelEnabled = isEnable;
    }

    /**
     * A null view is ignored. The header is measured before layout so its height is known, then
     * hidden behind a negative top padding of that height.
     */
    public void setDownPushRefresh(View v) {
        if (v == null)
            return;
        headerView = v;
        measureHeaderView(v);
        headerHeight = v.getMeasuredHeight();
        v.setPadding(0, -headerHeight, 0, 0);
        v.invalidate();
    }

    /**
     * Only the height result is used: a positive layout height is measured exactly; otherwise the
     * view measures unconstrained to its natural height.
     */
    private void measureHeaderView(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        v.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Requires setDownPushRefresh to have run first, since headerView is used without a null
     * check; ends a refresh and collapses the header.
     */
    public void resetHeaderPadding() {
        isHeaderRefreshing = false;
        headerView.setPadding(0, -headerHeight, 0, 0);
        if (pushDownListener != null)
            pushDownListener.onPullDownReset();
    }

    public static interface ElasticityScrollerListener {
        /**
         * offset is the current elasticityOffset, draggingDown is true when the offset is
         * negative, and mHeaderHeight is the measured header height.
         */
        public void onElasticityChanged(int offset, boolean isAlreadyAtTop, boolean draggingDown, int mHeaderHeight);
    }

    public void setElasticityScrollerListener(ElasticityScrollerListener listener) {
        this.elasticityListener = listener;
    }

    public static interface PushDownListener {
        public void onPullDownStart();
        public void onPullDownReset();
    }

    public void setPushDownListener(PushDownListener listener) {
        this.pushDownListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // State 1 is SCROLL_STATE_TOUCH_SCROLL; clearing focus when a touch scroll starts makes a
        // focused row release its focus.
        if (1 == scrollState) {
            View focusedChild = getFocusedChild();
            if (focusedChild != null) {
                focusedChild.clearFocus();
            }
        }
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                // Once scrolling stops, image tasks are queued for the rows now visible.
                preloadVisibleDrawables();
                break;

            case OnScrollListener.SCROLL_STATE_FLING:
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                if (performanceAdapter != null) {
                    performanceAdapter.setScrollOnce(true);
                }
                break;

            default:
                break;
        }

        // Caller listeners get the callback after the internal handling.
        if (scrollListener != null)
            scrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (scrollListener != null)
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    public int getListViewHeight() {
        return listViewHeight;
    }

    /**
     * 指定该ListView的高度
     * @param listViewHeight
     */
    public void setListViewHeight(int listViewHeight) {
        this.listViewHeight = listViewHeight;
    }

    public void setUnScroll(boolean unScroll) {
        this.unScroll = unScroll;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A non-negative listViewHeight caps the measured height with AT_MOST.
        if (listViewHeight > -1) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(listViewHeight, MeasureSpec.AT_MOST);
        }
        if (unScroll) {
            // unScroll overrides any cap with the largest AT_MOST size the spec can hold, so every
            // row is measured at full height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void preloadVisibleDrawables() {
        if (performanceHelper == null || performanceAdapter == null)
            return;

        // Visible positions include header views, so the header count is subtracted to get item
        // indices, and negative results are clamped to 0.
        int fIndex = getFirstVisiblePosition() - getHeaderViewsCount();
        int lIndex = getLastVisiblePosition() - getHeaderViewsCount();
        if (fIndex < 0)
            fIndex = 0;

        for (int i = fIndex; i <= lIndex; i++) {

            // Stops at the first index past the item list, such as a footer row.
            if (i > performanceAdapter.getItems().size() - 1)
                return;

            SoftReference<Drawable> ref;
            BaseItemModel item = (BaseItemModel) performanceAdapter.getItems().get(i);
            ExpandImageModel model = item.getImageModel();
            
            if (model != null) {
                ref = model.getCachedDrawable();
                if (ref == null || ref.get() == null) {
                    // A task is queued only when the row has an image model whose soft reference
                    // is missing or already cleared.
                    performanceHelper.addTask(item);
                }
            }
        }
    }
}
