package uilib.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws ringDrawable only inside a pie-shaped path, so the visible part of the ring grows
 * clockwise from 12 o'clock as the sweep grows. Layers are drawn bottom to top: background, inner,
 * overlay, ring.
 */
public class AnimateRingView extends View {
	// draw parts
	private Drawable backgroundDrawable; // background, bg
	private Drawable innerDrawable; // inner, empty
	private Drawable ringDrawable; // ring mask, ring
	private Drawable overlayDrawable; // overlay, such as thin line, shine, etc,
										// top

	// frame
	private int drawableWidth;
	private int drawableHeight;
	private int backgroundColor = 0xffeeeeee;

	// draw
	private float sweepAngle;
	private RectF arcBounds;
	private float centerX, centerY;
	private Path primaryPath;
	private Path secondaryPath;

	// compatible
	private boolean useFallbackDraw = false;
	private Canvas bufferCanvas;
	private Bitmap buffer;

	// animate
	private static final int FRAME_COUNT = 20;
	private int framesLeft; // frames left to draw in the running animation
	private float angleStep; // angle added on each animation frame

	/**
	 * Each message advances the animation by one frame. drawLayers posts the next message while
	 * framesLeft > 0, so there is one frame per completed draw.
	 */
	private Handler animationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			sweepAngle += angleStep;
			framesLeft--;
			setRingSweep(sweepAngle);
		}
	};

	public AnimateRingView(Context context) {
		super(context);
		initView();
	}

	public AnimateRingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * default sweep starting position
	 */
	public void resetSweep() {
		sweepAngle = 0;
	}

	private void initView() {

		resetSweep();
		primaryPath = new Path();
		secondaryPath = new Path();

		// for operations like clip etc, use a software layer,
		// looked up by reflection as the method may be missing
		try {
			// A software layer keeps clipPath usable on hardware-accelerated windows. If the call
			// fails, onDraw switches to the bitmap buffer the first time clipping throws.
			getClass().getMethod("setLayerType", int.class, Paint.class)
					  .invoke(this, View.LAYER_TYPE_SOFTWARE, null);
		} catch (Exception ex) {
			// method not available, drawing falls back in onDraw if needed
		}

	}

	/**
	 * set ring view resources ring can be a mask type and color type
	 *
	 * @param backgroundDrawable
	 * who gonna see it
	 * @param innerDrawable
	 * empty part
	 * @param ringDrawable
	 * ring needs animate
	 */
	public void setResource(Drawable backgroundDrawable,
							Drawable innerDrawable,
							Drawable ringDrawable) {
		setResource(backgroundDrawable, innerDrawable, ringDrawable, null);
	}

	/**
	 * set ring view resources, with an overlay
	 *
	 * @param backgroundDrawable
	 * who gonna see it
	 * @param innerDrawable
	 * empty part
	 * @param ringDrawable
	 * ring needs animate
	 * @param overlayDrawable
	 * shine
	 */
	public void setResource(Drawable backgroundDrawable,
							Drawable innerDrawable,
							Drawable ringDrawable,
							Drawable overlayDrawable) {

		this.backgroundDrawable = backgroundDrawable;
		this.innerDrawable = innerDrawable;
		this.ringDrawable = ringDrawable;
		this.overlayDrawable = overlayDrawable;

		// The view and every layer take their size from ringDrawable, so ringDrawable must not be
		// null here. The other three drawables may be null.
		drawableWidth = this.ringDrawable.getIntrinsicWidth();
		drawableHeight = this.ringDrawable.getIntrinsicHeight();
		arcBounds = new RectF(0, 0, drawableWidth, drawableHeight);
		// This is integer division before the float store: a width of 101 gives a centerX of 50.
		centerX = drawableWidth / 2;
		centerY = drawableHeight / 2;

		Rect rect = new Rect(0, 0, drawableWidth, drawableHeight);
		if (backgroundDrawable != null) {
			this.backgroundDrawable.setBounds(rect);
		}
		if (innerDrawable != null) {
			this.innerDrawable.setBounds(rect);
		}
		if (overlayDrawable != null) {
			this.overlayDrawable.setBounds(rect);
		}
		this.ringDrawable.setBounds(rect);

		requestLayout();
	}

	/**
	 * set value against a full value, optionally animated
	 *
	 * @param value
	 * current value
	 * @param valueFull
	 * value of the full ring
	 * @param animate
	 * whether to animate
	 */
	public void setRingValue(float value, float valueFull, boolean animate) {

		// clear all
		secondaryPath.reset();

		// For example, value 30 of valueFull 120 gives 90 degrees. A positive value over a zero
		// valueFull gives an infinite sweep, which buildArcPath draws as a full ring.
		float sweep = 360 * value / valueFull;
		applySweep(sweep, animate);
	}

	/**
	 * set the ring as two sections, optionally animated
	 *
	 * @param value1
	 * value of the first section
	 * @param value2
	 * value of the second section
	 * @param animate
	 * whether to animate
	 */
	public void setTwoSectionRingValue(float value1, float value2,
									   boolean animate) {

		// The first section's share of the circle becomes the fixed secondary clip. For example, 1
		// and 3 give 90 degrees.
		float sweep = 360 * value1 / (value1 + value2);
		buildArcPath(secondaryPath, sweep);

		// Driving the primary sweep to 360 empties the primary path once it arrives, so only the
		// secondary clip limits the ring.
		applySweep(360, animate);
	}

	private void applySweep(float sweep, boolean animate) {

		if (animate) {
			framesLeft = FRAME_COUNT;
			// The remaining angle is split evenly over 20 frames. Going from 0 to 180 moves 9
			// degrees per frame.
			angleStep = (sweep - sweepAngle) / framesLeft;
		} else {
			sweepAngle = sweep;
			framesLeft = 0;
		}
		// When animating, this draws the starting angle, and the remaining frames are driven from
		// drawLayers.
		setRingSweep(sweepAngle);
	}

	/**
	 * set ring sweep(center angle), by primary color
	 *
	 * @param sweep
	 * center angle in degrees
	 */
	private void setRingSweep(float sweep) {
		// primary
		buildArcPath(primaryPath, sweep);

		invalidate();
	}

	private void buildArcPath(Path path, float sweep) {
		// build path
		path.reset();

		// A sweep of 359.9 or more, or NaN, leaves the path empty. drawLayers treats an empty path
		// as no clip, so the whole ring shows.
		if (sweep < 359.9) {
			path.moveTo(centerX, centerY);
			// -90 starts at the top, and a positive sweep runs clockwise because the y axis points
			// down.
			path.arcTo(arcBounds, -90, sweep);
			path.close();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		try {
			if (!useFallbackDraw) {
				try {
					drawLayers(canvas);
				} catch (UnsupportedOperationException ex) {
					// The flag is never cleared, so this frame and every later one go through the
					// bitmap buffer below.
					useFallbackDraw = true;
				}
			}

			if (useFallbackDraw) {
				drawToBuffer(canvas);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * fallback when the canvas does not support clipping by path
	 *
	 * @param canvas
	 * target canvas
	 */
	private void drawToBuffer(Canvas canvas) {
		if (bufferCanvas == null) {
			// The buffer is created once, sized by the drawable dimensions at the first fallback
			// draw.
			buffer = Bitmap.createBitmap(drawableWidth,
					drawableHeight,
					Bitmap.Config.ARGB_8888);
			bufferCanvas = new Canvas();
			bufferCanvas.setBitmap(buffer);
		}

		// REPLACE drops the clip left by the previous frame's clipPath calls, because bufferCanvas
		// is reused without save or restore.
		bufferCanvas.clipRect(0,
				0,
				drawableWidth,
				drawableHeight,
				Region.Op.REPLACE);

		// The buffer is filled opaque, so in the fallback the ring sits on backgroundColor instead
		// of on whatever lies behind the view.
		bufferCanvas.drawColor(backgroundColor);

		// draw
		drawLayers(bufferCanvas);

		// draw to canvas
		canvas.drawBitmap(buffer, 0, 0, null);
	}

	private void drawLayers(Canvas canvas) {
		if (ringDrawable == null) {
			return;
		}

		// background
		if (backgroundDrawable != null) {
			backgroundDrawable.draw(canvas);
		}

		// inner
		if (innerDrawable != null) {
			innerDrawable.draw(canvas);
		}

		// clip primary
		if (!primaryPath.isEmpty()) {
			// clipPath intersects with the current clip, so the overlay is cut by the primary
			// path. The ring is cut by both paths.
			canvas.clipPath(primaryPath);
		}

		// overlay
		if (overlayDrawable != null) {
			overlayDrawable.draw(canvas);
		}

		// clip secondary
		if (!secondaryPath.isEmpty()) {
			canvas.clipPath(secondaryPath);
		}

		// ring
		ringDrawable.draw(canvas);

		// animation params
		if (framesLeft > 0) {
			// animate
			animationHandler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec is ignored. Before setResource, both sizes are 0.
		setMeasuredDimension(drawableWidth, drawableHeight);
	}
}
