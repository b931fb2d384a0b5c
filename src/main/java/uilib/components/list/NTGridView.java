/*
 * A grid view that adds elastic overscroll at both ends and an optional pull-down header. Each
 * touch goes through dispatchTouchEvent into a GestureDetector, whose onScroll notices when the
 * grid is at its top or bottom edge and shifts the whole view by a damped amount, keeping the
 * total in scrollOffset. On release, dispatchTouchEvent decides whether the header stays visible,
 * picks a return speed and posts message 2 to the handler. The handler steps scrollOffset back to
 * zero one message at a time, then clears the drag flags. Scroll callbacks are forwarded to an
 * outside listener, and onMeasure can cap or unbound the height.
 */
package uilib.components.list;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.belnora.zyj.ui.view.GridViewWithHeaderAndFooter;

import unnamed.BaseItemModel;
import unnamed.Logger;
import unnamed.PriceFormatter;

public class NTGridView extends GridViewWithHeaderAndFooter implements AbsListView.OnScrollListener {

	private static final String TAG = "NTGridView";

	/**
	 * Measured height of the pull-down header; used both as the negative top padding that hides it
	 * and as the pull distance that keeps it shown.
	 */
	private int headerHeight;
	private int scrollSpeed;
	/**
	 * Total elastic shift in pixels: negative when pulled down past the top, positive when pushed
	 * up past the bottom, zero at rest.
	 */
	private int scrollOffset;
	/**
	 * headerPulled is set when a drag reveals the header; headerLoading is set on release and
	 * cleared when the header is hidden again.
	 */
	private boolean headerPulled;
	private boolean headerLoading;
	private boolean elasticScrolling;
	/**
	 * Record which edge the drag started at, so the end of the return animation can jump to the
	 * first or last item.
	 */
	private boolean pullDownPending;
	private boolean pullUpPending;

	private View headerView;
	private NTGridView.ElasticityListener elasticityListener;
	protected boolean enableElasticityScroll = true;

	private OnScrollListener scrollListener;
	private NTGridView.PushDownListener pushDownListener;

	private GestureDetector gestureDetector;

	public NTGridView(Context context) {
		super(context);
		init(context);
	}

	public NTGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NTGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Registering this view as its own scroll listener goes to the superclass branch of
	 * setOnScrollListener below.
	 */
	protected void init(Context context) {
		setOverScrollMode(OVER_SCROLL_NEVER);
		setCacheColorHint(0);
		setSelector(android.R.color.transparent);
		setOnScrollListener(this);
		gestureDetector = new GestureDetector(new GestureListener());
	}

	public void setSelectItem(BaseItemModel item) {
		int num = getChildCount();
		for (int i = 0; i < num; i++) {
			View child = getChildAt(i);
			child.setBackgroundColor(Color.WHITE);
			child.invalidate();
		}
		invalidate();
	}

	/**
	 * Passing this installs the internal listener; any other listener is only stored and fed from
	 * onScrollStateChanged and onScroll, so callers cannot replace the internal one.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {

		if (l != this) {
			scrollListener = l;
		} else {
			super.setOnScrollListener(l);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		boolean ret = super.onTouchEvent(ev);
		Logger.debug("CheckClick", "NTListView onTouchEvent", ret, PriceFormatter.actionName(ev.getAction()));

		return ret;
	}

	/** 限制的最大高度，-1 表示不限制 */
	private int listViewHeight = -1;
	private boolean unScroll = false;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// With elasticity off, touches go straight to the grid and the gesture detector never
		// runs.
		if (enableElasticityScroll == false) {
			boolean superRet = super.dispatchTouchEvent(ev);
			Logger.d("CheckClick", "NTListView dispatchTouchEvent() superRet", superRet, PriceFormatter.actionName(ev.getAction()));
			return superRet;
		}

		boolean isEventDone = gestureDetector.onTouchEvent(ev);

