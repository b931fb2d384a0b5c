package com.media.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Focus ring over the camera preview: startFocus shows a white ring centred on the point, which
 * turns green on success or red on failure and hides a moment later.
 */
public class FocusImageView extends ImageView {

	private static final int HIDE_DELAY = 800;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Point focusPoint;
	private final Runnable hide = new Runnable() {
		@Override
		public void run() {
			setVisibility(View.GONE);
		}
	};

	public FocusImageView(Context context) {
		this(context, null);
	}

	public FocusImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		setVisibility(View.GONE);
	}

	public void startFocus(Point point) {
		removeCallbacks(hide);
		focusPoint = new Point(point);
		setX(point.x - getWidth() / 2f);
		setY(point.y - getHeight() / 2f);
		paint.setColor(Color.WHITE);
		setVisibility(View.VISIBLE);
		invalidate();
		// A focus that never reports back still hides the ring
		postDelayed(hide, 3000);
	}

	public void onFocusSuccess() {
		finish(Color.GREEN);
	}

	public void onFocusFailed() {
		finish(Color.RED);
	}

	private void finish(int color) {
		removeCallbacks(hide);
		paint.setColor(color);
		invalidate();
		postDelayed(hide, HIDE_DELAY);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (focusPoint != null) {
			setX(focusPoint.x - w / 2f);
			setY(focusPoint.y - h / 2f);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float r = Math.min(getWidth(), getHeight()) / 2f - paint.getStrokeWidth();
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
	}
}
