/*
 * Draws a progress ring: a full background circle, then an arc over it that starts at the top and
 * sweeps clockwise in proportion to progress out of max, with optional text centered inside. Every
 * setter stores its value and calls postInvalidate, which asks for a redraw without needing the UI
 * thread.
 */
package com.belnora.zyj.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress button: a ring whose arc grows with the progress (0 to max), with a text in the
 * middle. setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private int cricleColor = Color.GRAY;
    private int cricleProgressColor = Color.WHITE;
    private int textColor = Color.WHITE;
    private float textSize = 24;
    private float roundWidth = 4;
    private int max = 100;
    /**
     * Volatile because setProgress may run on another thread while onDraw reads the value on the
     * UI thread.
     */
    private volatile int progress;
    private String text;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The stroke is centered on the circle's path, so the radius is pulled in by half the
        // stroke width to keep it inside the view. For example, a 100x80 view with roundWidth 4
        // gives a radius of 40 - 2 = 38.
        float radius = Math.min(centerX, centerY) - roundWidth / 2;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(cricleColor);
        canvas.drawCircle(centerX, centerY, radius, paint);

        paint.setColor(cricleProgressColor);
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // A start angle of -90 degrees is the top of the circle. The sweep 360 * progress / max is
        // computed in float, so progress 25 of 100 gives 90 degrees, a quarter turn.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);

        if (text != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            float textWidth = paint.measureText(text);
            // The text is centered horizontally by its measured width. Adding a third of the text
            // size to the center puts the baseline low enough that the glyphs look vertically
            // centered.
            canvas.drawText(text, centerX - textWidth / 2, centerY + textSize / 3, paint);
        }
    }

    public int getProgress() {
        return progress;
    }

    /** Clamped to 0..max. */
    public void setProgress(int progress) {
        // The clamp keeps the arc within one turn: with max 100, -5 becomes 0 and 150 becomes 100.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public void setText(String text) {
        this.text = text;
        postInvalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        postInvalidate();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        postInvalidate();
    }

    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
        postInvalidate();
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
        postInvalidate();
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
        postInvalidate();
    }
}
