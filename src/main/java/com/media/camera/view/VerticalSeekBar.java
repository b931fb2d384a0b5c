/*
 * Turns the stock SeekBar into a vertical one. It swaps width and height for measuring and sizing,
 * draws the bar rotated a quarter turn, and replaces touch handling so the Y coordinate sets
 * progress, with the top end at the maximum. A touch drags at once, or inside a scrolling
 * container only after moving past the touch slop, and each progress change re-runs the swapped
 * size handling.
 */
package com.media.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

	/**
	 * Added to progress only when a touch lands between the top and bottom paddings.
	 */
	float progressOffset;
	private boolean trackingTouch;
	private boolean inScrollingContainer = false;
	private float touchDownY;
	/**
	 * Stays 0 when the single-argument constructor is used, so any movement then starts a drag.
	 */
	private int touchSlop;
	
	public VerticalSeekBar(Context context) {
		super(context);
	}
	
	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
	}

	public boolean getInScrollingContainer() {
		return inScrollingContainer;
	}
	
	public void setInScrollingContainer(boolean inScrollingContainer) {
		this.inScrollingContainer = inScrollingContainer;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {		
		// 宽高互换以适应竖直方向
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures with the specs swapped, then swaps the result so the long side is vertical.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		//Perform rotation
		canvas.rotate(-90);
		// Rotating by -90 degrees alone would put the content above the view; shifting by the
		// height brings it back inside the bounds.
		canvas.translate(-getHeight(), 0);

		super.onDraw(canvas);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// In a scrolling container, dragging waits until the move passes touchSlop so the
				// parent can still scroll; otherwise it starts at once and stops the parent from
				// intercepting.
				if (getInScrollingContainer()) {
					touchDownY = event.getY();
				} else {
					setPressed(true);
					invalidate();
					beginDrag();
					updateProgressFromEvent(event);
					requestParentNoIntercept();
					// Calls the size handling again with the current sides, which the override
					// swaps, so the base class lays itself out again for the new progress.
					onSizeChanged(getWidth(), getHeight(), 0, 0);
				}
				break;
				
			case MotionEvent.ACTION_MOVE:
				if (trackingTouch) {
					updateProgressFromEvent(event);
				} else {
					final float y = event.getY();
					if (Math.abs(y - touchDownY) > touchSlop) {
						setPressed(true);
						invalidate();
						beginDrag();
						updateProgressFromEvent(event);
						requestParentNoIntercept();
					}
				}
				onSizeChanged(getWidth(), getHeight(), 0, 0);
				break;
			
			case MotionEvent.ACTION_UP:
				if (trackingTouch) {
					updateProgressFromEvent(event);
					endDrag();
					setPressed(false);
				} else {
					//Touch up when we never crossed the touch slop threshold
					//should be interpreted as a tap-seek to that location.
					beginDrag();
					updateProgressFromEvent(event);
					endDrag();
				}
				onSizeChanged(getWidth(), getHeight(), 0, 0);
				invalidate();
				break;
		}
		return true;
	}
	
	/**
	 * Maps Y to progress from bottom to top: with height 300, paddings of 10 and max 30, y 150
	 * gives scale (280 - 150 + 10) / 280 = 0.5, so progress is 15 plus progressOffset; below the
	 * bottom padding gives 0, and above the top gives max.
	 */
	private void updateProgressFromEvent(MotionEvent event) {
		int height = getHeight();
		int available = height - getPaddingTop() - getPaddingBottom();
		int y = (int) event.getY();
		float scale;
		float progress = 0;
		if (y > height - getPaddingBottom()) {
			scale = 0.0f;
		} else if (y < getPaddingTop()) {
			scale = 1.0f;
		} else {
			scale = (float)(available - y + getPaddingTop()) / (float)available;
			progress = progressOffset;
		}
		final int range = getMax();
		progress += scale * range;
		setProgress((int) progress);
	}
	
	void beginDrag() {
		trackingTouch = true;
	}

	void endDrag() {
		trackingTouch = false;
	}	

	private void requestParentNoIntercept() {
		final ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}
	
	@Override
	public synchronized void setProgress(int progress) {
		// Every progress change, including those from touches, re-runs the swapped size handling.
		super.setProgress(progress);
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}
}
