package com.belnora.zyj.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows a picture and lets the finger paint over the parts to hide (a privacy mosaic). Strokes go
 * on a layer as large as the picture; in erase mode they wipe that layer. saveToOutPath writes the
 * picture with the layer on top as a JPEG.
 */
public class MosaicView extends View {

    /** How a stroke covers the picture: COLOR covers it with the mosaic color. */
    public enum Effect {
        COLOR
    }

    /** Stroke width as a share of the picture's shorter side. */
    private static final float BRUSH_RATIO = 0.06f;

    private Bitmap srcBitmap;
    private Bitmap coverLayer;
    private Canvas coverCanvas;
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF imageRect = new RectF();
    private int mosaicColor = Color.GRAY;
    private Effect effect = Effect.COLOR;
    private boolean erase;
    private boolean edited;
    private String outPath;
    private float lastX, lastY;

    public MosaicView(Context context) {
        this(context, null);
    }

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
    }

    public Bitmap getSrcBitmap() {
        return srcBitmap;
    }

    /**
     * Shows a new picture; any mosaic on the previous one is dropped.
     */
    public void setSrcBitmap(Bitmap bitmap) {
        srcBitmap = bitmap;
        coverLayer = null;
        coverCanvas = null;
        edited = false;
        if (bitmap != null) {
            coverLayer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            coverCanvas = new Canvas(coverLayer);
            brush.setStrokeWidth(Math.min(bitmap.getWidth(), bitmap.getHeight()) * BRUSH_RATIO);
        }
        invalidate();
    }

    public void setMosaicColor(int color) {
        mosaicColor = color;
    }

    public void setEffect(Effect effect) {
        this.effect = effect;
    }

    /** In erase mode strokes remove mosaic instead of adding it. */
    public void setErase(boolean erase) {
        this.erase = erase;
    }

    /** Removes all mosaic from the picture. */
    public void clearMosaic() {
        if (coverLayer != null) {
            coverLayer.eraseColor(Color.TRANSPARENT);
        }
        edited = false;
        invalidate();
    }

    /** Whether mosaic was painted since the picture was set or cleared. */
    public boolean hasEdited() {
        return edited;
    }

    public void setOutPath(String path) {
        outPath = path;
    }

    /**
     * Writes the picture with its mosaic to the out path. False without a picture, a path, or when
     * writing fails.
     */
    public boolean saveToOutPath() {
        if (srcBitmap == null || outPath == null) {
            return false;
        }
        Bitmap result = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(srcBitmap, 0, 0, bitmapPaint);
        canvas.drawBitmap(coverLayer, 0, 0, bitmapPaint);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outPath);
            return result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            result.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (srcBitmap == null) {
            return;
        }
        updateImageRect();
        canvas.drawBitmap(srcBitmap, null, imageRect, bitmapPaint);
        canvas.drawBitmap(coverLayer, null, imageRect, bitmapPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (srcBitmap == null || coverCanvas == null) {
            return false;
        }
        updateImageRect();
        float scale = srcBitmap.getWidth() / imageRect.width();
        float x = (event.getX() - imageRect.left) * scale;
        float y = (event.getY() - imageRect.top) * scale;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                paint(x, y, x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                paint(lastX, lastY, x, y);
                lastX = x;
                lastY = y;
                return true;
            default:
                return true;
        }
    }

    private void paint(float fromX, float fromY, float toX, float toY) {
        if (erase) {
            brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            brush.setXfermode(null);
            brush.setColor(mosaicColor);
            edited = true;
        }
        coverCanvas.drawLine(fromX, fromY, toX, toY, brush);
        invalidate();
    }

    /** The picture fitted into the view, centred, keeping its proportions. */
    private void updateImageRect() {
        float viewW = getWidth(), viewH = getHeight();
        float bw = srcBitmap.getWidth(), bh = srcBitmap.getHeight();
        float scale = Math.min(viewW / bw, viewH / bh);
        float w = bw * scale, h = bh * scale;
        imageRect.set((viewW - w) / 2, (viewH - h) / 2, (viewW + w) / 2, (viewH + h) / 2);
    }
}
