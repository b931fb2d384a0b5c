/*
 * ExpandableListView that adds an elastic overscroll. Each touch goes through a GestureDetector in
 * dispatchTouchEvent. Once the list is at its first or last item, drags are damped by
 * elasticScroll and added to scrollOffset. On release the handler steps scrollOffset back to zero,
 * one message per step. An optional pull-down header is shown by changing its top padding and
 * tracked with headerPulled and headerReleased. The view also acts as its own scroll listener: it
 * forwards events to a user listener, marks the adapter as scrolled, and queues image loads for
 * visible items when the list goes idle.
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
import android.widget.ExpandableListView;
import android.widget.ExpandableListAdapter;

import java.lang.ref.SoftReference;

import unnamed.ExpandListAdapter;
import unnamed.TaskLoader;
import unnamed.ExpandImageModel;
import unnamed.ListItem;

/**
 * 可以弹性滚动的列表组件
 */
public class NTExpandListView extends ExpandableListView implements
		AbsListView.OnScrollListener {

	/**
	 * 内部使用的列表适配器
	 */
	private ExpandListAdapter adapter;

	/**
	 * 一些针对弹性滚动的处理方法
	 */
	private GestureDetector gestureDetector;

	/**
	 * 弹性滚动状态开关
	 */
	private boolean elasticScrolling;

	/**
	 * 滚动距离位置
	 */
	private int scrollOffset;

	/**
	 * 滚动动画显示的速度
	 */
	private int scrollSpeed;

	/**
	 * 是否滚动到顶点
	 */
	private boolean atTop;

	/**
	 * 是否滚动到底点
	 */
	private boolean atBottom;

	/**
	 * 弹性滚动监听器
	 */
	private ElasticityScrollerListener elasticityListener;

	/**
	 * Set by setDownPushRefresh and kept hidden by a negative top padding equal to headerHeight.
	 */
	private View pushDownView;

	/**
	 * True from the first downward drag at the top that expands the header until the finger is
	 * lifted.
	 */
	private boolean headerPulled;

	/**
	 * True after a release that pulled at least headerHeight; cleared by finishPushDown or by a
	 * shorter pull.
	 */
	private boolean headerReleased;

	private int headerHeight;

	private final int msgClearPressed = 1;

	private final int msgScroll = 2;

	/**
	 * 手工禁止滚动
	 */
	private boolean unScroll = false;
	/**
	 * Only affects onMeasure, which then measures with an unbounded height.
	 */
	public void setUnScroll(boolean unScroll) {
		this.unScroll = unScroll;
	}
	
	/**
	 * Each msgScroll message moves scrollOffset one step toward zero and posts the next step until
	 * it reaches zero.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case msgClearPressed:
				// 清除掉通过点击引起的焦点
				int childCount = getChildCount();
				for (int i = 0; i < childCount; i++) {
					View child = getChildAt(i);
					child.setPressed(false);
				}
				break;
			case msgScroll:
				if (scrollOffset == 0) {
					elasticScrolling = false;
					atTop = false;
					atBottom = false;
					handler.removeMessages(msgScroll);
					return;
				}
				// scrollSpeed has the same sign as the offset when released. If the signs differ,
				// the offset jumps to zero; overshoot is clamped to zero. For example, offset 70
				// with speed 10 goes 60, 50, …, 0 over seven messages.
				if (scrollOffset > 0) {
					if (scrollSpeed < 0) {
						scrollOffset = 0;
					} else {
						scrollOffset -= scrollSpeed;
						if (scrollOffset < 0) {
							scrollOffset = 0;
						}
					}
				} else {
					if (scrollSpeed > 0) {
						scrollOffset = 0;
					} else {
						scrollOffset -= scrollSpeed;
						if (scrollOffset > 0) {
							scrollOffset = 0;
						}
					}
				}

				// Absolute scroll, so the view's scrollY always equals scrollOffset after each
				// step.
				scrollTo(0, scrollOffset);

				if (elasticityListener != null) {
					elasticityListener.onElasticScroll(scrollOffset, atTop,
							scrollOffset < 0, headerHeight);
				}
				if (scrollOffset != 0) {
					Message m = handler.obtainMessage();
					m.what = msgScroll;
					handler.sendMessage(m);
				} else {
					// Once settled, the selection jumps to the end the drag started from, and both
					// edge flags are cleared.
					elasticScrolling = false;
					if (atTop) {
						setSelection(0);
					} else if (atBottom) {
						setSelection(getCount() - 1);
					}
					atTop = false;
					atBottom = false;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public NTExpandListView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public NTExpandListView(Context context, AttributeSet set) {
		super(context, set);
		init(context);
	}

	protected void init(Context context) {
		setDividerHeight(0);
		setCacheColorHint(0);
		setSelector(android.R.color.transparent);
		setOnScrollListener(this);
		// The detector receives every touch in dispatchTouchEvent; only its onScroll ever reports
		// a gesture as handled.
		gestureDetector = new GestureDetector(new ElasticGestureListener());
		setGroupIndicator(null);
	}

	
	/**
	 * 返回列表中的滚动事件
	 */
	private OnScrollListener userScrollListener;

	/**
	 * init registers the view itself as the real listener. Any other listener is kept in
	 * userScrollListener and fed from onScrollStateChanged and onScroll.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		if (l != this) {
			userScrollListener = l;
		} else {
			super.setOnScrollListener(l);
		}
	}

	/**
	 * 触发事件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (!elasticityEnabled) {
			return super.dispatchTouchEvent(event);
		}
		// detected is true when ElasticGestureListener.onScroll consumed the move. The event is
		// then turned into CANCEL so the list and its children do not also act on it.
		boolean detected = gestureDetector.onTouchEvent(event);
		// Keeps the original action, since the event may be rewritten to CANCEL below.
		int action = event.getAction();
		if (detected) {
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		int currentAction = event.getAction();
		if (currentAction == MotionEvent.ACTION_DOWN) {
			// 如果正在弹性滚动，则不相应其他触摸事件
			if (elasticScrolling) {
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
		} else if (currentAction == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL) {
			if (elasticScrolling) {
				// 正在弹性滚动时，禁止其它子控件相应动作
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
			// A release with a nonzero offset starts the spring-back animation.
			if (scrollOffset != 0) {
				/*
				 * 当PushDown滚动后，检查是否需要停留在一定位置
				 */
				if (pushDownView != null && headerPulled
						&& !headerReleased) {
					headerPulled = false;
					headerReleased = true;
					if (scrollOffset < 0) {
						// A pull of at least headerHeight leaves the header expanded
						// (headerReleased stays true until finishPushDown) and removes its height
						// from the offset still to animate. For example, headerHeight 100 and
						// offset -150 leave -50.
						if (-scrollOffset >= headerHeight) {
							scrollOffset += headerHeight;
						} else {
							// A shorter pull collapses the header at once and reports a reset.
							headerReleased = false;
							pushDownView.setPadding(0, -headerHeight, 0, 0);
							scrollTo(0, scrollOffset);
							if (pushDownListener != null) {
								pushDownListener.onPushDownReset();
							}
						}
					} else {
						// A positive offset means the drag ended past the bottom, so the header is
						// collapsed and the view snaps to 0.
						scrollOffset = 0;
						headerReleased = false;
						pushDownView.setPadding(0, -headerHeight, 0, 0);
						scrollTo(0, 0);
						if (pushDownListener != null) {
							pushDownListener.onPushDownReset();
						}
					}
				}

				// Each step covers one seventh of the offset, with a magnitude of at least 1. For
				// example, -20 gives -2, and 5 gives 0, which is raised to 1.
				scrollSpeed = scrollOffset / 7;
				if (scrollSpeed == 0) {
					if (scrollOffset > 0) {
						scrollSpeed = 1;
					} else {
						scrollSpeed = -1;
					}
				}

				Message m = handler.obtainMessage();
				m.what = msgScroll;
				handler.sendMessage(m);
				// 加载可见项的图片
				loadVisibleImages();
			}
		}
		// Exceptions from the normal dispatch are printed and swallowed, and the method still
		// returns detected.
		try {
			// The non-short-circuit OR makes sure super always receives the event.
			detected = detected | super.dispatchTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detected;
	}

	// 是否开启弹性滚动
	private boolean elasticityEnabled = true;

	/**
	 * 弹性滚动是否开启
	 * 
	 * @return 如果允许弹性滚动，则返回true，否则返回false
	 */
	public boolean isElasticityEnabled() {
		return elasticityEnabled;
	}

	/**
	 * 开启弹性滚动功能
	 * 
	 * @param enabled
	 */
	public void setEnableElasticityScroll(boolean enabled) {
		elasticityEnabled = enabled;
	}

	/**
	 * 弹性滚动手势监听器
	 */
	class ElasticGestureListener implements GestureDetector.OnGestureListener {

		/**
		 * Damping: the farther the list is already stretched, the smaller the share of the finger
		 * movement applied. For example, an offset of 250 and distanceY 10 give 10/5 = 2.
		 */
		private void elasticScroll(float distanceY) {
			if (!elasticScrolling) {
				elasticScrolling = true;
			}
			int flag = scrollOffset;
			if (flag < 0) {
				flag = -flag;
			}
			float offset = 0;
			if (flag < 200) {
				offset = distanceY * 2 / 5f;
			} else if (flag < 300) {
				offset = distanceY * 1 / 5f;
			} else if (flag < 400) {
				offset = distanceY * 1 / 6f;
			} else if (flag < 500) {
				offset = distanceY * 1 / 7f;
			} else if (flag < 700) {
				offset = distanceY * 1 / 8f;
			} else {
				offset = distanceY * 1 / 9f;
			}
			// A zero result is forced to ±1 so every call moves the list.
			if (offset == 0) {
				if (distanceY > 0)
					offset = 1;
				else
					offset = -1;
			}
			// Compound assignment truncates the float into the int field, so 10 + 2.8 gives 12.
			scrollOffset += offset;
			scrollBy(0, (int) offset);
			if (elasticityListener != null) {
				elasticityListener.onElasticScroll(scrollOffset, atTop,
						scrollOffset < 0, headerHeight);
			}
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Multi-touch moves are never treated as elastic drags.
			if (e1 != null && e1.getPointerCount() > 1
					|| e2 != null && e2.getPointerCount() > 1) {
				return false;
			}

			// 得到第一个可见列表项数据
			int firstVisiblePosition = getFirstVisiblePosition();
			// 得到最后一个可见列表项数据
			int lastVisiblePosition = getLastVisiblePosition();

			int count = getChildCount();
			if (count > 0) {
				View itemView = getChildAt(0);
				/**
				 * 判断第一项是否为可见项,如果最上面一行第一项的top>0,那，它肯定是每个行的第一项
				 */
				if (firstVisiblePosition == 0 && itemView != null) {
					// The top row starts at or below the list's top edge, so nothing is left to
					// scroll upward.
					if (itemView.getTop() >= 0) {
						// A negative distanceY means the finger moves down, pulling past the top.
						if (!elasticScrolling && distanceY < 0) {
							atTop = true;
							// First pull: padding 0 expands the header, and scrollBy by its height
							// keeps the content from jumping.
							if (pushDownView != null && !headerReleased && !headerPulled) {
								headerPulled = true;
								pushDownView.setPadding(0, 0, 0, 0);
								scrollBy(0, headerHeight);
								if (pushDownListener != null) {
									pushDownListener.onPushDown();
								}
							}
							elasticScroll(distanceY);
							return true;
						} else if (elasticScrolling) {
							elasticScroll(distanceY);
							return true;
						}
					}
				}
				int itemCount = getCount();
				// The index of the last visible child is its position minus the first visible
				// position.
				View lastChild = getChildAt(lastVisiblePosition
						- firstVisiblePosition);
				if (lastVisiblePosition == itemCount - 1 && lastChild != null) {
					/**
					 * 最后一特性是:完全可见 （getBottom返回的是当前项的底部离列表顶部的距离）
					 */
					if (lastChild.getBottom() <= getBottom() - getTop()) {
						if (!elasticScrolling && distanceY > 0) {
							atBottom = true;
							elasticScroll(distanceY);
							return true;
						} else if (elasticScrolling) {
							elasticScroll(distanceY);
							return true;
						}
					}
				}
			}

			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		// Any adapter that is not an ExpandListAdapter throws ClassCastException here.
		this.adapter = (ExpandListAdapter) adapter;
		super.setAdapter(adapter);
	}

	/**
	 * 图片加载器 内部使用的功能
	 */
	private TaskLoader imageLoader;

	/**
	 * 改变是否记载图片路径设置
	 */
	private boolean performanceModel;

	/**
	 * 停止图片加载
	 */
	public void stopImageLoading() {
		// loadVisibleImages does nothing while imageLoader is null.
		if (imageLoader != null) {
			imageLoader.cancelAll();
			imageLoader = null;
		}
	}

	/**
	 * 是否开启性能模式加载
	 * 
	 * @param model
	 */
	public void setIsEnablePerformanceModel(boolean model) {
		performanceModel = model;
	}

	/**
	 * 设置下拉刷新
	 * 
	 * @param view
	 */
	public void setDownPushRefresh(View view) {
		// The header is measured and hidden here, not added to the list; the caller adds it.
		if (view == null) {
			return;
		}

		pushDownView = view;
		measureHeaderView(view);
		headerHeight = view.getMeasuredHeight();
		view.setPadding(0, -headerHeight, 0, 0);
		view.invalidate();
	}

	/**
	 * 测量下拉刷新视图的大小
	 * 
	 * @param child
	 */
	private void measureHeaderView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// The width comes from the layout params with no parent size, so a fixed width is
		// honoured.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);

		int lpHeight = p.height;
		int childHeightSpec;
		// A positive fixed height is used exactly; otherwise UNSPECIFIED lets the view report its
		// natural height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * pushDownView must already be set by setDownPushRefresh. This collapses the header after a
	 * released pull.
	 */
	public void finishPushDown() {
		headerReleased = false;
		pushDownView.setPadding(0, -headerHeight, 0, 0);
		if (pushDownListener != null) {
			pushDownListener.onPushDownReset();
		}
	}

	public interface ElasticityScrollerListener {

		/**
		 * 弹性滚动时，回调的方法
		 * 
		 * @param scrollY
		 *            向下滚动时，scrollY为负数，向上滚动时，scrollY为正整数。
		 * @param atTop
		 */
		public void onElasticScroll(int scrollY, boolean atTop,
				boolean pullDownSization, int pullDownSize);
	}

	public interface PushDownListener {
		public void onPushDown();

		public void onPushDownReset();
	}

	/**
	 * 设置弹性滚动监听器
	 * 
	 * @param listener
	 */
	public void setElasticityScrollerListener(
			ElasticityScrollerListener listener) {
		elasticityListener = listener;
	}

	private PushDownListener pushDownListener;

	protected void setPushDownListener(PushDownListener pushDownListener) {
		this.pushDownListener = pushDownListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A state of 1 is SCROLL_STATE_TOUCH_SCROLL: a finger drag drops focus from the focused
		// child.
		if (1 == scrollState) {
			View currentFocus = this.getFocusedChild();
			if (null != currentFocus) {
				currentFocus.clearFocus();
			}
		}

		switch (scrollState) {
		case SCROLL_STATE_FLING: {
			// 标记列表已发生滚动
			adapter.setScrollOnce(true);
			break;
		}
		case SCROLL_STATE_TOUCH_SCROLL: {
			// 标记列表已发生滚动
			adapter.setScrollOnce(true);
			break;
		}
		case SCROLL_STATE_IDLE: {
			// 导入图片
			loadVisibleImages();
			break;
		}
		}

		// The user listener is told after the internal handling.
		if (userScrollListener != null) {
			userScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (userScrollListener != null) {
			userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 加载图片
	 */
	private void loadVisibleImages() {
		if (imageLoader != null) {
			// 获取界面可见项
			int firstInwindowItem = getFirstVisiblePosition()
					- getHeaderViewsCount();
			int lastInwindowItem = getLastVisiblePosition()
					- this.getHeaderViewsCount();

			int start = 0;
			int end = 0;
			if (firstInwindowItem < 0) {
				start = 0;
			} else {
				start = firstInwindowItem;
			}
			end = lastInwindowItem;
			for (int i = start; i <= end; i++) {
				// Positions beyond the item list, such as footers, end the loop.
				if (i > adapter.getItems().size() - 1) {
					return;
				}
				ListItem item = adapter.getItems().get(i);
				ExpandImageModel uiImage = item.getImageModel();

				if (uiImage != null) {
					SoftReference<Drawable> cachedDrawable = uiImage
							.getCachedDrawable();
					// An item is queued when it has no cache or its SoftReference has been
					// cleared.
					if (cachedDrawable == null || cachedDrawable.get() == null) {
						imageLoader.addTask(item);
					}
				}
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With unScroll set, the height is measured like BetterListView's, so the list reports its
		// full content height.
		super.onMeasure(widthMeasureSpec, unScroll ? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST) : heightMeasureSpec);
	}

}
