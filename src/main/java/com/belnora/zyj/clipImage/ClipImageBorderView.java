/*
 * Overlay drawn above the zoomable image. On every draw it recomputes a crop box whose height is
 * the view width times clipScale, centred vertically and inset by horizontalPadding at the sides.
 * It shades the area around the box with translucent black and outlines the box in white.
 */
package com.belnora.zyj.clipImage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 自定义一个控件，绘制矩形边框，用于裁剪时的显示
 */
public class ClipImageBorderView extends View {
    private int horizontalPadding;//内矩形与边的留白

    private int clipTop;//裁剪框的顶部

    private int clipHeight;//裁剪框的高度

    private int clipWidth;//裁剪框的宽度

    /**
     * Height-to-width ratio of the crop box. The default 9/16 gives a 1080 px wide view a 607 px
     * tall box.
     */
    private double clipScale = 9f / 16f;

    /**
     * 边框的颜色，默认为白色
     */
    private int borderColor = Color.parseColor("#FFFFFF");

    /**
     * 边框的宽度 单位dp
     */
    private int borderWidth = 1;

    private Paint paint;


    public ClipImageBorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Converts the 1 dp default into pixels once, for example 3 px at density 3.0. From here
        // on the field holds pixels.
        borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                borderWidth, getResources().getDisplayMetrics());
        // One Paint is reused for both the fill pass and the stroke pass. onDraw resets its colour
        // and style before each pass.
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public ClipImageBorderView(Context context) {
        this(context, null);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Worked case with a 1080×1920 view and padding 0: clipHeight = (int)(1080 × 0.5625) =
        // 607, and clipTop = (1920 − 607) / 2 = 656.
        clipWidth = getWidth() - 2 * horizontalPadding;
        clipHeight = (int) (getWidth() * clipScale);// 根据裁剪比例来设置裁剪框的高度
        clipTop = (getHeight() - clipHeight) / 2;//根据裁剪高度、中间的裁剪框需要居中控件最顶部有留白
        //把中间挖出矩形框--画四个边边
        paint.setColor(Color.parseColor("#aa000000"));// 半透明
        paint.setStyle(Paint.Style.FILL);
        // Four rectangles surround the box so the box itself stays unshaded.
        canvas.drawRect(0, 0, horizontalPadding, clipHeight + clipTop, paint);//左
        canvas.drawRect(getWidth() - horizontalPadding, 0, getWidth(), clipHeight + clipTop, paint);//右
        canvas.drawRect(horizontalPadding, 0, getWidth() - horizontalPadding, clipTop, paint);//上
        canvas.drawRect(horizontalPadding, clipHeight + clipTop, getWidth() - horizontalPadding, getHeight(), paint);//下

        // 绘制裁剪框的边框
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        paint.setStyle(Paint.Style.STROKE);

        canvas.drawRect(horizontalPadding, clipTop, getWidth() - horizontalPadding,
                clipHeight + clipTop, paint);

    }

    public void setClipScale(double clipScale) {
        this.clipScale = clipScale;
        // invalidate schedules onDraw, so the new ratio shows at once.
        invalidate();
    }

    /**
     * Unlike setClipScale this does not invalidate, so the new padding shows at the next redraw.
     */
    public void setHorizontalPadding(int padding) {
        this.horizontalPadding = padding;
    }
}
