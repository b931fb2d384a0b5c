/*
 * Reports when horizontal scrolling comes to rest after the user lifts a finger. onScrollChanged
 * records the latest x offset, and ACTION_UP schedules a check 5 ms later. The handler then
 * compares that offset with the one from the previous check every 50 ms until two checks match. It
 * then passes the offset to the registered OnStopListener.
 */
package com.belnora.zyj.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import unnamed.Logger;

public class HorizontalScrollViewEx extends HorizontalScrollView {
	private static final String TAG = "HorizontalScrollViewEx";
	private OnStopListener stopListener;

	public HorizontalScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setIOnStop(OnStopListener listener) {
		this.stopListener = listener;
	}
	
	private static final int MSG_SCROLL_CHECK = 0;
	/**
	 * Offset seen at the previous check. It is only updated while scrolling continues, so it still
	 * holds the stop position of the last gesture when a new one begins.
	 */
	private int lastScrollX 			 = 0;
	private int scrollX 			 = 0;
	// polls the scroll position until it stops changing, then notifies the listener
	private Handler scrollHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			View view = (View) msg.obj;
			
			switch (msg.what) {
			case MSG_SCROLL_CHECK:
				Logger.d(TAG, "MSG_TOUCH", lastScrollX, scrollX);

				// Example: lifting at offset 300 with lastScrollX 0 makes the first check differ,
				// so another check is queued with lastScrollX 300. The fling reaches 420 and
				// differs again, and the next check still sees 420, so it reports onStop(420).
				if (lastScrollX == scrollX) {
					Logger.d(TAG, "stop");
					if (stopListener != null) {
						stopListener.onStop(scrollX);
					}
				} else {
					// Not stopped yet: check again 50 ms later, past the next frames that move a
					// fling, and remember this position for the next comparison.
					scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(MSG_SCROLL_CHECK, view), 50);
					lastScrollX = scrollX;
				}
				break;
			}
		}
		
	};
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		scrollX = l;
		Logger.d(TAG, "onScrollChanged()", l, t, oldl, oldt);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// If nothing scrolled since the last stop, this first check already finds both offsets
			// equal and reports at once.
			scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(MSG_SCROLL_CHECK), 5);
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		Logger.d(TAG, "onAnimationStart()");
	}

	@Override
	protected void onAnimationStart() {
		super.onAnimationStart();
		Logger.d(TAG, "onAnimationStart()");
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		Logger.d(TAG, "onAnimationEnd()");
	}
	
	public interface OnStopListener {
		public void onStop(float value);
	}
}
