/*
 * Base class for a page hosted inside an activity rather than being an activity itself. The host
 * calls initPage, which builds a BasePageView, creates or inflates the content view and binds it.
 * The host then forwards lifecycle, key and focus events, and the page relays them to an optional
 * PageListener. A main-thread Handler from getHandler runs one background load at a time:
 * MSG_START_ASYNC runs loadInBackground off the main thread, and the result returns as
 * MSG_ASYNC_RESULT to onLoad2 and onDataLoaded. When the page view reports ready, the page records
 * its creation time and schedules onAsyncDone and a loading/error tick.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import uilib.frame.BaseActivity;

@SuppressWarnings("deprecation")
public abstract class BasePage implements PageFrame.PageCallbackListener {

	/**
	 * Thread name passed with each background load to ViewInflater.runOnAsyncThread.
	 */
	private static final String ASYNC_TASK_NAME = "asyncTask";

	//开始异步任务
	public static final int MSG_START_ASYNC = -1;
	//取消异步任务
	public static final int MSG_CANCEL_ASYNC = -2;
	//异步任务结果
	public static final int MSG_ASYNC_RESULT = -3;
	
	/**
	 * Private codes for the delayed ready check and the loading/error tick; unlike the three async
	 * codes, they are still passed on to onHandleMessage after being handled.
	 */
	private static final int MSG_DELAY_CHECK = -4;
	private static final int MSG_TICK = -5;

	/**
	 * Layout resource for init; a value of 0 or below makes init call createView instead.
	 */
	protected int layoutId;
	
	public View view;
	public Context context;
	// Other names the pages use for view and context
	public View rootView, mContentView, bindingView, contentView;
	/**
	 * Alias of context, kept in step by the constructor and setActivity.
	 */
	public Context mContext;
	/**
	 * Created in init by createPageView; its state chooses the loading or error path in
	 * onPageViewReady and in the tick handler.
	 */
	public BasePageView pageView;
	/**
	 * Both names hold the same navigator, set together by setNavigator.
	 */
	public PageNavigator navigator, pageHost;

	/**
	 * Optional; each lifecycle, key and focus method checks it for null and otherwise does only
	 * its own bookkeeping.
	 */
	private PageListener listener;
	/**
	 * Created on the first getHandler call; onDestroy clears its queue.
	 */
	private Handler handler;
	/**
	 * Set in onCreate and zeroed after the first onPageViewReady, so the creation time is recorded
	 * at most once.
	 */
	private long startTime;
	private boolean resumed = false;
	private boolean destroyed = false;
	/**
	 * The async flags are read and written only while holding the page's monitor, on both the main
	 * thread and the loading thread: asyncRunning blocks a second start, asyncCancelled drops a
	 * pending result, and asyncStarted makes onLoad2 run once for the page's life.
	 */
	private boolean asyncRunning = false;
	private boolean asyncCancelled = false;
	private boolean asyncStarted = false;

	public BasePage(Context context) {
		this.context = context;
		mContext = context;
	}
	
	public BasePage(Context context, int layoutId) {
		this(context);
		this.layoutId = layoutId;
	}
	
	public void setNavigator(PageNavigator navigator) {
		this.navigator = pageHost = navigator;
	}
	
	/**
	 * Called by the activity; runs init, which pages override.
	 */
	public void initPage(Intent intent) {
		// Delegates to init, so a subclass override of init, with or without super.init, decides
		// how the page view and content are built.
		init(intent);
	}

	/**
	 * 创建页面视图并绑定布局
	 */
	protected void init(Intent intent) {
		// The page view comes first, with this page as its listener, so its ready callback lands
		// in onPageViewReady.
		pageView = createPageView();
		pageView.setListener(this);
		// Example: layoutId 0, the one-argument constructor's default, skips inflation and uses
		// createView, which returns null unless overridden.
		if (layoutId > 0) {
			view = ViewInflater.inflate(context, layoutId, null);
		} else {
			view = createView();
		}
		// All four aliases point at the same view, which may be null.
		rootView = mContentView = bindingView = contentView = view;
		// A page with neither a layout nor a createView result leaves the page view unbound.
		if (view != null) {
			pageView.onBind(view);
		}
	}

	/**
	 * 第一次收到异步加载结果时、在onDataLoaded之前执行一次
	 */
	public void onLoad2() {
	};

	/**
	 * 在后台线程加载数据
	 * @return 结果交给onDataLoaded(Object result)
	 */
	public Object loadInBackground() {
		return null;
	};
	
	/**
	 * 页面视图就绪后延迟执行
	 */
	public void onAsyncDone() {
	};

	/**
	 * @param result loadInBackground()执行之后的结果
	 */
	public void onDataLoaded(Object result) {
	}

	/**
	 * 必须由子类实现
	 * @return 页面使用的BasePageView
	 */
	public BasePageView createPageView() {
		// By default the page view is the TitleBar from createTitleBar.
		return createTitleBar();
	}

	/**
	 * 页面的标题栏视图，默认不显示标题栏
	 */
	public BaseTitleBar createTitleBar() {
		return new TitleBar(context);
	}

	/**
	 * 处理layoutId之外的view创建
	 */
	protected View createView() {
		return null;
	};

	public void onCreate(Bundle savedInstanceState) {
		// Start of the creation timing that onPageViewReady records.
		startTime = System.currentTimeMillis();
		if (listener != null) {
			listener.onCreate(savedInstanceState, this);
		}
	}

	public void onStart() {
		if (listener != null) {
			listener.onStart(this);
		}
	}

	public void onResume() {
		// resumed is true only between onResume and the next onPause or onStop.
		resumed = true;
		if (listener != null) {
			listener.onResume(this);
		}
	}

	public void onPause() {
		resumed = false;
		if (listener != null) {
			listener.onPause(this);
		}
	}

	public void onStop() {		
		resumed = false;
		if (listener != null) {
			listener.onStop(this);
		}
	}

	public void onDestroy() {
		if (handler != null) {
			// Drops pending async results, ready checks and ticks before marking the page
			// destroyed; a result posted later by a still-running load is ignored by the destroyed
			// check.
			handler.removeCallbacksAndMessages(null);
		}
		destroyed = true;
		if (listener != null) {
			listener.onDestroy(this);
		}
	}

	public boolean isResumed() {
		return resumed;
	}

	public boolean isDestroyed() {
		return destroyed;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (listener != null) {
			listener.onActivityResult(requestCode, resultCode, data, this);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (listener != null) {
			return listener.onKeyDown(keyCode, event, this);
		}
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (listener != null) {
			return listener.onKeyUp(keyCode, event, this);
		}
		return false;
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		if (listener != null) {
			// Unlike the other relays, the listener gets no page argument here; without a listener
			// the event is not consumed.
			return listener.onKeyEvent(event);
		}
		return false;
	}

	public void onWindowFocusGained() {
		if (listener != null) {
			listener.onWindowFocusGained(this);
		}
	}

	public void onWindowFocusLost() {
		if (listener != null) {
			listener.onWindowFocusLost(this);
		}
	}

	/**
	 * 处理内部消息之外的Handler消息
	 * @param message
	 */
	public void onHandleMessage(Message message) {
	}

	/**
	 * Lazily builds a Handler on the context's main looper, so every message, async results
	 * included, is handled on the main thread. Start, cancel and result messages are consumed
	 * inside the switch; every other message, including the delay check and tick after their
	 * handling, reaches onHandleMessage outside the lock.
	 */
	public final Handler getHandler() {
		if (handler == null) {
			handler = new Handler(context.getMainLooper()) {
				@Override
				public void handleMessage(Message message) {
					// Locks the page so these flag checks and the loading thread's updates cannot
					// interleave.
					synchronized (BasePage.this) {
						switch (message.what) {
						case MSG_START_ASYNC:
							// A start while a load is running is ignored, not queued.
							if (asyncRunning) {
								return;
							}
							asyncRunning = true;
							// A new start clears any earlier cancel.
							asyncCancelled = false;
							ViewInflater.runOnAsyncThread(new Runnable() {
								@Override
								public void run() {
									// Runs outside the lock, so a long load does not block the
									// main thread's handling of messages.
									Object result = loadInBackground();
									synchronized (BasePage.this) {
									asyncRunning = false;
									// If the load was cancelled while running, the result is
									// discarded and no message is posted.
									if (asyncCancelled) {
										handler.removeMessages(MSG_ASYNC_RESULT);
										return;
									}
									Message message = Message.obtain();
									message.what = MSG_ASYNC_RESULT;
									message.obj = result;
									handler.sendMessage(message);
									}
								}
							}, ASYNC_TASK_NAME);
							return;
							
						// Cancel sets a flag and removes any queued result; a load already running
						// finishes, but its result is dropped.
						case MSG_CANCEL_ASYNC:							
							asyncCancelled = true;
							handler.removeMessages(MSG_ASYNC_RESULT);
							return;
							
						case MSG_ASYNC_RESULT:		
							// Results that arrive after onDestroy or a cancel are dropped.
							if (destroyed || asyncCancelled) {
								handler.removeMessages(MSG_ASYNC_RESULT);
								return;
							}
							// Example: the first result runs onLoad2 and then onDataLoaded; a
							// later start and result reach only onDataLoaded, since asyncStarted
							// is never reset.
							if (!asyncStarted) {
								onLoad2();
								asyncStarted = true;
							}
							onDataLoaded(message.obj);
							return;
							
						case MSG_DELAY_CHECK:
							// Fires 10 ms after onPageViewReady; removing the other queued copies
							// means several queued checks run onAsyncDone only once.
							onAsyncDone();
							getHandler().removeMessages(MSG_DELAY_CHECK);
							break;
						case MSG_TICK:
							// Fires 500 ms after onPageViewReady; page init is re-enabled only if
							// the view is still loading or in error, and in any other state the
							// tick does nothing.
							if (pageView.state == BasePageView.STATE_LOADING) {
								((TitleBar) pageView).enablePageInit();
								getHandler().removeMessages(MSG_TICK);
							} else if (pageView.state == BasePageView.STATE_ERROR) {
								((SearchTitleBar) pageView).enablePageInit();
								getHandler().removeMessages(MSG_TICK);
							}
							break;
						}
					}
					onHandleMessage(message);
				}
			};
		}
		return handler;
	}
	
	/**
	 * Casts the current context and throws ClassCastException when it is not a BaseActivity.
	 */
	public BaseActivity getBaseActivity() {
		return (BaseActivity) context;
	}

	public BaseActivity getActivity() {
		return getBaseActivity();
	}

	public BaseActivity getHostActivity() {
		return getBaseActivity();
	}

	public BaseActivity w() {
		return getBaseActivity();
	}

	/**
	 * 绑定宿主Activity
	 */
	public void setActivity(BaseActivity activity) {
		// Rebinds both context fields only; the views and handler built with the earlier context
		// are kept.
		context = mContext = activity;
	}

	public void attachActivity(BaseActivity activity) {
		setActivity(activity);
	}

	public void bindActivity(BaseActivity activity) {
		setActivity(activity);
	}

	public View getView2() {
		return view;
	}
	
	public void setListener(PageListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 页面视图就绪后回调：记录创建耗时并安排延迟消息
	 */
	@Override
	public void onPageViewReady() {
		// Queues the ready check, so onAsyncDone runs 10 ms later on the main thread.
		getHandler().sendEmptyMessageDelayed(MSG_DELAY_CHECK, 10);
		// Example: onCreate at t=1000 ms and ready at t=1250 ms record 250 ms under the class
		// name; later ready calls record nothing because startTime is 0.
		if (startTime > 0) {
			long duration = System.currentTimeMillis() - startTime;
			startTime = 0;
			ViewInflater.recordDuration(getClass().getName(), duration);
		}
		// A loading or error view has page init disabled now and gets a tick in 500 ms to
		// re-enable it; other states schedule no tick.
		if (pageView.state == BasePageView.STATE_LOADING) {
			((TitleBar) pageView).disablePageInit();
			getHandler().sendEmptyMessageDelayed(MSG_TICK, 500);
		} else if (pageView.state == BasePageView.STATE_ERROR) {
			((SearchTitleBar) pageView).disablePageInit();
			getHandler().sendEmptyMessageDelayed(MSG_TICK, 500);
		}
	}
	
	/**
	 * Receives the lifecycle, result, key and focus events the page forwards, each with the page
	 * except onKeyEvent.
	 */
	public interface PageListener {
		public void onCreate(Bundle savedInstanceState, BasePage page);
		public void onStart(BasePage page);
		public void onResume(BasePage page);
		public void onPause(BasePage page);
		public void onStop(BasePage page);
		public void onDestroy(BasePage page);
		public void onActivityResult(int requestCode, int resultCode, Intent data, BasePage object);
		public boolean onKeyDown(int keyCode, KeyEvent event, BasePage page);
		public boolean onKeyUp(int keyCode, KeyEvent event, BasePage page);
		public boolean onKeyEvent(KeyEvent event);
		public void onWindowFocusGained(BasePage page);
		public void onWindowFocusLost(BasePage page);
	}
	
	/**
	 * These hooks do nothing by default and return false or null where a value is due, so a page
	 * overrides only the ones it needs.
	 */
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return false;
	}

	public Dialog onCreateDialog(int id) {
		return null;
	}

	public void onPrepareDialog(int id, Dialog dialog) {		
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}

	public void onApplyStyle(Resources.Theme theme, int resid, boolean first) {		
	}

	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return null;
	}

	public View findPageView(int id) {
		return null;
	}	

	public boolean onMenuOpened(int featureId, Menu menu) {
		return false;
	}

	public boolean onPreparePanel(int featureId, View view, Menu menu) {
		return false;
	}

	public void onPanelClosed(int featureId, Menu menu) {
	}

	public void onUserInteraction() {
	}

	public CharSequence onCreateDescription() {
		return null;
	}

	public void onUserLeaveHint() {
	}	

	public void onAttachedToWindow() {
	}

	public void onDetachedFromWindow() {
	}

	public void onLowMemory() {
	}

	public void onContentChanged() {
	}

	public boolean onNavigateUp() {
		return false;
	}

	/**
	 * @return true if the page consumed the back press
	 */
	public boolean onBackPressed() {
		return false;
	}

	public void onActivityPostCreate(Bundle savedInstanceState) {
	}

	public void onPrepare() {
	}

	public void onRefresh2() {
	}

	public void onSaveState(Bundle outState) {
	}

	public boolean onDrawBitmap(Bitmap bitmap, Canvas canvas) {
		return false;
	}	

	public boolean onSearchRequested() {
		return false;
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return false;
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	}

	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}

	public void onOptionsMenuClosed(Menu menu) {
	}

	public void onContextMenuClosed(Menu menu) {
	}

	public boolean onCreateMenu(int featureId, Menu menu) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	public boolean onTrackballEvent(MotionEvent event) {
		return false;
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onTitleChanged(CharSequence title, int color) {
	}

	public void onChildTitleChanged(Activity childActivity, CharSequence title) {
	}

	public void onWindowFocusChanged(boolean hasFocus) {
	}

	public void onRestoreState(Bundle savedInstanceState) {
	}

	public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
	}

	public void onNewIntent(Intent intent) {
	}

	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return false;
	}

}
