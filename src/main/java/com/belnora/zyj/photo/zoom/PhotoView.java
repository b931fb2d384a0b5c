package com.belnora.zyj.photo.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.ZoomableImage;
import unnamed.PhotoViewAttacher;

/**
 * ImageView whose zooming, panning, scale type and tap or long-click listeners are all handled by
 * a PhotoViewAttacher. The view itself stays in MATRIX mode so the attacher can drive the image
 * matrix.
 */
public class PhotoView extends ImageView implements ZoomableImage {
    private final PhotoViewAttacher attacher;

    /**
     * Holds a scale type requested while attacher is still null. ImageView's constructor can call
     * setScaleType from XML attributes before the attacher field is assigned.
     */
    private ScaleType pendingScaleType;
    private Bitmap bitmap;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // Calls super directly, because the override routes to the attacher, which does not exist
        // yet here.
        super.setScaleType(ScaleType.MATRIX);
        attacher = new PhotoViewAttacher(this);

        //We always pose as a Matrix scale type, though we can change to another scale type
        //via the attacher
  	        if (null != pendingScaleType) {
    	        // Applies the deferred scale type now that the attacher exists, then clears it so
    	        // it is applied only once.
    	        setScaleType(pendingScaleType);
    	        pendingScaleType = null;
  	        }
    }

    /**
     * Returns true if the PhotoView is set to allow zooming of Photos.
     *
     * @return true if the PhotoView allows zooming.
     */
    @Override
    public boolean isZoomable() {
        return attacher.canZoom();
    }

    /**
     * Gets the Display Rectangle of the currently displayed Drawable. The
     * Rectangle is relative to this View and includes all scaling and
     * translations.
     *
     * @return - RectF of Displayed Drawable
     */
    @Override
    public RectF getDisplayRect() {
        return attacher.getDisplayRect();
    }

    /**
     * Returns the current minimum scale level of the PhotoView.
     *
     * @return - The current minimum scale level.
     */
    @Override
    public float getMinScale() {
        return attacher.getMinScale();
    }

    /**
     * Returns the current mid scale level of the PhotoView.
     *
     * @return - The current mid scale level.
     */
    @Override
    public float getMidScale() {
        return attacher.getMidScale();
    }

    /**
     * Returns the current maximum scale level of the PhotoView.
     *
     * @return - The current maximum scale level.
     */
    @Override
    public float getMaxScale() {
        return attacher.getMaxScale();
    }

    /**
     * Returns the current scale value
     *
     * @return float - current scale value
     */
    @Override
    public float getScale() {
        return attacher.getScale();
    }

    /**
     * Return the current scale type in use by the ImageView. This should be
     * ScaleType.MATRIX unless it has been expressly changed.
     */
    @Override
    public ScaleType getScaleType() {
        // Reports the attacher's scale type, not the MATRIX type the ImageView itself holds.
        return attacher.getScaleType();
    }

    @Override
    public void setAllowParentInterceptOnEdge(boolean allowParentIntercept) {
        attacher.setAllowParentInterceptOnEdge(allowParentIntercept);
    }

    /**
     * Sets the minimum scale level that the PhotoView can be set to.
     *
     * @param minScale - float value for minimum scale level that the PhotoView can be set to.
     */
    @Override
    public void setMinScale(float minScale) {
        attacher.setMinScale(minScale);
    }

    @Override
    public void setMidScale(float midScale) {
        attacher.setMidScale(midScale);
    }

    /**
     * Sets the maximum scale level that the PhotoView can be set to.
     *
     * @param maxScale - float value for maximum scale level that the PhotoView can be set to.
     */
    @Override
    public void setMaxScale(float maxScale) {
        attacher.setMaxScale(maxScale);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The null check below is needed because ImageView's constructor may set an image from XML
        // before attacher is assigned.
        super.setImageDrawable(drawable);

        //Update the attacher's imageView so the attacher gets initialised so it can work with the drawable
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);

        //Update the attacher's imageView so the attacher gets initialised so it can work with the drawable
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);

        //Update the attacher's imageView so the attacher gets initialised so it can work with the drawable
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener) {
    	attacher.setOnMatrixChangeListener(listener);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // Goes to the attacher instead of View, since the attacher handles this view's touches.
        attacher.setOnLongClickListener(l);
    }

    @Override
    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
    	attacher.setOnPhotoTapListener(listener);
    }

    @Override
    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
    	attacher.setOnViewTapListener(listener);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Null only while the superclass constructor is still running; the value is then kept in
        // pendingScaleType.
        if (null != attacher) {
            attacher.setScaleType(scaleType);
        } else {
            pendingScaleType = scaleType;
        }
    }

    @Override
    public void setZoomable(boolean zoomable) {
    	attacher.setZoomable(zoomable);
    }

    @Override
    public void zoomTo(float scale, float focalX, float focalY) {
    	attacher.setScale(scale, focalX, focalY);
    }

    @Override
    protected void onDetachedFromWindow() {
    	// The attacher is cleaned up before the superclass handles detaching.
    	attacher.cleanup();
        super.onDetachedFromWindow();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        //Update the attacher's imageView so the attacher gets initialised so it can work with the drawable
        if (attacher != null) {
            attacher.update();
        }
        // Only setImageBitmap records the bitmap. The drawable, resource and URI setters leave the
        // previous value in place.
        this.bitmap = bitmap;
    }

    /**
     * Returns the last bitmap passed to setImageBitmap, or null if none was ever passed.
     */
    public Bitmap getImageBitmap(){
        return this.bitmap;
    }
}
