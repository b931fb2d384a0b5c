package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * Root layout of a page view. Tells the listener once, when it is first about to be drawn, and ignores
 * touches while page init is not done.
 */
public class PageCallbacks extends RelativeLayout {

	private PageFrame.PageCallbackListener drawListener;
	private boolean drawnOnce = false;
	private boolean pageInitDone = true;

	public PageCallbacks(Context context) {
		super(context);
	}

	public void setDrawCallBackListener(PageFrame.PageCallbackListener listener) {
		drawListener = listener;
	}

	public void setPageInitDone(boolean done) {
		pageInitDone = done;
	}

	public boolean isPageInitDone() {
		return pageInitDone;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (drawnOnce) {
			return;
		}
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				getViewTreeObserver().removeOnPreDrawListener(this);
				if (!drawnOnce && drawListener != null) {
					drawnOnce = true;
					// Posted, so that the page's work does not run inside the draw pass.
					post(new Runnable() {
						@Override
						public void run() {
							drawListener.onPageViewReady();
						}
					});
				}
				return true;
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !pageInitDone || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return !pageInitDone || super.onTouchEvent(event);
	}
}
