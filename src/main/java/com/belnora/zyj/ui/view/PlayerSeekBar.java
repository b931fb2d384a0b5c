/*
 * A SeekBar that can overlay its thumb with a spinning loading bitmap. setLoading(true) starts a
 * redraw, and each onDraw then turns the bitmap 3 degrees and invalidates again, so the spinning
 * continues until setLoading(false). setThumb keeps its own thumb reference for getThumb on
 * releases before Jelly Bean, and carries the old bounds over to the new thumb.
 */
package com.belnora.zyj.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.belnora.zyj.R;

public class PlayerSeekBar extends SeekBar {
    private Drawable thumbDrawable;
    private boolean loading = false;
    /**
     * Degrees, kept in 0..357 by the modulo in onDraw.
     */
    private int rotationAngle = 0;
    private Matrix rotationMatrix = new Matrix();
    /**
     * Decoded once per instance and drawn on every loading frame.
     */
    private Bitmap loadingBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.play_plybar_btn_loading);

    public PlayerSeekBar(Context context) {
        super(context);
    }

    public PlayerSeekBar(Context context, AttributeSet attrs){
        super(context, attrs);
        setThumb(getContext().getResources().getDrawable(R.drawable.play_plybar_btn));
    }

    /**
     * Clearing the flag needs no invalidate: the next onDraw skips the overlay and stops asking
     * for frames.
     */
    public void setLoading(boolean b) {

        if (b) {
            loading = true;
            invalidate();
        } else{
            loading = false;
        }
    }


    @Override
    public void setThumb(Drawable thumb) {
        // The old bounds are taken before the swap so a replacement thumb stays where the previous
        // one was drawn.
        Rect bounds = null;
        if (thumbDrawable != null)
            bounds = thumbDrawable.getBounds();
        super.setThumb(thumb);
        thumbDrawable = thumb;

        if (bounds != null && thumbDrawable != null)
            thumbDrawable.setBounds(bounds);
    }
    @Override
    public Drawable getThumb() {
        // Before Jelly Bean the platform has no getThumb, so the stored reference is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            return super.getThumb();
        else
            return thumbDrawable;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (loading) {
            canvas.save();
            rotationAngle += 3.0f;
            // For example, 357 + 3 = 360 wraps to 0.
            rotationAngle = rotationAngle % 360;
            rotationMatrix.reset();

            // Rotates about the bitmap's own centre, so it spins in place.
            rotationMatrix.postRotate(rotationAngle, loadingBitmap.getWidth() / 2, loadingBitmap.getHeight() / 2);
            // Moves the origin so the bitmap's centre sits on the thumb's centre: padding plus
            // thumb position plus half the thumb size, minus half the bitmap and the thumb offset.
            canvas.translate(getPaddingLeft() + getThumb().getBounds().left + thumbDrawable.getIntrinsicWidth()/2
                    - loadingBitmap.getWidth() / 2 - getThumbOffset(), getPaddingTop() +
                    getThumb().getBounds().top + thumbDrawable.getIntrinsicHeight()/2
                    - loadingBitmap.getHeight() / 2);

            canvas.drawBitmap(loadingBitmap, rotationMatrix, null);
            canvas.restore();

            // Requests the next frame, which keeps the spin going while loading is true.
            invalidate();
        }
    }
}
