/*
 * PhotoView that watches touches in dispatchTouchEvent before the zoom handling sees them. It
 * calls startDrag once when the finger moves past the touch slop and stopDrag on up or cancel.
 * Single taps are mapped to PhotoViewAttacher view taps.
 */
package com.media.album.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.belnora.zyj.photo.zoom.PhotoView;

import unnamed.PhotoViewAttacher;

/**
 * Zoomable, draggable image (a PhotoView) that reports the start and end of a drag and single
 * taps.
 */
public class MatrixImageView extends PhotoView {

	public interface OnMovingListener {
		void startDrag();

		void stopDrag();
	}

	public interface OnSingleTapListener {
		void onSingleTap();
	}

	private OnMovingListener movingListener;
	private final int touchSlop;
	private float downX, downY;
	private boolean dragging;

	public MatrixImageView(Context context) {
		this(context, null);
	}

	public MatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The system touch slop in pixels, used as the drag threshold.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnMovingListener(OnMovingListener listener) {
		movingListener = listener;
	}

	public void setOnSingleTapListener(final OnSingleTapListener listener) {
		// A null listener clears the tap listener.
		setOnViewTapListener(listener == null ? null : new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				listener.onSingleTap();
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: with a slop of 16, a move of (10, 13) gives a distance of about 16.4, so
			// the drag starts; the flag keeps startDrag to once per gesture.
			if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
				dragging = true;
				if (movingListener != null) {
					movingListener.startDrag();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// stopDrag fires only for gestures that fired startDrag.
			if (dragging) {
				dragging = false;
				if (movingListener != null) {
					movingListener.stopDrag();
				}
			}
			break;
		default:
			break;
		}
		// Every event is passed on, so zoom and pan keep working.
		return super.dispatchTouchEvent(event);
	}
}