		int action = ev.getAction();
		// The detector returns true only when onScroll took over an edge drag; cancelling the
		// event stops the grid from also scrolling its rows.
		if (isEventDone) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		int currentAction = ev.getAction();
		// A new touch while the return animation still runs is cancelled, so the grid ignores it
		// until it settles.
		if (currentAction == MotionEvent.ACTION_DOWN) {
			if (elasticScrolling) {
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
		} else if (currentAction == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {

			if (elasticScrolling) {
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			if (scrollOffset != 0) {

				// 下拉头已拉出且未在加载时处理松手
				if (headerView != null && headerPulled && !headerLoading) {

					headerPulled = false;
					headerLoading = true;

					// 拉出距离达到头部高度时保留头部，否则隐藏头部
					if (scrollOffset < 0) {

						// The scrollBy(headerHeight) made when the header was revealed is not
						// counted in scrollOffset, so adding it back lines the offset up with the
						// real scroll position. Example: header 100, offset -150 becomes -50 and
						// animates to 0 with the header fully shown.
						if (-scrollOffset >= headerHeight) {

							scrollOffset += headerHeight;
						} else {

							// Pulled less than the header height: hide the header, then jump to
							// the offset without the header's share and let the animation return
							// from there.
							headerLoading = false;
							headerView.setPadding(0, -headerHeight, 0, 0);
							scrollTo(0, scrollOffset);
							if (pushDownListener != null) {
								pushDownListener.onHeaderHidden();
							}
						}
					} else {

						// Offset is positive, so the header is hidden and the view snaps to 0; the
						// handler's first step then only clears the flags.
						scrollOffset = 0;
						headerLoading = false;
						headerView.setPadding(0, -headerHeight, 0, 0);
						scrollTo(0, 0);
						if (pushDownListener != null) {
							pushDownListener.onHeaderHidden();
						}
					}
				}

				// 计算回弹速度并开始回弹动画
				scrollSpeed = scrollOffset / 7;
				// Integer division truncates toward zero, so offsets from -6 to 6 give 0; forcing
				// ±1 keeps the animation moving.
				if (scrollSpeed == 0) {
					if (scrollOffset > 0) {
						scrollSpeed = 1;
					} else {
						scrollSpeed = -1;
					}
				}
				// Example: offset -50 gives speed -7, and the handler steps -43, -36, … -8, -1,
				// then clamps to 0.
				Message speedMsg = handler.obtainMessage();
				speedMsg.what = 2;
				handler.sendMessage(speedMsg);
			}
		}

		// Exceptions from the grid's own dispatch are printed and swallowed; the result is true if
		// either the detector or the grid handled the event.
		try {
			isEventDone |= super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d("CheckClick", "NTListView dispatchTouchEvent() isEventDone", isEventDone, PriceFormatter.actionName(ev.getAction()));
		return isEventDone;
	}

	public boolean getEnableElasticityScroll() {

		return enableElasticityScroll;
	}

	/**
	 * [功能说明]<br>
	 * 开启或关闭弹性滚动<br>
	 */
	public void setEnableElasticityScroll(boolean isEnableElasticityScroll) {

		this.enableElasticityScroll = isEnableElasticityScroll;
	}

	/**
	 * [功能说明]<br>
	 * 性能模式<br>
	 */
	private boolean performanceModel;

	public void setIsEnablePerformanceModel(boolean performanceModel) {

		this.performanceModel = performanceModel;
	}

	/**
	 * [功能说明]<br>
	 * 下拉刷新<br>
	 */
	public void setDownPushRefresh(View v) {

		if (v == null) {
			return;
		}
		this.headerView = v;
		measureHeaderView(v);

		headerHeight = v.getMeasuredHeight();
		v.setPadding(0, -headerHeight, 0, 0);
		v.invalidate();
	}

	/**
	 * Measures the header before it is laid out. Missing params default to match-parent width and
	 * wrap-content height. A positive fixed height is measured exactly; otherwise the height is
	 * unbounded, so the header reports its full content height.
	 */
	private void measureHeaderView(View v) {

		ViewGroup.LayoutParams p = v.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int widthMeasureSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int heightMeasureSpec;
		if (lpHeight > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		v.measure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Requires setDownPushRefresh to have run first, since headerView is used without a null
	 * check; the scroll position is left unchanged.
	 */
	public void hideHeader() {

		headerLoading = false;
		headerView.setPadding(0, -headerHeight, 0, 0);
		if (pushDownListener != null) {
			pushDownListener.onHeaderHidden();
		}
	}

	public void setElasticityScrollerListener(NTGridView.ElasticityListener l) {

		this.elasticityListener = l;
	}

	public void setPushDownListener(NTGridView.PushDownListener l) {

		this.pushDownListener = l;
	}

	/** Handler 的消息类型 */
	private final int stateOne = 1;

	private final int stateTwo = 2;

	/**
	 * Message 1 clears the pressed state of visible children; message 2 is one step of the return
	 * animation.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case stateOne:
					int num = getChildCount();
					for (int i = 0; i < num; i++) {
						View child = getChildAt(i);
						child.setPressed(false);
					}
					break;
				case stateTwo:

					// 如果scrollOffset==0 重置所有状态标志
					if (scrollOffset == 0) {

						// Already at rest: clear the drag flags and drop any queued step messages.
						elasticScrolling = false;
						pullDownPending = false;
						pullUpPending = false;
						handler.removeMessages(2);
						return;
					}

					// 如果scrollOffset > 0
					if (scrollOffset > 0) {

						// A speed with the opposite sign would move away from zero, so the offset
						// snaps to zero; otherwise it steps by the speed and is clamped so it
						// never crosses zero.
						if (scrollSpeed < 0) {
							scrollOffset = 0;
						} else {

							scrollOffset -= scrollSpeed;
							if (scrollOffset < 0) {
								scrollOffset = 0;
							}
						}
					} else {// 如果scrollOffset < 0

						if (scrollSpeed > 0) {
							scrollOffset = 0;
						} else {

							scrollOffset -= scrollSpeed;
							if (scrollOffset > 0) {
								scrollOffset = 0;
							}
						}
					}
					scrollTo(0, scrollOffset);
					if (elasticityListener != null) {
						elasticityListener.onElasticityChanged(scrollOffset, pullDownPending, scrollOffset >= 0,
								headerHeight);
					}

					// 如果没结束，再尝试
					if (scrollOffset != 0) {

						// Each step posts the next one with no delay, so the animation runs as
						// fast as the main looper handles messages.
						Message speedMsg = handler.obtainMessage();
						speedMsg.what = 2;
						handler.sendMessage(speedMsg);
						return;
					}

					// 如果已经结束
					elasticScrolling = false;
					if (pullDownPending) {

						// After settling, the list jumps to whichever end the drag started at.
						setSelection(0);
					} else if (pullUpPending) {

						setSelection(getCount() - 1);
					}
					pullDownPending = false;
					pullUpPending = false;
					break;
			}
		}
	};

	/** 手势监听 */
	class GestureListener implements GestureDetector.OnGestureListener {

		private GestureListener() {

		}

		public boolean onDown(MotionEvent e) {

			return false;
		}

		public void onLongPress(MotionEvent e) {

		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			return false;
		}

		/**
		 * distanceY is the previous y minus the current y, so it is negative while the finger
		 * moves down. Multi-touch drags are left to the grid. Once elasticScrolling is set, every
		 * move goes to moveByDelta in either direction until release.
		 */
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

			if ((null != e1 && e1.getPointerCount() > 1) || (null != e2 && e2.getPointerCount() > 1)) {
				return false;
			}

			int firstVisibleItem = getFirstVisiblePosition();
			int lastVisibleItem = getLastVisiblePosition();

			int childCount = getChildCount();
			if (childCount > 0) {

				View firstChild = getChildAt(0);
				// Top edge: position 0 is visible and its top is not above the grid.
				if (firstVisibleItem == 0 && firstChild != null && firstChild.getTop() >= 0) {

					if (!elasticScrolling && distanceY < 0) {

						pullDownPending = true;

						// 开始下拉时显示下拉刷新的视图
						if (headerView != null && !headerLoading && !headerPulled) {

							headerPulled = true;
							// Removing the negative padding makes the header take up headerHeight
							// pixels; scrolling by the same amount keeps the rows from jumping.
							headerView.setPadding(0, 0, 0, 0);
							scrollBy(0, headerHeight);
							if (pushDownListener != null) {
								pushDownListener.onPullDown();
							}
						}
						moveByDelta(distanceY);
						return true;
					} else if (elasticScrolling) {

						moveByDelta(distanceY);
						return true;
					}
				}

				int count = getCount();

				// The child index of the last visible item is its position minus the first visible
				// position.
				View lastItem = getChildAt(lastVisibleItem - firstVisibleItem);

				// 列表自身的高度
				int bottom = getBottom() - getTop();
				// Bottom edge: the last item is visible and its bottom is inside the grid's own
				// height.
				if (lastVisibleItem == count - 1 && lastItem != null && lastItem.getBottom() <= bottom) {

					if (!elasticScrolling && distanceY > 0) {

						pullUpPending = true;

						moveByDelta(distanceY);
						return true;
					} else if (elasticScrolling) {

						moveByDelta(distanceY);
						return true;
					}
				}
			}
			return false;
		}

		public void onShowPress(MotionEvent e) {

		}

		public boolean onSingleTapUp(MotionEvent e) {

			return false;
		}

		/**
		 * [功能说明]<br>
		 * 通过滑动距离来重新计算滚动偏移<br>
		 * 
		 * @param delta 指定距离
		 */
		private void moveByDelta(float delta) {

			// Damping grows with distance. Example: a 20 px move at offset 100 gives 8 px, at
			// offset 250 gives 4 px, and at offset 800 about 2.2 px. The float step is truncated
			// to int both in scrollBy and when added to scrollOffset.
			elasticScrolling = elasticScrolling ? elasticScrolling : true;
			int scrollOffsetAdd = (scrollOffset < 0 ? -scrollOffset : scrollOffset);
			float wetDelta = 0;

			// WetDelta为外部传进来的delta经修正值, 偏移越大阻尼越大
			// Delta为滑动的距离, 是有负数的
			if (scrollOffsetAdd < 200) {
				wetDelta = 2 * delta / 5;
			} else if (scrollOffsetAdd >= 200 && scrollOffsetAdd < 300) {
				wetDelta = (float) 1 * delta / 5;
			} else if (scrollOffsetAdd >= 300 && scrollOffsetAdd < 400) {
				wetDelta = (float) 1 * delta / 6;
			} else if (scrollOffsetAdd >= 400 && scrollOffsetAdd < 500) {
				wetDelta = (float) 1 * delta / 7;
			} else if (scrollOffsetAdd >= 500 && scrollOffsetAdd < 700) {
				wetDelta = (float) 1 * delta / 8;
			} else if (scrollOffsetAdd >= 700) {
				wetDelta = (float) 1 * delta / 9;
			} else {
				wetDelta = 0;
			}

			// 修正值为0时按滑动方向移动1像素
			if (wetDelta == 0) {
				if (delta > 0) {
					wetDelta = 1;
				} else {
					wetDelta = -1;
				}
			}

			// 计算滚动的值
			scrollOffset += wetDelta;
			scrollBy(0, (int) wetDelta);
			if (elasticityListener != null) {

				elasticityListener.onElasticityChanged(scrollOffset, pullDownPending, scrollOffset < 0 ? true : false,
						headerHeight);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Clears the focused child when the user starts dragging, then forwards the event to the
		// outside listener.
		if (OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
			View currentFocus = getFocusedChild();
			if (null != currentFocus) {
				currentFocus.clearFocus();
			}
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/** 下拉刷新监听 */
	public static interface PushDownListener {

		/**
		 * onPullDown fires when a drag reveals the header; onHeaderHidden fires when the header is
		 * hidden, either on release or from hideHeader.
		 */
		public void onPullDown();

		public void onHeaderHidden();
	}

	/** 弹性滑动监听 */
	public static interface ElasticityListener {

		/**
		 * [功能说明]<br>
		 * 弹性滑动回调<br>
		 * 
		 * @param offset 滑动的偏移量
		 */
		public void onElasticityChanged(int offset, boolean pullingDown, boolean offsetFlag, int headerHeight);
	}

	public int getListViewHeight() {

		return listViewHeight;
	}

	public void setListViewHeight(int listViewHeight) {

		this.listViewHeight = listViewHeight;
	}

	public void setUnScroll(boolean unScroll) {

		this.unScroll = unScroll;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int newHeightMeasureSpec;
		// A cap of -1 or less keeps the parent's spec; any other cap is applied as an AT_MOST
		// limit.
		if (listViewHeight > -1) {
			newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(listViewHeight, MeasureSpec.AT_MOST);
		} else {
			newHeightMeasureSpec = heightMeasureSpec;
		}
		if (unScroll) {
			// unScroll overrides any cap with a very large AT_MOST limit so the grid measures all
			// its rows; the shift by 2 keeps the size clear of the two bits MeasureSpec uses for
			// the mode.
			newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
	}

}
