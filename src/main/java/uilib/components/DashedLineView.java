/*
 * Draws a dashed horizontal line that is always 2 pixels high. onMeasure takes the width from the
 * parent's spec and fixes the height, onLayout caches the laid-out width, and onDraw uses that
 * width to draw the line between the left and right padding. The color comes from a color
 * resource, looked up through the stored context.
 */
package uilib.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.belnora.zyj.R;

import unnamed.ViewInflater;

public class DashedLineView extends View {
    Context context;
    private int lineWidth;
    /**
     * The fixed height in pixels that onMeasure reports; the line is drawn at half of it.
     */
    public final static int LINE_HEIGHT = 2;

    public DashedLineView(Context context) {
        super(context);
        this.context = context;
    }

    public DashedLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public DashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ViewInflater.getColor(context, R.color.dashedline));

        Path path = new Path();
        // Integer division puts the line at y = 1, midway down the 2-pixel height.
        path.moveTo(getPaddingLeft(), LINE_HEIGHT / 2);
        path.lineTo(lineWidth - getPaddingRight(), LINE_HEIGHT / 2);

        // Alternates 5-pixel dashes with 5-pixel gaps, starting with a dash at phase 0.
        PathEffect effects = new DashPathEffect(new float[] {5, 5, 5, 5}, 0);
        paint.setPathEffect(effects);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 获取到控件的宽度
        lineWidth = right - left;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width follows the parent's measure spec, while the height is forced to LINE_HEIGHT
        // whatever the spec asks.
        setMeasuredDimension(
                getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                LINE_HEIGHT);
    }
}
