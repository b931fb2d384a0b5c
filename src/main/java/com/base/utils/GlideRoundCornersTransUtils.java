/*
 * Glide transformation that draws the picture through a BitmapShader onto a bitmap of the same
 * size, clipped to a rounded rectangle. With TOP, a plain rectangle drawn over the lower part
 * squares the bottom corners again.
 */
package com.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds the corners of a picture: all four, or only the top two.
 */
public class GlideRoundCornersTransUtils extends BitmapTransformation {

    public enum CornerType {
        ALL, TOP
    }

    private final int radius;
    private final CornerType cornerType;

    public GlideRoundCornersTransUtils(Context context, int radius, CornerType cornerType) {
        super(context);
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The result keeps the source size; outWidth and outHeight are not used. A pooled bitmap
        // is reused when one fits.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP with a canvas the size of the source maps each source pixel to the same place,
        // with no scaling.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        if (cornerType == CornerType.TOP) {
            // Rounded top corners; the bottom half is drawn square over the lower rounding.
            canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
            // Example: width 100, height 80, radius 10 draws the rectangle from y 10 to 80,
            // covering both bottom rounded corners. The top 10 pixels keep their rounding.
            // Math.min keeps the top inside the bitmap when radius exceeds height.
            canvas.drawRect(new RectF(0, Math.min(radius, height), width, height), paint);
        } else {
            canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        }
        return result;
    }

    @Override
    public String getId() {
        // Glide keys cached results by this id, so radius and corner type are part of it to keep
        // different settings from sharing an entry.
        return "GlideRoundCornersTransUtils(" + radius + "," + cornerType + ")";
    }
}
