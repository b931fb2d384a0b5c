/*
 * Draws a white circle with a row of ten equal-height vertical bars inside it, the bar height
 * scaled by the latest amplitude relative to a maximum. All sizes are fixed in dp when the fields
 * are initialized. init() derives the circle centre and radius from those sizes. setCurAmplitude
 * rebuilds every bar rectangle and requests a redraw, and onDraw paints the circle and then
 * whatever bars exist. Until the first setCurAmplitude call the bars array holds only nulls, so
 * only the circle is drawn.
 */
package uilib.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import unnamed.ImageUtils2;
import unnamed.Logger;
import unnamed.SkinManager;

/**
 * 振幅显示控件
 *
 */
public class NTAmplitudeView extends View {

	private static final String TAG = "NTAmplitudeView";

	/**
	 * The drawing area is a fixed 80dp square; circle and bar coordinates come from these fields,
	 * not from the measured size of the view.
	 */
	private int width = ImageUtils2.dpToPx(getContext(), 80);

	private int height = ImageUtils2.dpToPx(getContext(), 80);

	private Paint circlePaint;

	private Paint barPaint;

	private int radius;

	private int centerX;

	private int centerY;

	/**
	 * The bars share a 60dp square centred in the 80dp area, which leaves a 10dp margin on each
	 * side.
	 */
	private int barAreaWidth = ImageUtils2.dpToPx(getContext(), 60);

	private int barAreaHeight = ImageUtils2.dpToPx(getContext(), 60);

	/**
	 * An amplitude equal to this value fills the bar area; larger values are clamped to a full
	 * bar.
	 */
	private int maxAmplitude = 100;

	/**
	 * The slot count sets the bar width: each bar gets a tenth of barAreaWidth.
	 */
	private RectF[] bars = new RectF[10];

	public NTAmplitudeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		setLayoutParams(params);
		Logger.debug(TAG, "init()", getWidth(), getHeight());
		// 设置画笔的各种属性
		barPaint = new Paint();
		barPaint.setStyle(Paint.Style.FILL_AND_STROKE); // 设置绘制形式
		barPaint.setColor(SkinManager.getInstance().getColor(R.color.main_color)); // 设置颜色
		circlePaint = new Paint();
		circlePaint.setColor(SkinManager.getInstance().getColor(R.color.white));
		// With the default sizes the radius is 40dp and the centre sits at (40dp, 40dp).
		radius = Math.min(width, height) / 2;
		centerX = width / 2;
		centerY = height / 2;
	}

	public void setMaxAmplitude(int max) {
		maxAmplitude = max;
	}

	/**
	 * 设置当前振幅值并重绘
	 * 
	 * @param cur 当前振幅
	 */
	public void setCurAmplitude(int cur) {
		Logger.debug(TAG, "setCurAmplitude()", cur);
		float ratio = cur / (float) maxAmplitude;
		if (ratio > 1) {
			ratio = 1;
		}
		// Worked example at density 1: barWidth = 60/10 = 6 px and the drawn width is 5 px,
		// leaving a 1 px gap. For ratio 0.5, barHeight is 30, topStart is 10 and startPadding is
		// 10, so bar i spans x 10+6i to 15+6i and y 40 to 70.
		int barWidth = barAreaWidth / bars.length;
		int barWidthDp = barWidth - ImageUtils2.dpToPx(getContext(), 1);
		int barHeight = (int) (barAreaHeight * ratio);
		int left = height / 2 - barAreaHeight / 2;
		int startPadding = (width - barAreaWidth) / 2;
		int topStart = (height - barAreaHeight) / 2;
		// Every bar gets the same height; only the horizontal offset changes with i. The bars grow
		// upward from a shared bottom edge.
		for (int i = 0; i < bars.length; i++) {
			Logger.verbose(TAG, "setCurAmplitude()", barWidth * i + startPadding,
					height + (barAreaHeight - barHeight), barWidth * i + startPadding + barWidthDp,
					left);
			// 设置矩形区域
			bars[i] = new RectF(
					barWidth * i + startPadding,				            // 左
					topStart + (barAreaHeight - barHeight),				    // 上
					barWidth * i + startPadding + barWidthDp,	            // 右
					topStart + barAreaHeight);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 画圆
		canvas.drawCircle(centerX, centerY, radius, circlePaint);
		Logger.debug(TAG, "onDraw()", bars.length);
		// 矩形
		for (RectF r : bars) {

			// Slots stay null until setCurAmplitude has run once.
			if (r == null)
				continue;
			// 绘制矩形
			canvas.drawRect(r, barPaint);
		}
	}

}
